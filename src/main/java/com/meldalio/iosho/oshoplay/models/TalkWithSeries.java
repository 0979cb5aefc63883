/*
 * A Serializable, Gson-mapped talk that carries its SeriesId, with the JSON key "_id" mapped to
 * id. Its static converters turn it into Talks or TalkWithoutSeries. The TalkWithoutSeries
 * converters read getSeriesId().getId(), so they throw NullPointerException when seriesId is null.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TalkWithSeries implements Serializable {
    @SerializedName("_id")
    private String id;
    private String title;
    private String thumbnail;
    private SeriesId seriesId;
    /**
     * size and price are boxed and may be null. duration is primitive and defaults to 0.
     */
    private Float size;
    private double duration;
    private Double price;
    private String filePath;

    public static Talks getTalks(TalkWithSeries talkWithSeries) {

        // The duration is cast to int, which drops the fraction: 125.9 becomes 125. Thumbnail,
        // size and price are not passed to Talks.
        Talks talks = new Talks(talkWithSeries.getId(), talkWithSeries.getTitle(), talkWithSeries.getSeriesId(), talkWithSeries.getFilePath(), (int) talkWithSeries.getDuration());

        return talks;
    }

    public static List<TalkWithoutSeries> convertToTalkWithOutSeriesList(List<TalkWithSeries> talkWithSeriesList) {
        List<TalkWithoutSeries> talkWithoutSeriesList = new ArrayList<>();

        for (TalkWithSeries talkWithSeries : talkWithSeriesList) {
            // The series is passed as its id string only, and thumbnail goes before the series id
            // in the argument order. An empty input list returns an empty list.
            TalkWithoutSeries talkWithoutSeries = new TalkWithoutSeries(talkWithSeries.getId(), talkWithSeries.getTitle(), talkWithSeries.getThumbnail(), talkWithSeries.getSeriesId().getId(), talkWithSeries.getFilePath());
            talkWithoutSeriesList.add(talkWithoutSeries);
        }
        return talkWithoutSeriesList;
    }

    public static TalkWithoutSeries convertToTalkWithOutSeries(TalkWithSeries talkWithSeries) {
        // The single-item form of the list converter, with the same argument order and the same
        // null seriesId rule.
        TalkWithoutSeries talkWithoutSeries = new TalkWithoutSeries(talkWithSeries.getId(), talkWithSeries.getTitle(), talkWithSeries.getThumbnail(), talkWithSeries.getSeriesId().getId(), talkWithSeries.getFilePath());
        return talkWithoutSeries;
    }

    /**
     * Wraps seriesIdIn in a new SeriesId whose second argument is "". duration stays 0, and size
     * and price stay null.
     */
    public TalkWithSeries(String id, String title, String thumbnail, String seriesIdIn, String filePath) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.seriesId = new SeriesId(seriesIdIn, "");
        this.filePath = filePath;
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

    public SeriesId getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(SeriesId seriesId) {
        this.seriesId = seriesId;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
