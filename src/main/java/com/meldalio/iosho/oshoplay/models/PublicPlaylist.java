package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

/**
 * A public playlist ("top pick") as listed on the explore page.
 */
public class PublicPlaylist {
    @SerializedName("_id")
    private String id;
    private String name;
    private String filePath;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
