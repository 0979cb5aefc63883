/*
 * Lists radio tracks in a RecyclerView, marks the first row as broadcasting now, and shows each
 * track's favorite state on its button. setRadioTracks swaps in the caller's list and redraws all
 * rows. Each holder keeps the track it shows and tags its favorite button with itself, so the
 * shared click listener can recover the holder and its track from the clicked view.
 */
package com.meldalio.iosho.radio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.radio.models.RadioTrack;

import java.util.ArrayList;
import java.util.List;

public class RadioTrackListAdapter extends RecyclerView.Adapter<RadioTrackListAdapter.ViewHolder> {

    private Context context;
    private List<RadioTrack> radioTrackList;
    private View.OnClickListener onItemClickListener;

    public RadioTrackListAdapter(Context context) {
        this.context = context;
        radioTrackList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_track_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.track = radioTrackList.get(position);
        String title = radioTrackList.get(position).getTitle();
        holder.title.setText(title);

        holder.track = radioTrackList.get(position);

        // Row 0 always gets the broadcast icon, and every other row restores the layout's original
        // drawable; otherwise a recycled holder that once showed row 0 would keep the broadcast
        // icon.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.ic_broadcast_now);
        } else {
            holder.icon.setImageDrawable(holder.defaultIcon);
        }
        // The selected state is reset from isFavorite on every bind, so recycled rows never carry
        // over another track's state.
        holder.addToFavorite.setSelected(radioTrackList.get(position).isFavorite);
    }

    @Override
    public int getItemCount() {
        return radioTrackList.size();
    }

    public void setRadioTracks(List<RadioTrack> radioTracks) {
        this.radioTrackList = radioTracks;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        private Drawable defaultIcon;
        public RadioTrack track;
        public ImageView addToFavorite;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewRadioTrackTitle);
            icon = itemView.findViewById(R.id.imageViewRadioBroadcast);
            // Captured once from the inflated layout so that onBindViewHolder can put it back
            // after showing the broadcast icon.
            defaultIcon = icon.getDrawable();
            addToFavorite = itemView.findViewById(R.id.imageViewRadioTrackFav);
            // Reads the adapter's listener at construction, so setItemClickListener must run
            // before any rows are created.
            addToFavorite.setOnClickListener(onItemClickListener);
            addToFavorite.setTag(this);
        }
    }

}
