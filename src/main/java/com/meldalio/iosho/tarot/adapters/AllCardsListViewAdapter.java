/*
 * Backs a RecyclerView of every tarot card, showing each ListItem's thumbnail and, depending on
 * the app and the stored language, its title. The owner supplies the list and the click listener.
 * Each row view carries its ViewHolder as a tag, so the shared listener can read the bound
 * position. setItemClickListener must run before rows are created, because each holder copies the
 * listener only in its constructor.
 */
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
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.meldalio.iosho.tarot.services.TarotLanguage;

import java.util.ArrayList;
import java.util.List;

public class AllCardsListViewAdapter extends RecyclerView.Adapter<AllCardsListViewAdapter.ViewHolder> {

    /**
     * setAllCardListItems replaces this list wholesale; the adapter keeps the caller's list
     * reference rather than a copy.
     */
    public List<ListItem> allCardListItems = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    private Context context;

    public AllCardsListViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AllCardsListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tarot_all_cards_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AllCardsListViewAdapter.ViewHolder holder, int position) {
        holder.image.setImageDrawable(allCardListItems.get(position).getThumbImage());
        // The title is left as the layout set it only when the app is not TRANSFORMATION and the
        // language is English. Any other combination, for example TRANSFORMATION in any language,
        // makes the title visible and fills it with the item's title. Nothing here hides it again
        // on a recycled row.
        if (!iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.TRANSFORMATION) && TarotDataService.getStoredLanguage() == TarotLanguage.ENGLISH) {

        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(allCardListItems.get(position).getTitle());
        }
        // Lets a click listener reach the bound position through the row tag that the ViewHolder
        // sets.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return allCardListItems.size();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setAllCardListItems(List<ListItem> allCardListItems) {
        this.allCardListItems = allCardListItems;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.allCardImage);
            title = itemView.findViewById(R.id.allCardName);

            // Attaches the listener that is current when the holder is built; a later
            // setItemClickListener call does not reach rows that already exist.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }
}
