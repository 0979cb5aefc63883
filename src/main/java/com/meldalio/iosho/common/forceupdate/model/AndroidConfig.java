/*
 * Gson-mapped model for one platform's version settings, binding the JSON keys platform, supported
 * and latest to fields through @SerializedName.
 */
package com.meldalio.iosho.common.forceupdate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AndroidConfig
{
    @SerializedName("platform")
    @Expose
    private String platform;

    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        this.platform = platform;
    }

    /**
     * Supported and latest are each read by ForceUpdateRepository; if either key is absent the
     * field stays null and the repository reports an error instead of comparing versions.
     */
    @SerializedName("supported")
    @Expose
    private Version supported;

    public Version getSupported()
    {
        return supported;
    }

    public void setSupported(Version supported)
    {
        this.supported = supported;
    }

    @SerializedName("latest")
    @Expose
    private Version latest;

    public Version getLatest()
    {
        return latest;
    }

    public void setLatest(Version latest)
    {
        this.latest = latest;
    }
}
