/*
 * Binds the rows of a RecyclerView for one album type that is fixed at construction. Top picks use
 * a TalkId list, categories use the series inside a CommonApiResponse, and the series,
 * playback-queue and both playlist types share one Talks list. The type chooses the row layout,
 * which fields onBindViewHolder fills and which list getItemCount counts. Callers supply data
 * through the setters, move the highlight with updateActiveTrack and push per-item download
 * progress with refreshProgress. Clicks go to listeners set from outside, each row's clickable
 * views carrying their ViewHolder as tag.
 */
package com.meldalio.iosho.oshoplay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.TalkId;
import com.meldalio.iosho.oshoplay.models.Talks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Supplies the view items and handles the add and play events.
 */

public class CategoryDetailPageAdapter extends RecyclerView.Adapter<CategoryDetailPageAdapter.ViewHolder> {

    // Properties
    private Context context;

    /**
     * Used only when albumType is TOP_PICKS; setTopPickAlbumList replaces it as a whole.
     */
    private List<TalkId> topPickList = new ArrayList<>();
    /**
     * Source for CATEGORIES rows, whose items are category.getSeries(); a null series list gives
     * zero rows.
     */
    private CommonApiResponse category = new CommonApiResponse();
    /**
     * Shared by the SERIES, PLAYBACK_QUEUE, USER_PLAYLIST and SERIES_PLAYLIST rows.
     */
    private List<Talks> seriesList = new ArrayList<>();

    /**
     * Ids of downloaded talks, read once in the constructor from the app singleton; when null, no
     * row is marked as downloaded.
     */
    private Set<String> ids;
    /**
     * Fixed for the adapter's life; every switch below branches on it.
     */
    private Config.AlbumType albumType;

    // Id of the currently playing item, highlighted in the list
    private String activeItem = "";
    /**
     * These listeners are read when a ViewHolder is built, not when a click happens, so a setter
     * called after rows exist only reaches rows created later.
     */
    private View.OnClickListener onAddItemClickListener;
    private View.OnClickListener onItemPlayClickListener;
    private View.OnClickListener onDownloadItemClickListener;

    public CategoryDetailPageAdapter(Context context, Config.AlbumType albumType) {
        this.context = context;
        this.albumType = albumType;

        ids = iOSHO.getInstance().getDownloadedId();
    }

