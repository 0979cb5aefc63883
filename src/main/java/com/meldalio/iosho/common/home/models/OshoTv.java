package com.meldalio.iosho.common.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Video of the home TV carousel (home data and the TV home list API).
 */
public class OshoTv {
    @SerializedName("videoId")
    @Expose
    private String videoId;
    @SerializedName("videoTitle")
    @Expose
    private String videoTitle;
    @SerializedName("videoThumbnail")
    @Expose
    private String videoThumbnail;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }
}
