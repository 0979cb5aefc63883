package com.meldalio.iosho.iMeditate.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the community comment list: the root comments, newest first, each with its replies.
 */
public class ImeditateCommentsResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("comments")
    @Expose
    private List<ImeditateComments> imeditateComments;

    public List<ImeditateComments> getImeditateComments() {
        return imeditateComments;
    }
}
