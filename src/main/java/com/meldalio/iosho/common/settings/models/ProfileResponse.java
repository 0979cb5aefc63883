package com.meldalio.iosho.common.settings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldalio.iosho.common.auth.models.UserData;
import com.meldalio.iosho.common.network.models.BaseApiModel;

/**
 * Reply of the profile call: status, message and the user's details.
 */
public class ProfileResponse extends BaseApiModel {

    @SerializedName("data")
    @Expose
    private UserData data;

    public UserData getData() {
        return data;
    }
}