    /**
     * TOP_PICKS, SERIES and PLAYBACK_QUEUE share the track layout, CATEGORIES uses the category
     * layout and both playlist types use the album layout; the ViewHolder looks up the same view
     * ids in each.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View adapterLayout = null;
        switch (albumType) {
            case TOP_PICKS:
                adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_track_list_item, parent, false);
                break;
            case CATEGORIES:
                adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_cat_list_item, parent, false);

                break;
            case SERIES:
            case PLAYBACK_QUEUE:
                adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_track_list_item, parent, false);
                break;
            case USER_PLAYLIST:
            case SERIES_PLAYLIST:
                adapterLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.osho_play_album_list_item, parent, false);
                break;
        }

        return new ViewHolder(adapterLayout);
    }

    /**
     * Fills the row from the list matching albumType, shows download progress or downloaded state
     * where the type has a download button, then highlights the row whose talk id equals
     * activeItem.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vh, final int position) {

        // Center crop with 10 px rounded corners and the default artwork while loading and on
        // failure; only the CATEGORIES and USER_PLAYLIST branches load images.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);

        // Stays null for CATEGORIES, so that type never receives the active-track handling below.
        String itemId = null;
        switch (albumType) {
            case TOP_PICKS:

                vh.albumDetail.setVisibility(View.GONE);
                vh.albumThumb.setVisibility(View.GONE);
                vh.trackNumber.setVisibility(View.GONE);
                vh.album.setText(topPickList.get(position).getTalk().getTitle());

                vh.trackNumber.setText(Integer.toString(position + 1));
                vh.duration.setVisibility(View.GONE);

                vh.topPickItem = topPickList.get(position);

                // Any value above zero counts as a running download: for example 40 shows the bar
                // at 40 and disables the download button, while zero or less hides the bar and
                // enables it.
                final int progressTop = topPickList.get(position).getProgress();
                if (progressTop > 0) {
                    vh.progressBar.setVisibility(View.VISIBLE);
                    vh.progressBar.setProgress(progressTop);
                    vh.categoryDownload.setEnabled(false);
                } else {
                    vh.progressBar.setVisibility(View.GONE);
                    vh.categoryDownload.setEnabled(true);
                }
                // Reset before the id search because a recycled holder may still carry the
                // activated state of the row it showed before.
                vh.categoryDownload.setActivated(false);
                // Linear search through the downloaded ids; a match marks the download button
                // activated and hides the bar even when progress is above zero.
                if(ids!=null) {
                    Iterator<String> iterator = ids.iterator();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        if (id.equals(topPickList.get(position).getTalk().getId())) {

                            vh.progressBar.setVisibility(View.GONE);
                            vh.categoryDownload.setActivated(true);
                            break;
                        }
                    }
                }

                itemId = topPickList.get(position).getTalk().getId();

                break;

            case SERIES:
            case PLAYBACK_QUEUE:

                vh.albumDetail.setVisibility(View.GONE);
                vh.albumThumb.setVisibility(View.GONE);
                vh.trackNumber.setVisibility(View.GONE);
                vh.album.setText(seriesList.get(position).getTalk().getTitle());

                vh.trackNumber.setText(Integer.toString(position + 1));
                vh.duration.setVisibility(View.GONE);

                vh.seriesListItem = seriesList.get(position);

                vh.categoryDownload.setActivated(false);

                final int progressSeries = seriesList.get(position).getProgress();

                if(progressSeries > 0) {
                    vh.progressBar.setVisibility(View.VISIBLE);
                    vh.progressBar.setProgress(progressSeries);
                    vh.categoryDownload.setEnabled(false);
                } else {
                    vh.progressBar.setVisibility(View.GONE);
                    vh.categoryDownload.setEnabled(true);
                }
                if(ids!=null) {
                    Iterator<String> iterator = ids.iterator();
                    while (iterator.hasNext()) {
                    String id = iterator.next();
                    if (id.equals(seriesList.get(position).getTalk().getId())) {

                        vh.progressBar.setVisibility(View.GONE);
                        vh.categoryDownload.setActivated(true);
                        break;
                    }
                    }
                }
                // Kept on the holder so a click listener can read the thumbnail path through the
                // view's tag.
                vh.albumThumbnail = seriesList.get(position).getTalk().getThumbnail();

                itemId = seriesList.get(position).getTalk().getId();
                break;

            case CATEGORIES:
                // Category rows hide the download control and show artwork plus the series' total
                // duration instead.
                vh.categoryDownload.setVisibility(View.GONE);
                vh.albumThumb.setVisibility(View.VISIBLE);
                vh.trackNumber.setVisibility(View.GONE);

                Glide.with(context)
                        .load(Utils.getImageUrl(category.getSeries().get(position).getFilePath()))
                        .apply(requestOptions)
                        .into(vh.image);

                vh.album.setText(category.getSeries().get(position).getTitle());


                // The series total duration is formatted by Utils into a display unit before it is
                // shown.
                vh.duration.setText(Utils.convertSecondsToSuitableUnit(category.getSeries().get(position).getTotal().getDuration()));
                vh.categoryListItem = category.getSeries().get(position);

                break;

            // Loads the talk thumbnail only when one exists, then falls through into
            // SERIES_PLAYLIST for the shared title, progress and download handling.
            case USER_PLAYLIST:
                if (seriesList.get(position).getTalk().getThumbnail() != null) {
                    Glide.with(context)
                            .load(Utils.getImageUrl(seriesList.get(position).getTalk().getThumbnail()))
                            .apply(requestOptions)
                            .into(vh.image);
                }

            case SERIES_PLAYLIST:

                vh.albumDetail.setVisibility(View.VISIBLE);
                vh.albumThumb.setVisibility(View.VISIBLE);
                vh.trackNumber.setVisibility(View.GONE);
                vh.album.setText(seriesList.get(position).getTalk().getTitle());

                vh.albumDetail.setVisibility(View.GONE);
                vh.duration.setVisibility(View.GONE);

                // Only user playlists show the add button as activated.
                if (albumType.equals(Config.AlbumType.USER_PLAYLIST)) {
                    vh.categoryAdd.setActivated(true);

                }

                vh.seriesListItem = seriesList.get(position);

                final int progressPlayList = seriesList.get(position).getProgress();
                if(progressPlayList > 0) {
                    vh.progressBar.setVisibility(View.VISIBLE);
                    vh.progressBar.setProgress(progressPlayList);
                    vh.categoryDownload.setEnabled(false);
                } else {
                    vh.categoryDownload.setEnabled(true);
                }

                if(ids!=null) {
                    Iterator<String> iterator = ids.iterator();
                    while (iterator.hasNext()) {
                    String id = iterator.next();
                    if (id.equals(seriesList.get(position).getTalk().getId())) {
                        vh.categoryDownload.setActivated(true);
                        vh.progressBar.setVisibility(View.GONE);
                        break;
                    }
                }
                }
                itemId = seriesList.get(position).getTalk().getId();
                break;
        }

        // The active row gets a bold title and a visible marker; every other row gets the medium
        // font and an invisible marker, which keeps the layout size unchanged.
        if (albumType != Config.AlbumType.CATEGORIES) {
            if (activeItem.equals(itemId)) {
                vh.album.setTextAppearance(R.style.osho_play_bold_font);
                vh.activeView.setVisibility(View.VISIBLE);
            } else {
                vh.album.setTextAppearance(R.style.osho_play_medium_font);
                vh.activeView.setVisibility(View.INVISIBLE);
            }
        }
        // Stored so a click listener that reads the holder from a view tag knows which adapter
        // position was clicked.
        vh.position = position;
    }

    /**
     * Counts the list that matches albumType; a null list gives 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        switch (albumType) {
            case TOP_PICKS:
                if(topPickList!=null)
                count = topPickList.size();
                break;

            case CATEGORIES:
                if(category.getSeries()!=null)
                count = category.getSeries().size();
                break;

            case SERIES:
            case PLAYBACK_QUEUE:
            case USER_PLAYLIST:
            case SERIES_PLAYLIST:
                if(seriesList!=null) {
                    count = seriesList.size();
                }
                break;
        }
        return count;
    }

    /**
     * Holds the row views and whichever model item the bind step stored, so listeners can get all
     * of it back through view.getTag(). The constructor calls setters on albumThumb, categoryAdd
     * and categoryDownload, so every row layout used above must contain those ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Properties
        public int position;
        public Series categoryListItem;
        public Talks seriesListItem;
        public TalkId topPickItem;
        public ImageView image, categoryAdd;
        public ImageView categoryDownload;
        public TextView trackNumber, album, albumDetail, duration;
        public ConstraintLayout albumThumb;
        private View activeView;
        public String title, albumThumbnail;
        public ProgressBar progressBar;

        public ViewHolder(final View itemView) {
            super(itemView);

            activeView = itemView.findViewById(R.id.viewHighlightActive);
            albumThumb = itemView.findViewById(R.id.albumThumbnail);
            image = itemView.findViewById(R.id.categoryAlbumImage);

            categoryAdd = itemView.findViewById(R.id.categoryAdd);

            categoryDownload = itemView.findViewById(R.id.categoryDownload);
            trackNumber = itemView.findViewById(R.id.trackNumber);
            album = itemView.findViewById(R.id.categoryAlbumName);
            albumDetail = itemView.findViewById(R.id.categoryAlbumDetail);
            duration = itemView.findViewById(R.id.categoryAlbumDuration);

            // The whole row and the thumbnail both trigger play, and each clickable view is tagged
            // with this holder so one listener can serve every row.
            itemView.setOnClickListener(onItemPlayClickListener);
            itemView.setTag(this);

            albumThumb.setOnClickListener(onItemPlayClickListener);
            albumThumb.setTag(this);

            categoryAdd.setOnClickListener(onAddItemClickListener);
            categoryAdd.setTag(this);

            categoryDownload.setOnClickListener(onDownloadItemClickListener);
            categoryDownload.setTag(this);


            progressBar = itemView.findViewById(R.id.progressBarDownload);
        }


        public ProgressBar getProgressBar() {
            return progressBar;
        }
    }

    /**
     * A null id clears the highlight; a full rebind is needed because both the old and the new
     * active rows change.
     */
    public void updateActiveTrack(String ID) {
        activeItem = ID == null ? "" : ID;
        notifyDataSetChanged();
    }

