package com.meldalio.iosho.oshoplay.models;

/**
 * Reply of the playlist edits (create, add, remove, rename, delete). status 0 means failure.
 */
public class AddToPlaylistResponse {
    private String msg;
    private int status;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
