/*
 * A read-only track reply: Gson fills status and message, and toString prints both.
 */
package com.meldalio.iosho.common.auth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the track endpoint: status 1 = ok.
 */
public class RegisterTrackResponse {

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

    @Override
    public String toString() {
        // Uses the fully qualified class name, for example
        // com.meldalio.iosho.common.auth.models.RegisterTrackResponse[status=1,message=ok].
        return RegisterTrackResponse.class.getName() + "[status=" + status + ",message=" + message + "]";
    }
}