    public void setItemPlayClickListener(View.OnClickListener onItemPlayClickListener) {
        this.onItemPlayClickListener = onItemPlayClickListener;
    }

    public void setAddToPlaylistItemClickListener(View.OnClickListener onAddItemClickListener) {
        this.onAddItemClickListener = onAddItemClickListener;
    }



    public void setDownloadItemClickListener(View.OnClickListener onDownloadItemClickListener) {
        this.onDownloadItemClickListener = onDownloadItemClickListener;
    }

    /**
     * Keeps the caller's list reference as is and rebinds every row.
     */
    public void setTopPickAlbumList(List<TalkId> topPickAlbumList) {
        this.topPickList = topPickAlbumList;
        notifyDataSetChanged();
    }

    public void setSeriesAlbumList(List<Talks> seriesAlbumList) {

        this.seriesList = seriesAlbumList;
        notifyDataSetChanged();
    }

    public void setCategoryDetail(CommonApiResponse categoryDetail) {
        this.category = categoryDetail;
        notifyDataSetChanged();
    }

    /**
     * Replaces one item and rebinds only that row so its progress and download state redraw. The
     * item is cast to TalkId for TOP_PICKS and to Talks for the other list types, so a wrong type
     * throws ClassCastException and an out-of-range position throws IndexOutOfBoundsException. For
     * CATEGORIES nothing is replaced, but the row is still rebound.
     */
    public void refreshProgress(int position, Object series) {

        switch (albumType) {
            case TOP_PICKS:
                topPickList.set(position, (TalkId) series);
                break;

            case SERIES:
            case PLAYBACK_QUEUE:
            case USER_PLAYLIST:
            case SERIES_PLAYLIST:
                seriesList.set(position, (Talks) series);
                break;

        }
        notifyItemChanged(position);
    }
}
