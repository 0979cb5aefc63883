/*
 * Feeds a horizontal slider of artwork cards whose source depends on the album type given at
 * construction: SERIES reads the Series list and every other type reads the PublicPlaylist list.
 * Each card gets a Picasso-loaded image with rounded corners and a name, and the bound model item
 * is stored on the ViewHolder, which is tagged on the card so the single click listener can
 * recover it. Edge margins depend on itemCount, which getItemCount refreshes.
 */
package com.meldalio.iosho.oshoplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.RoundedCornersTransformation;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.Series;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the view items and handles the add and play events.
 */

public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.ViewHolder> {

    // Properties
    private Context context;
    /**
     * Read for every album type except SERIES; null entries are allowed and bind as a card with
     * the default image and no name.
     */
    private List<PublicPlaylist> topPicksList = new ArrayList<>();
    private List<Series> series = new ArrayList<>();

    private View.OnClickListener onItemClickListener;
    private Config.AlbumType albumType;

    /**
     * Cached by getItemCount and read in onBindViewHolder to find the last card.
     */
    private int itemCount = 0;

    public HomePageAdapter(Context context, Config.AlbumType albumType) {
        this.context = context;
        this.albumType = albumType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_explore_slider_item, parent, false);
        return new ViewHolder(adapterLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vh, final int position) {

        // A corner radius of 10 dp converted to pixels, with no margin, applied to every corner.
        RoundedCornersTransformation transform = new RoundedCornersTransformation(Utils.convertDpToPx(context, 10), 0, RoundedCornersTransformation.CornerType.ALL);
        vh.albumType = albumType;
        // Cleared first so a recycled holder never keeps the item of a row it showed before.
        vh.topPickItem = null;
        vh.seriesItem = null;

        String filePath = null, itemName = null;
        switch (albumType) {
            // Every type other than SERIES reads the top-picks list. A null entry shows the default
            // image and no name.
            default:

                if (topPicksList != null && topPicksList.get(position) != null) {
                    filePath = topPicksList.get(position).getFilePath();
                    itemName = topPicksList.get(position).getName();
                    vh.topPickItem = topPicksList.get(position);
                }
                break;

            case SERIES:
                if (series != null && series.get(position) != null) {
                    filePath = series.get(position).getFilePath();
                    itemName = series.get(position).getTitle();
                    vh.seriesItem = series.get(position);
                }
                break;
        }

        if (filePath != null) {

            Picasso.get()
                    .load(Utils.getImageUrl(filePath))
                    .transform(transform)
                    .fit()
                    .placeholder(R.drawable.osho_play_default_image)
                    .error(R.drawable.osho_play_default_image)
                    .into(vh.image);

        } else {
            // Cancelling any pending load stops an earlier request from replacing the default
            // image on a recycled view.
            Picasso.get().cancelRequest(vh.image);
            vh.image.setImageResource(R.drawable.osho_play_default_image);
        }

        if (itemName != null) {
            vh.albumName.setText(itemName);
        } else {
            vh.albumName.setText("");
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The first card gets a 16 dp start margin, the last a 16 dp end margin and the rest 8 dp
        // on each side. With 5 cards, position 4 gets 8 dp start and 16 dp end; with a single card
        // only the first branch applies, so its end margin is 8 dp.
        if (position == 0) {
            layoutParams.setMarginStart(Utils.convertDpToPx(context, 16));
            layoutParams.setMarginEnd(Utils.convertDpToPx(context, 8));
        } else if (position == itemCount - 1) {
            layoutParams.setMarginStart(Utils.convertDpToPx(context, 8));
            layoutParams.setMarginEnd(Utils.convertDpToPx(context, 16));
        } else {
            layoutParams.setMarginStart(Utils.convertDpToPx(context, 8));
            layoutParams.setMarginEnd(Utils.convertDpToPx(context, 8));
        }
        vh.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Only TOP_PICKS and SERIES refresh itemCount; any other type, or a null list, returns the
     * last stored value, which starts at 0.
     */
    @Override
    public int getItemCount() {

        switch (albumType) {
            case TOP_PICKS:
                if (topPicksList != null)
                    itemCount = topPicksList.size();
                break;

            case SERIES:
                if (series != null)
                    itemCount = series.size();
                break;
        }

        return itemCount;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Properties
        public ImageView image;
        public TextView albumName;
        public Config.AlbumType albumType;
        public PublicPlaylist topPickItem;
        public Series seriesItem;

        public ViewHolder(final View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imageViewAlbumArt);
            albumName = itemView.findViewById(R.id.textViewAlbumName);


            // The listener field is read here, so setItemClickListener must run before cards are
            // created.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);

        }
    }

    public void setTopPicksList(List<PublicPlaylist> topPicksList) {

        this.topPicksList = topPicksList;
        notifyDataSetChanged();
    }

    public void setSeries(List<Series> series) {

        this.series = series;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {
        onItemClickListener = onClickListener;
    }

}
