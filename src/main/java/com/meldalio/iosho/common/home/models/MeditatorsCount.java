/*
 * Gson model for three meditator counts, read from the keys past_24, past_7days and past_30days.
 * Each count is kept as a String, so it must be parsed before any arithmetic, and a missing key
 * leaves its field null.
 */
package com.meldalio.iosho.common.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeditatorsCount {
    /**
     * The field name past24 maps to the JSON key past_24.
     */
    @SerializedName("past_24")
    @Expose
    private String past24;

    @SerializedName("past_7days")
    @Expose
    private String past7days;

    @SerializedName("past_30days")
    @Expose
    private String past30days;

    public String getPast24() {
        return past24;
    }

    public void setPast24(String past24) {
        this.past24 = past24;
    }

    public String getPast7days() {
        return past7days;
    }

    public void setPast7days(String past7days) {
        this.past7days = past7days;
    }

    public String getPast30days() {
        return past30days;
    }

    public void setPast30days(String past30days) {
        this.past30days = past30days;
    }
}
