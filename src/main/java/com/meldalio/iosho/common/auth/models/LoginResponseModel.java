package com.meldalio.iosho.common.auth.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meldalio.iosho.common.network.models.BaseApiModel;

/**
 * Reply that opens a session: status true = ok, the session token and the user.
 */
public class LoginResponseModel extends BaseApiModel {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("data")
    @Expose
    private UserData data;

    public String getToken() {
        return token;
    }

    public UserData getData() {
        return data;
    }
}
