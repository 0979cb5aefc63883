/*
 * RecyclerView adapter that lays out a spread of cards for picking and hides any card already
 * chosen. The owner sets the full card list and the chosen cards separately, and each setter
 * triggers a full rebind. Binding hides a row when its title matches the title of a chosen card.
 * Rows carry their holder as a tag, so the shared click listener can read the card and position;
 * it must be set before holders are created.
 */
package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.ListItem;

import java.util.List;

public class SpreadCardAdapter extends RecyclerView.Adapter<SpreadCardAdapter.ViewHolder> {
    private final Context context;
    private View.OnClickListener onItemClickListener;
    private List<ListItem> spreadCardsList;
    private List<ListItem> selectedCards;
    private final String TAG = getClass().getSimpleName();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public int position;
        public ListItem item;

        public ViewHolder(View row) {
            super(row);
            image = (ImageView) row.findViewById(R.id.layout_card_front_image);

            row.setOnClickListener(onItemClickListener);
            row.setTag(this);
        }
    }

    public SpreadCardAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public SpreadCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.spread_card_layout, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(spreadCardsList == null || position >= spreadCardsList.size()) {
            Log.w(TAG, "spreadCardsList is null or position out of bounds");
            return;
        }

        holder.position = position;
        holder.item = spreadCardsList.get(position);
        // The image is activated for every app name except Zen.
        holder.image.setActivated(!(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)));
        // Reset to visible first, because a recycled row may still be GONE from an earlier bind of
        // a chosen card.
        holder.itemView.setVisibility(View.VISIBLE);

        // if spread cards are selected, remove them from the spread
        if(selectedCards != null) {
            for (ListItem card : selectedCards){
                // Matching is by title, not by identity, so two list entries with the same title
                // would both be hidden.
                if(card.getTitle().equals(spreadCardsList.get(position).getTitle())) {
                    holder.itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 60 whatever the list size; positions at or past the list size hit
        // the guard in onBindViewHolder and keep whatever the recycled holder last showed.
        return 60;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setAllCardListItems(List<ListItem> spreadCardsList) {
        this.spreadCardsList = spreadCardsList;
        notifyDataSetChanged();
    }

    /**
     * Passing null turns off hiding, since binding skips the title check when selectedCards is
     * null.
     */
    public void setSelectedCardListItems(List<ListItem> selectedCards) {
        this.selectedCards = selectedCards;
        notifyDataSetChanged();
    }
}
