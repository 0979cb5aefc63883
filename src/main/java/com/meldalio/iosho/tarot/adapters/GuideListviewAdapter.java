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
 * Backs a RecyclerView of guide entries, binding each ListItem's image, title and subtitle into a
 * row and storing the item and its position on the holder. Each holder is set as its row's tag and
 * receives the click listener at construction, so setItemClickListener must be called before the
 * RecyclerView creates rows. setGuideListItems swaps the list and refreshes all rows.
 */
public class GuideListviewAdapter extends RecyclerView.Adapter<GuideListviewAdapter.ViewHolder> {
    public List<ListItem> guideListItems = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    private Context context;

    public GuideListviewAdapter(Context context) {
        this.context = context;
    }

    public GuideListviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarot_guide_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GuideListviewAdapter.ViewHolder holder, int position) {
        // The image is activated only in the TRANSFORMATION app, so a state-list drawable on it
        // can switch appearance. The state is set on every bind, so a recycled row does not carry
        // over an older value.
        holder.image.setActivated(iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION));
        holder.image.setImageDrawable(guideListItems.get(position).getImage());
        holder.title.setText(guideListItems.get(position).getTitle());
        holder.subTitle.setText(guideListItems.get(position).getSubTitle());
        // The click listener can read the item and position back through the row tag.
        holder.guideListItem = guideListItems.get(position);
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return guideListItems.size();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setGuideListItems(List<ListItem> guideListItems) {
        this.guideListItems = guideListItems;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView subTitle;

        public ListItem guideListItem;

        public int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.guideItemImage);
            title = itemView.findViewById(R.id.guideItemTitle);
            subTitle = itemView.findViewById(R.id.guideItemSubtitle);

            // Only the listener set before this constructor runs is attached; replacing it later
            // leaves existing rows unchanged.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }
}
