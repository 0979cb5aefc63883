package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs a RecyclerView of quick-reading options, inflating either a ZEN layout or a second layout
 * for every other app, and binding each ListItem's image and title. The holder keeps its ListItem
 * and is stored as the row's tag, so a shared click listener can tell which option was tapped.
 * That listener is copied into each holder when it is built, so it must be set first.
 * setQuickReadingListItems swaps the backing list and redraws every row.
 */
public class QuickReadingListAdapter extends RecyclerView.Adapter<QuickReadingListAdapter.ViewHolder> {
    public List<ListItem> quickReadingListItems = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    private Context context;


    public QuickReadingListAdapter(Context context) {
        this.context = context;
    }

    public QuickReadingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is chosen per holder and viewType is ignored, so all rows share one layout
        // while the app name stays the same. Both layouts must define quickReadingItemImage and
        // quickReadingItemTitle, because the ViewHolder looks these up whichever layout was
        // inflated.
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarot_zen_quick_reading_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarot_trans_quick_reading_list_item, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QuickReadingListAdapter.ViewHolder holder, int position) {

        holder.image.setImageDrawable(quickReadingListItems.get(position).getImage());
        holder.title.setText(quickReadingListItems.get(position).getTitle());

        // Lets the click listener read the tapped option from the holder found through the row
        // tag.
        holder.quickReadingListItem = quickReadingListItems.get(position);
    }

    @Override
    public int getItemCount() {
        return quickReadingListItems.size();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setQuickReadingListItems(List<ListItem> quickReadingListItems) {
        this.quickReadingListItems = quickReadingListItems;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public ListItem quickReadingListItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.quickReadingItemImage);
            title = itemView.findViewById(R.id.quickReadingItemTitle);

            // The listener is captured here, so setItemClickListener has no effect on holders that
            // were created earlier.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }
}
