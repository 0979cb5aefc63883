/*
 * Shows a short, capped preview of top picks, series or categories in a RecyclerView, chosen by
 * the Config.AlbumType given at construction. Each type has its own list and a setter that
 * replaces it and refreshes. getItemCount caps how many entries of the selected list appear, and
 * onBindViewHolder binds artwork and name from that same list. Holders tag their root view with
 * themselves, and the click listener, read when each holder is built, gets the bound item back
 * through that tag.
 */
package com.meldalio.iosho.oshoplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.RoundedCornersTransformation;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.Series;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RandomListAdapter extends RecyclerView.Adapter<RandomListAdapter.ViewHolder> {

    private View.OnClickListener onItemClickListener;
    private List<PublicPlaylist> topPicksList = new ArrayList<>();
    private List<Series> seriesList = new ArrayList<>();
    private List<ExploreList> categoriesList = new ArrayList<>();
    private Context context;
    /**
     * Fixed for the adapter's life; decides both which list is used and the item cap.
     */
    private Config.AlbumType albumType;

    public RandomListAdapter(Context context, Config.AlbumType albumType) {
        this.context = context;
        this.albumType = albumType;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.osho_play_music_grid_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int position) {
        // Preview cards show only artwork and name, so the detail row is hidden on every bind.
        vh.musicAlbumDetails.setVisibility(View.GONE);
        String imageUrl = null;
        // Artwork corners are rounded with an 8dp radius, no margin, on all corners.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                    Utils.convertDpToPx(context, 8), 0,
                RoundedCornersTransformation.CornerType.ALL);
        vh.albumType = albumType;
        switch (albumType) {
            case CATEGORIES:
                imageUrl = Utils.getImageUrl(categoriesList.get(position).getFilePath());
                vh.albumName.setText(categoriesList.get(position).getName());
                vh.categoryItem = categoriesList.get(position);
                break;
            case SERIES:
                imageUrl = Utils.getImageUrl(seriesList.get(position).getFilePath());
                vh.albumName.setText(seriesList.get(position).getTitle());
                vh.seriesItem = seriesList.get(position);
                break;
            // Any type other than CATEGORIES or SERIES binds from the top-picks list. Because
            // getItemCount returns 0 for every type outside its three cases, this branch only runs
            // for TOP_PICKS.
            default:
                imageUrl = Utils.getImageUrl(topPicksList.get(position).getFilePath());
                vh.albumName.setText(topPicksList.get(position).getName());
                vh.topPickItem = topPicksList.get(position);
                break;
        }
        // The full URL is built in the switch, so every card requests an image, with the default
        // drawable as placeholder and on error.
        Picasso.get().load(imageUrl).transform(transformation)
                .fit()
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image)
                .into(vh.image);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Every card gets 8dp start and end margins, converted to pixels for this context.
        if (position % 2 == 0) {
            params.setMarginStart(Utils.convertDpToPx(context, 8));
            params.setMarginEnd(Utils.convertDpToPx(context, 8));
        } else {
            params.setMarginStart(Utils.convertDpToPx(context, 8));
            params.setMarginEnd(Utils.convertDpToPx(context, 8));
        }
        vh.itemView.setLayoutParams(params);
    }


    // Shows a short preview: at most 2 top picks or series, at most 4 categories
    @Override
    public int getItemCount() {
        switch (albumType) {
            case TOP_PICKS:
                if(topPicksList.size() > 0) {
                    return Math.min(2, topPicksList.size());
                } else {
                    return 0;
                }
            case CATEGORIES:
                if(categoriesList.size() > 0) {
                    // For example, 6 categories show 4 and 3 show 3; an empty list shows none.
                    return Math.min(4, categoriesList.size());
                } else {
                    return 0;
                }
            case SERIES:
                if(seriesList.size() > 0) {
                    return Math.min(2, seriesList.size());
                } else {
                    return 0;
                }
        }
        return 0;
    }

    /**
     * Each setter replaces its list and redraws. getItemCount reads the size of the selected list,
     * so the list for the adapter's type must not be set to null.
     */
    public void setTopPicksList(List<PublicPlaylist> topPicksList) {
        this.topPicksList = topPicksList;
        notifyDataSetChanged();
    }

    public void setSeriesList(List<Series> seriesList) {
        this.seriesList = seriesList;
        notifyDataSetChanged();
    }

    public void setCategoriesList(List<ExploreList> categoriesList) {
        this.categoriesList = categoriesList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    /**
     * Public fields carry the type and the bound item to the click listener; only the field for
     * albumType is filled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout musicAlbumDetails;
        public ImageView image;
        public TextView albumName;
        public Config.AlbumType albumType;
        public PublicPlaylist topPickItem;
        public ExploreList categoryItem;
        public Series seriesItem;

        public ViewHolder(View itemView) {
            super(itemView);
            musicAlbumDetails = (LinearLayout) itemView.findViewById(R.id.musicAlbumDetails);
            image = (ImageView) itemView.findViewById(R.id.imageViewAlbumArt);
            albumName = (TextView) itemView.findViewById(R.id.textViewAlbumName);
            // The listener is captured here, so setItemClickListener has to be called before
            // holders are created.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
        }
    }
}
