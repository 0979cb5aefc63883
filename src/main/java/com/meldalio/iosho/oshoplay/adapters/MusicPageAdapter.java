/*
 * Renders one of four kinds of album cards in a RecyclerView: series, a user's talks, public
 * top-pick playlists or explore categories. The kind is fixed by the Config.AlbumType given at
 * construction. Each kind has its own backing list and setter, and getItemCount and
 * onBindViewHolder switch on the same type to pick the list, so only the setter matching that type
 * changes what is shown. Binding fills the title and detail text, loads rounded-corner artwork
 * through Picasso, and sets start and end margins by position. Holders tag both the card and its
 * delete icon with themselves, so the two click listeners can read the bound item and position;
 * those listeners must be set before holders are created.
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
import com.meldalio.iosho.oshoplay.models.TalkWithSeries;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MusicPageAdapter extends RecyclerView.Adapter<MusicPageAdapter.ViewHolder> {

    private View.OnClickListener onItemClickListener;
    private View.OnClickListener onDeleteItemClickListener;
    private List<Series> seriesList = new ArrayList<>();
    private List<TalkWithSeries> userTalksList = new ArrayList<>();
    private List<PublicPlaylist> topPickList = new ArrayList<>();
    private List<ExploreList> categoriesList = new ArrayList<>();
    /**
     * Holds the last count computed by getItemCount; an album type its switch does not handle
     * returns whatever value was stored before.
     */
    private int itemCount = 0;
    private Context context;
    private Config.AlbumType albumType;
    /**
     * Combined with TALKS_PLAYLIST, selects the downloaded-item layout in onCreateViewHolder.
     */
    private boolean isDowload;

    public MusicPageAdapter(Context context, Config.AlbumType albumType, boolean isDowload) {
        this.context = context;
        this.albumType = albumType;
        this.isDowload = isDowload;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        // Only the downloaded talks list uses a different row layout; every other combination,
        // including TALKS_PLAYLIST without downloads, uses the grid item layout.
        if (albumType.equals(Config.AlbumType.TALKS_PLAYLIST) && isDowload) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.osho_play_music_downloaded_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.osho_play_music_grid_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int position) {
        String imageUrl = null;
        // Corners are rounded on all four sides with an 8dp radius converted to pixels for this
        // context, and no margin.
        final RoundedCornersTransformation transformation = new RoundedCornersTransformation(
                Utils.convertDpToPx(context, 8), 0,
                RoundedCornersTransformation.CornerType.ALL);
        vh.albumType = albumType;
        switch (albumType) {
            // Series and series-playlist cards share one list and show total duration and track
            // count from the series' totals.
            case SERIES:
            case SERIES_PLAYLIST:
                imageUrl = seriesList.get(position).getFilePath();
                vh.albumName.setText(seriesList.get(position).getTitle());
                vh.albumDuration.setText(Utils.convertSecondsToSuitableUnit(seriesList.get(position).getTotal().getDuration()));
                vh.albumCount.setText(seriesList.get(position).getTotal().getCount().toString());
                vh.seriesItem = seriesList.get(position);
                break;
            case TALKS_PLAYLIST:
                imageUrl = null;
                // Artwork falls back from the talk's own thumbnail to its series' file path, and
                // an empty string counts as missing. If neither exists, imageUrl stays null and
                // the default drawable is used below.
                if (userTalksList.get(position).getThumbnail() != null
                        && !"".equalsIgnoreCase(userTalksList.get(position).getThumbnail())) {
                    imageUrl = userTalksList.get(position).getThumbnail();
                } else if (userTalksList.get(position).getSeriesId() != null
                        && userTalksList.get(position).getSeriesId().getFilePath() != null
                        && !"".equalsIgnoreCase(userTalksList.get(position).getSeriesId().getFilePath())) {
                    imageUrl = userTalksList.get(position).getSeriesId().getFilePath();
                }
                vh.image.setScaleType(ImageView.ScaleType.FIT_XY);
                vh.albumName.setText(userTalksList.get(position).getTitle());

                if (userTalksList.get(position).getDuration() == 0) {
                    vh.albumDuration.setVisibility(View.GONE);
                    vh.dottedSeparation.setVisibility(View.GONE);
                } else {
                    // recycled holders may have been hidden by an earlier zero-duration talk
                    vh.albumDuration.setVisibility(View.VISIBLE);
                    vh.dottedSeparation.setVisibility(View.VISIBLE);
                }

                vh.albumDuration.setText(Utils.convertSecondsToSuitableUnit(userTalksList.get(position).getDuration()));
                // Each talk is a single item, so the count and unit are fixed at "1" and "track".
                vh.albumCount.setText("1");
                vh.tracksText.setText("track");
                vh.talkPlaylist = userTalksList.get(position);
                break;
            case TOP_PICKS:
                imageUrl = topPickList.get(position).getFilePath();
                vh.albumName.setText(topPickList.get(position).getName());
                // Top picks and categories show only art and name, so the detail row is hidden.
                vh.musicAlbumDetails.setVisibility(View.GONE);
                vh.topPickItem = topPickList.get(position);
                break;
            case CATEGORIES:
                imageUrl = categoriesList.get(position).getFilePath();
                vh.albumName.setText(categoriesList.get(position).getName());
                vh.musicAlbumDetails.setVisibility(View.GONE);
                vh.categoryItem = categoriesList.get(position);
                break;
            default:
                break;
        }
        // The stored path is turned into a full URL only when present, and fit sizes the image to
        // the view.
        if (imageUrl != null) {
            Picasso.get().load(Utils.getImageUrl(imageUrl)).transform(transformation)
                    .fit()
                    .placeholder(R.drawable.osho_play_default_image)
                    .error(R.drawable.osho_play_default_image)
                    .into(vh.image);
        } else {
            // Cancelling first stops a load still pending from the holder's previous binding from
            // overwriting the default drawable.
            Picasso.get().cancelRequest(vh.image);
            vh.image.setImageResource(R.drawable.osho_play_default_image);
        }
        // A fresh params object is built on every bind, so margins from a previous position never
        // carry over.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Non-talk cards mirror their margins by position parity: position 0 gets 16dp start and
        // 8dp end, and position 1 gets 8dp start and 16dp end.
        if (!albumType.equals(Config.AlbumType.TALKS_PLAYLIST)) {
            if (position % 2 == 0) {
                params.setMarginStart(Utils.convertDpToPx(context, 16));
                params.setMarginEnd(Utils.convertDpToPx(context, 8));
            } else {
                params.setMarginStart(Utils.convertDpToPx(context, 8));
                params.setMarginEnd(Utils.convertDpToPx(context, 16));
            }
        } else {
            // Talk cards get an even 8dp on both sides regardless of position.
            params.setMarginStart(Utils.convertDpToPx(context, 8));
            params.setMarginEnd(Utils.convertDpToPx(context, 8));
        }
        vh.itemView.setLayoutParams(params);
        // Kept so the click and delete handlers, which receive this holder through the view tag,
        // know which row it was bound to.
        vh.position = position;
    }


    @Override
    public int getItemCount() {
        switch (albumType) {
            case SERIES:
            case SERIES_PLAYLIST:
                // Each branch treats a null list as empty.
                itemCount = seriesList != null ? seriesList.size() : 0;
                break;
            case TALKS_PLAYLIST:
                itemCount = userTalksList != null ? userTalksList.size() : 0;
                break;
            case TOP_PICKS:
                itemCount = topPickList != null ? topPickList.size() : 0;
                break;
            case CATEGORIES:
                itemCount = categoriesList != null ? categoriesList.size() : 0;
                break;
            default:
                break;
        }
        return itemCount;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        onItemClickListener = clickListener;
    }

    public void setDeleteItemClickListener(View.OnClickListener clickListener) {
        onDeleteItemClickListener = clickListener;
    }

    /**
     * Downloaded talks arrive without series objects and are converted to the TalkWithSeries form
     * that the talks branch binds.
     */
    public void setDownloadPlaylist(List<TalkWithoutSeries> talks) {
        setTalksPlaylist(TalkWithoutSeries.convertToTalkWithSeriesList(talks));
    }

    public void setTalksPlaylist(List<TalkWithSeries> talksPlseries) {
        // Unlike the other setters, this one stores null as is; getItemCount then reports 0 for
        // TALKS_PLAYLIST.
        this.userTalksList = talksPlseries;
        notifyDataSetChanged();
    }

    public void setTopPickList(List<PublicPlaylist> publicPlaylist) {
        // A null list is ignored, which leaves the previous contents and skips the refresh; the
        // categories and series setters behave the same way.
        if (publicPlaylist != null) {
            this.topPickList = publicPlaylist;
            notifyDataSetChanged();
        }
    }

    public void setCategoriesList(List<ExploreList> categoriesList) {
        if (categoriesList != null) {
            this.categoriesList = categoriesList;
            notifyDataSetChanged();
        }
    }

    public void setSeriesList(List<Series> seriesList) {
        if (seriesList != null) {
            this.seriesList = seriesList;
            notifyDataSetChanged();
        }
    }

    /**
     * Exposes public item fields so click handlers can tell which kind of item, and which one, the
     * card shows; onBindViewHolder fills only the field matching albumType.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout musicAlbumDetails;
        public ImageView deleteImageView;
        private final ImageView image;
        private final TextView albumName;
        private final TextView albumCount;
        private final View dottedSeparation;
        private final TextView tracksText;
        private final TextView albumDuration;
        public Config.AlbumType albumType;
        public PublicPlaylist topPickItem;
        public ExploreList categoryItem;
        public Series seriesItem;
        public TalkWithSeries talkPlaylist;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            musicAlbumDetails = (LinearLayout) itemView.findViewById(R.id.musicAlbumDetails);
            image = (ImageView) itemView.findViewById(R.id.imageViewAlbumArt);
            albumName = (TextView) itemView.findViewById(R.id.textViewAlbumName);
            albumCount = (TextView) itemView.findViewById(R.id.textViewAlbumCount);
            tracksText = (TextView) itemView.findViewById(R.id.tracksText);
            dottedSeparation = itemView.findViewById(R.id.dottedSeparation);
            albumDuration = (TextView) itemView.findViewById(R.id.textViewAlbumDuration);
            deleteImageView = (ImageView) itemView.findViewById(R.id.deleteImageView);
            // Both listeners are read from the adapter at construction time, so they must be
            // assigned before the RecyclerView creates its first holders.
            itemView.setOnClickListener(onItemClickListener);
            itemView.setTag(this);
            deleteImageView.setOnClickListener(onDeleteItemClickListener);
            deleteImageView.setTag(this);
        }
    }
}
