/*
 * Holds a user's id and the talk they last listened to, mapped from JSON by Gson.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

public class UserDtl {

    /**
     * Gson reads and writes this field under the JSON key "_id".
     */
    @SerializedName("_id")
    private String id;

    private TalkWithoutSeries lastListenTalk;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TalkWithoutSeries getLastListenTalk() {
        return lastListenTalk;
    }

    public void setLastListenTalk(TalkWithoutSeries lastListenTalk) {
        this.lastListenTalk = lastListenTalk;
    }
}
