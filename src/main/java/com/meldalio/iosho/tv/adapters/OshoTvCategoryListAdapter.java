/*
 * Shows category names as cards and highlights one selected position with a blue background, white
 * text and the black-weight font; all other rows use white, black text and the bold font. Each
 * row's view carries its ViewHolder as a tag, and the holder records its bound position, so a
 * shared click listener can tell which category was tapped. notifyDataChanged swaps the list, and
 * setSelectedPostion moves the highlight.
 */
package com.meldalio.iosho.tv.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;

import java.util.ArrayList;
import java.util.List;

public class OshoTvCategoryListAdapter extends RecyclerView.Adapter<OshoTvCategoryListAdapter.ViewHolder> {
    /**
     * Public and replaced by reference in notifyDataChanged; it is never copied.
     */
    public List<String> topicList = new ArrayList<>();
    private final Context context;
    private View.OnClickListener onItemClickListener;
    /**
     * -1 means nothing has been chosen yet, in which case position 0 is drawn as selected.
     */
    private int selectedPosition = -1;

    public OshoTvCategoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the list shows rows, because each holder attaches the listener once in
     * its constructor.
     */
    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    /**
     * Redraws every row so the old highlight is cleared. The position is not range-checked.
     */
    public void setSelectedPostion(int postion) {
        selectedPosition = postion;
        notifyDataSetChanged();
    }

    public void notifyDataChanged(List<String> categories) {
        // A null list is ignored and the current categories stay in place.
        if (categories != null) {
            this.topicList = categories;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_tv_category_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both typefaces are loaded from assets on every bind.
        Typeface courierNewBlack = Typeface.createFromAsset(context.getAssets(),
                "fonts/NunitoSans-Black.ttf");
        Typeface courierNewBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/NunitoSans-Bold.ttf");
        if ((selectedPosition == -1 && position == 0) || (position == selectedPosition)) {
            holder.cardViewCategory.setCardBackgroundColor(context.getResources().getColor(R.color.venice_blue));
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.white));
            holder.categoryName.setTypeface(courierNewBlack);
        } else {
            holder.cardViewCategory.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.black));
            holder.categoryName.setTypeface(courierNewBold);
        }
        holder.categoryName.setText(topicList.get(position));
        // Saves the bind-time position so the click listener can read it from the holder stored in
        // the view's tag.
        holder.postion = position;
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        CardView cardViewCategory;
        public int postion;

        ViewHolder(View itemView) {
            super(itemView);
            cardViewCategory = itemView.findViewById(R.id.cardViewCategory);
            categoryName = itemView.findViewById(R.id.categoryName);
            itemView.setTag(this);
            itemView.setOnClickListener(onItemClickListener);
        }
    }
}
