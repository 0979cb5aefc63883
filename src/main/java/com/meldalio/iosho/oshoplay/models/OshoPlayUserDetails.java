package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

/**
 * The module's own user record: its id and plan.
 */
public class OshoPlayUserDetails {
    @SerializedName("_id")
    private String id;
    private String userPlan;

    public String getId() {
        return id;
    }

    public String getUserPlan() {
        return userPlan;
    }
}
