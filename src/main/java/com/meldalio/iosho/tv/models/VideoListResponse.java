/*
 * Gson target for the video list reply.
 */
package com.meldalio.iosho.tv.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of api/osho-tvs. Only status 1 carries the video list.
 */
public class VideoListResponse {
    private int status;
    private String message;

    /**
     * The JSON key stays "data" while the Java name differs; without this annotation Gson would
     * look for "oshoTvVideo" and leave the list null.
     */
    @SerializedName("data")
    private List<OshoTvVideo> oshoTvVideo;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<OshoTvVideo> getOshoTvVideo() {
        return oshoTvVideo;
    }
}
