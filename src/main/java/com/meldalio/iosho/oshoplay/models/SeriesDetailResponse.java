package com.meldalio.iosho.oshoplay.models;

/**
 * Series detail reply: one series with its talks and totals.
 */
public class SeriesDetailResponse {
    private String message;
    private Series series;

    public String getMessage() {
        return message;
    }

    public Series getSeries() {
        return series;
    }
}
