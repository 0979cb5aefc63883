package com.meldalio.iosho.oshoplay.models;

/**
 * Totals of an album: number of talks and their summed duration in seconds.
 */
public class Total {
    private Integer count;
    private Double duration;

    public Integer getCount() {
        return count;
    }

    public Double getDuration() {
        return duration;
    }
}
