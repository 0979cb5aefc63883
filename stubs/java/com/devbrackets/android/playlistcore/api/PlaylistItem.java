// Stand-in for playlistcore (com.devbrackets.android.playlistcore.api.PlaylistItem): one entry of a playlist.
package com.devbrackets.android.playlistcore.api;

public interface PlaylistItem {
    long getId();

    /** 1 audio, 2 video */
    int getMediaType();

    String getMediaUrl();

    String getDownloadedMediaUri();

    boolean getDownloaded();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();

    String getThumbnailUrl();
}
