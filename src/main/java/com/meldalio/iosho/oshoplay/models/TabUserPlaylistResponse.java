package com.meldalio.iosho.oshoplay.models;

import java.util.List;

/**
 * The user's playlists for the library tab.
 */
public class TabUserPlaylistResponse {
    private String msg;
    private List<UserPlaylist> userPlaylist;

    public String getMsg() {
        return msg;
    }

    public List<UserPlaylist> getUserPlaylist() {
        return userPlaylist;
    }
}
