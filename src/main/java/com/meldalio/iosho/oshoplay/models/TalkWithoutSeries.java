/*
 * Holds one talk whose series is given as a plain id string, and converts lists of such talks into
 * TalkWithSeries objects. The conversion carries over id, title, thumbnail, series id, file path
 * and duration. The class is Serializable, so instances can be written with Java serialization.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Talk that names its series by id only. Also the row of the downloads table, keyed by id;
 * position is the talk's row on screen and is not stored.
 */
public class TalkWithoutSeries implements Serializable {
    @SerializedName("_id")
    private String id;
    private String title;
    private String thumbnail;
    private String seriesId;
    private String filePath;
    /**
     * This is a primitive, so a talk read without a duration holds 0.
     */
    private double duration;
    /**
     * Seconds listened so far; only kept for downloaded talks.
     */
    private Double lastPlaybackPosition;
    /**
     * Only ever written: it has no getter, and the converter does not copy it.
     */
    private int position;

    /**
     * Duration stays 0, lastPlaybackPosition stays null and position stays 0 until they are set.
     */
    public TalkWithoutSeries(String id, String title, String thumbnail, String seriesId, String filePath) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.seriesId = seriesId;
        this.filePath = filePath;
    }

    /**
     * Wraps each talk's series id in a SeriesId with an empty file path.
     */
    public static List<TalkWithSeries> convertToTalkWithSeriesList(List<TalkWithoutSeries> talkWithoutSeriesList) {
        // Builds a new list in input order. An empty input gives an empty list, and a null input
        // throws NullPointerException at the loop.
        List<TalkWithSeries> talkWithSeriesList = new ArrayList<>();
        for (TalkWithoutSeries talk : talkWithoutSeriesList) {
            TalkWithSeries talkWithSeries = new TalkWithSeries(talk.getId(), talk.getTitle(), talk.getThumbnail(), talk.getSeriesId(), talk.getFilePath());
            // The constructor takes no duration, so it is copied here. lastPlaybackPosition and
            // position are not carried over.
            talkWithSeries.setDuration(talk.getDuration());
            talkWithSeriesList.add(talkWithSeries);
        }
        return talkWithSeriesList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * May be null, as for a talk that is not downloaded; unboxing it to a double would then throw.
     */
    public Double getLastPlaybackPosition() {
        return lastPlaybackPosition;
    }

    public void setLastPlaybackPosition(Double lastPlaybackPosition) {
        this.lastPlaybackPosition = lastPlaybackPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
