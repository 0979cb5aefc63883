/*
 * Adapts a Talks object, or a bare URL, to PlaylistItem so the player can read the item's URL,
 * title, download state and thumbnail. When a talk is set, most values come from talks.getTalk().
 * Items built only from a URL fall back to the stored URL, empty strings or false.
 */
package com.meldalio.iosho.oshoplay.models;

import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.meldalio.iosho.common.helpers.Utils;

public class MediaItem implements PlaylistItem {

    /**
     * Selects media type 1 when true and 2 when false. The URL-only constructor always sets it to
     * true.
     */
    private boolean isAudio;
    private String mediaUrl;
    private Talks talks;

    private Series series;
    @Override
    public long getId() {
        // Every item reports the same id, 0.
        return 0;
    }

    // 1 = audio, 2 = video
    @Override
    public int getMediaType() {
        return isAudio ? 1 : 2;
    }

    public MediaItem(String mediaUrl) {
        this.isAudio = true;
        this.mediaUrl = mediaUrl;
    }

    /**
     * This constructor leaves mediaUrl null, so getMediaUrl relies on talks being non-null.
     */
    public MediaItem(Talks talks, Series series, boolean isAudio) {
        this.series = series;
        this.talks = talks;
        this.isAudio = isAudio;
    }

    @Override
    public String getMediaUrl() {
        // The talk takes precedence: its file path is turned into a URL by Utils.getAudioUrl, and
        // the stored mediaUrl is used only when talks is null.
        if (talks != null) {
            return Utils.getAudioUrl(talks.getTalk().getFilePath());
        }
        return mediaUrl;
    }


    /**
     * Retrieves the Uri representing the downloaded media
     * item (if any).
     *
     * @return The downloaded media Uri or empty
     */
    @Override
    public String getDownloadedMediaUri() {
        if (talks != null) {
            return talks.getDownloadedUri();
        }
        return "";
    }

    /**
     * Retrieves if this {@link PlaylistItem} is downloaded
     * and ready for use
     *
     * @return True the {@link PlaylistItem} is downloaded
     */
    @Override
    public boolean getDownloaded() {
        if (talks != null) {
            return talks.isDownloaded();
        }
        return false;
    }

    @Override
    public String getArtworkUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        if (talks != null) {
            return talks.getTalk().getTitle();
        }
        return "";
    }

    @Override
    public String getAlbum() {
        return "";
    }

    @Override
    public String getArtist() {
        // The artist is the same fixed value for every item.
        return "Osho";
    }

    @Override
    public String getThumbnailUrl() {
        // The default image path is used when the talk is absent or its thumbnail is null or
        // empty.
        if (talks != null && talks.getTalk().getThumbnail() != null && !"".equals(talks.getTalk().getThumbnail())) {
            return Utils.getImageUrl(talks.getTalk().getThumbnail());
        }
        return Utils.getImageUrl("/modules/fronts/client/img/default_image.jpg");
    }

    public Talks getTalk() {
        return talks;
    }

    public void setTalk(Talks mTalks) {
        this.talks = mTalks;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }
}
