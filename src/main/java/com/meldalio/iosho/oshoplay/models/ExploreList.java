package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

/**
 * A category of the explore page. Also the row of the categories table, keyed by id.
 */
public class ExploreList {
    @SerializedName("_id")
    private String id;
    private String name;
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
