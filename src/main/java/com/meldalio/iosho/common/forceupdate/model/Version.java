package com.meldalio.iosho.common.forceupdate.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A version entry ("supported" or "latest") of the Android config: its version code.
 */
public class Version
{
    @SerializedName("number")
    @Expose
    private int number;

    public int getNumber()
    {
        return number;
    }
}
