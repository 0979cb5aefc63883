/*
 * Response object carrying a message, the details of one user playlist and a list of thumbnail
 * strings.
 */
package com.meldalio.iosho.oshoplay.models;

import java.util.List;

public class UserPlaylistResponse {

    private String message;
    private UserPlaylist userPlaylistDetail;
    /**
     * Never initialised here, so it stays null until set or filled from data.
     */
    private List<String> playlistThumbs;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserPlaylist getUserPlaylistDetail() {
        return userPlaylistDetail;
    }

    public void setUserPlaylistDetail(UserPlaylist userPlaylistDetail) {
        this.userPlaylistDetail = userPlaylistDetail;
    }

    public List<String> getPlaylistThumbs() {
        return playlistThumbs;
    }

    public void setPlaylistThumbs(List<String> playlistThumbs) {
        this.playlistThumbs = playlistThumbs;
    }
}
