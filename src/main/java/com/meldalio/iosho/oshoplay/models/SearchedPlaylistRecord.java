/*
 * Holds the id and name of one playlist hit, read from JSON with no setters.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

/**
 * A public playlist search hit.
 */
public class SearchedPlaylistRecord {
    @SerializedName("_id")
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
