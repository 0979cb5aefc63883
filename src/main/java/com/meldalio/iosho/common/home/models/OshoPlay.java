package com.meldalio.iosho.common.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OSHOPlay category of the home carousel. filePath is the image path on the media server,
 * starting with "/".
 */
public class OshoPlay {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("filePath")
    @Expose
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
