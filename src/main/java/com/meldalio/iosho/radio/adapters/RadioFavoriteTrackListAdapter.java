/*
 * Shows favorite radio tracks in a RecyclerView, one row per RadioTrack with its title and
 * description. The list starts empty, and setFavoriteTracks replaces it wholesale and redraws
 * every row. A single shared click listener is attached to each row's buy button when the row is
 * created, so the listener must be set before the list is displayed.
 */
package com.meldalio.iosho.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.radio.models.RadioTrack;

import java.util.ArrayList;
import java.util.List;

public class RadioFavoriteTrackListAdapter extends RecyclerView.Adapter<RadioFavoriteTrackListAdapter.ViewHolder> {

    private Context context;
    /**
     * Public and replaced by reference, so the adapter shows the caller's list itself; passing
     * null makes getItemCount throw.
     */
    public List<RadioTrack> favoriteTracksList;
    View.OnClickListener onItemClickListener;


    public RadioFavoriteTrackListAdapter(Context context) {
        this.context = context;
        favoriteTracksList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_fav_track_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RadioFavoriteTrackListAdapter.ViewHolder holder, int position) {
        holder.track.setText(favoriteTracksList.get(position).getTitle());
        holder.singer.setText(favoriteTracksList.get(position).getDescription());

    }

    @Override
    public int getItemCount() {
        return favoriteTracksList.size();
    }

    public void setFavoriteTracks(List<RadioTrack> favRadioTracks) {
        this.favoriteTracksList = favRadioTracks;
        notifyDataSetChanged();
    }

    /**
     * Affects only rows created after this call, because each holder copies the listener in its
     * constructor.
     */
    public void setItemClickListener(View.OnClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView track, singer, btnBuy;

        public ViewHolder(View itemView) {
            super(itemView);
            track = itemView.findViewById(R.id.trackName);
            singer = itemView.findViewById(R.id.trackSinger);
            btnBuy = itemView.findViewById(R.id.btnBuy);
            // No tag is set, so the listener receives only the button view, not the row or its
            // track.
            btnBuy.setOnClickListener(onItemClickListener);
        }
    }

}
