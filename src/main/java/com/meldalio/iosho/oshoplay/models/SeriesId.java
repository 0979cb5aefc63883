package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The series a talk belongs to, as embedded in a talk: its id and its art path.
 */
public class SeriesId implements Serializable {
    @SerializedName("_id")
    private String id;
    private String filePath;

    public SeriesId(String id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }
}
