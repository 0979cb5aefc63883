/*
 * Backs a RecyclerView of saved favorite cards, resolving each FavoriteCard's card index against
 * the tarot service's card-name string array and thumbnail typed array. Both arrays are loaded in
 * onCreateViewHolder, so they exist before any bind. Each holder stores its FavoriteCard and is
 * set as its row's tag for a shared click listener. That listener is copied into each holder at
 * construction, so it must be set before rows are created.
 */
package com.meldalio.iosho.tarot.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.R;
import com.meldalio.iosho.tarot.models.FavoriteCard;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListviewAdapter extends RecyclerView.Adapter<FavoritesListviewAdapter.ViewHolder> {
    private static final String TAG = "FavoritesListviewAdapter";
    public List<FavoriteCard> favoritesListItems = new ArrayList<>();

    /**
     * Filled on each holder creation and indexed by FavoriteCard.getCardIndex() during binding.
     */
    String[] cardNameArray;
    TypedArray imageArray;
    private View.OnClickListener onItemClickListener;
    private final Context context;

    public FavoritesListviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FavoritesListviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_tarot_favorites_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Reloaded on every holder creation, so names and images follow whatever resource IDs the
        // service currently returns.
        cardNameArray  = context.getResources().getStringArray(TarotDataService.getInstance().getAllCardNameResource());
        // Recycles the previous TypedArray before a new one replaces it, since each
        // obtainTypedArray result must be recycled once it is no longer needed. The newest array
        // stays open because binding reads from it.
        if (imageArray != null) {
            imageArray.recycle();
        }
        imageArray = context.getResources().obtainTypedArray(TarotDataService.getInstance().getAllCardThumbImageResource());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FavoritesListviewAdapter.ViewHolder holder, int position) {
        // The card index must lie within both resource arrays. For example, an index of 3 draws
        // imageArray item 3 and names the row cardNameArray[3]; an index past the end of the
        // string array throws.
        holder.image.setImageDrawable(imageArray.getDrawable(favoritesListItems.get(position).getCardIndex()));
        holder.cardName.setText(cardNameArray[favoritesListItems.get(position).getCardIndex()]);

        // title repeats the card name already shown in cardName, while subTitle carries the saved
        // card title.
        holder.title.setText(cardNameArray[favoritesListItems.get(position).getCardIndex()]);
        holder.subTitle.setText(favoritesListItems.get(position).getCardTitle());
        // Kept so a click listener can get the tapped favorite from the holder stored in the row
        // tag.
        holder.favoriteListItem = favoritesListItems.get(position);
    }

    @Override
    public int getItemCount() {
        return favoritesListItems.size();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setFavoritesListItems(List<FavoriteCard> favoritesListItems) {
        this.favoritesListItems = favoritesListItems;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView cardName;
        TextView subTitle;

        public FavoriteCard favoriteListItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.favoritesItemImage);
            cardName = itemView.findViewById(R.id.favoritesItemName);
            title = itemView.findViewById(R.id.favoritesItemTitle);
            subTitle = itemView.findViewById(R.id.favoritesItemSubtitle);

            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }
}
