package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment sent to the community API. parentId is set only for a reply.
 */
public class ChatData {

    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("parentId")
    @Expose
    private String parentId;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
