/*
 * Gson reads the reply's status and message into these fields; a missing status stays 0, which is
 * not the ok code 1.
 */
package com.meldalio.iosho.common.subscription.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the subscription update call: status 1 = ok.
 */
public class SubUpdateResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
