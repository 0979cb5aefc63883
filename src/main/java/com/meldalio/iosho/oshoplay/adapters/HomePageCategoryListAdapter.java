/*
 * Feeds a horizontal slider of category cards from one ExploreList list, each card showing
 * Glide-loaded rounded artwork and the category name. The ViewHolder keeps the bound category,
 * marks itself as CATEGORIES and is tagged on the card so the click listener can read it back.
 * setItemClickListener must be called before cards are created, because each holder copies the
 * listener when it is built.
 */
package com.meldalio.iosho.oshoplay.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.oshoplay.models.ExploreList;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the view items and handles the add and play events.
 */

public class HomePageCategoryListAdapter extends RecyclerView.Adapter<HomePageCategoryListAdapter.ViewHolder> {

    // Properties
    private Context context;
    private List<ExploreList> categoriesList = new ArrayList<>();

    private View.OnClickListener onItemClickListener;

    /**
     * Set by getItemCount and used while binding to find the last card; a null list leaves the
     * previous value in place.
     */
    private int itemCount = 0;

    public HomePageCategoryListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_home_series_detail_slider_item, parent, false);
        return new ViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vh, final int position) {

        // Glide's RoundedCorners takes pixels, so this 10 is not scaled by screen density, unlike
        // the dp margins below.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);

        // Always CATEGORIES here, so a listener reading the tag has this field to branch on.
        vh.albumType = Config.AlbumType.CATEGORIES;

        String imageUrl = Utils.getImageUrl(categoriesList.get(position).getFilePath());
        // Logs each resolved image URL at verbose level on every bind.
        Log.v("OshoPlayDashboard", "imageUrl :"+imageUrl);

        Glide.with(context)
                .load(imageUrl)
                .apply(requestOptions)
                .into(vh.image);

        vh.albumName.setText(categoriesList.get(position).getName());
        vh.category = categoriesList.get(position);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Cards get 16 dp on the outer side of the first and last positions and 5 dp elsewhere;
        // with 3 cards, position 1 gets 5 dp on both sides. A single card matches only the first
        // branch.
        if (position == 0) {
            layoutParams.setMarginStart(Utils.convertDpToPx(context, 16));
            layoutParams.setMarginEnd(Utils.convertDpToPx(context, 5));
        } else if (position == itemCount - 1) {
            layoutParams.setMarginStart(Utils.convertDpToPx(context, 5));
            layoutParams.setMarginEnd(Utils.convertDpToPx(context, 16));
        } else {
            layoutParams.setMarginStart(Utils.convertDpToPx(context, 5));
            layoutParams.setMarginEnd(Utils.convertDpToPx(context, 5));
        }
        vh.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {

        if (categoriesList != null)
            itemCount = categoriesList.size();

        return itemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Properties
        public ImageView image;
        public TextView albumName;
        public Config.AlbumType albumType;
        public ExploreList category;

        public ViewHolder(final View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imageViewAlbumArt);
            albumName = itemView.findViewById(R.id.textViewAlbumName);


            // The listener and tag are attached once per holder; the tag stays this holder while
            // the bound category changes with each bind.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);

        }
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {
        onItemClickListener = onClickListener;
    }

    /**
     * Keeps the given list reference and rebinds every card.
     */
    public void setCategoriesList(List<ExploreList> categoriesList) {
        this.categoriesList = categoriesList;
        notifyDataSetChanged();
    }

}
