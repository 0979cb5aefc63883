package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * CommentRequest model class
 */
public class CommentRequest {

    @SerializedName("action")
    @Expose
    private String action;

    /**
     * Payload sent under the JSON key "data"; may be null if never set.
     */
    @SerializedName("data")
    @Expose
    private ChatData data;

    /**
     *
     * @return
     *     The action
     */
    public String getAction() {
        return action;
    }

    /**
     *
     * @param action
     *     The action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     *
     * @return
     *     The data
     */
    public ChatData getData() {
        return data;
    }

    /**
     *
     * @param data
     *     The data
     */
    public void setData(ChatData data) {
        this.data = data;
    }
}
