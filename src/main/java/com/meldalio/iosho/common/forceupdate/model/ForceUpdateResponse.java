/*
 * Top-level body of the version endpoint: Gson puts the JSON object under the key "android" into
 * config, which stays null if that key is absent.
 */
package com.meldalio.iosho.common.forceupdate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForceUpdateResponse
{
    @SerializedName("android")
    @Expose
    private AndroidConfig config;

    public AndroidConfig getConfig()
    {
        return config;
    }

    public void setConfig(AndroidConfig config)
    {
        this.config = config;
    }
}
