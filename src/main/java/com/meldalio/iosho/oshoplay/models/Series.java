/*
 * Gson-mapped series model with the JSON key "_id" mapped to id. It also has static factories that
 * wrap other talk shapes into a Series. Each factory fills only the talks list and leaves id,
 * title, description, filePath and total null, so the result serves as a container of talks.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Series {

    @SerializedName("_id")
    private String id;
    private String title;
    private String description;
    private String filePath;
    private List<Talks> talks;
    private Total total;

    public String getId() {
        return id;
    }

    public void setId(String _id) {
        this.id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Total getTotal() {
        return total;
    }

    public void setTotal(Total total) {
        this.total = total;
    }

    public List<Talks> getTalks() {
        return talks;
    }

    public void setTalks(List<Talks> talks) {
        this.talks = talks;
    }

    /**
     * Wraps each TalkId's talk in a new Talks and sets that talk's thumbnail to filePath. A null
     * list throws NullPointerException in the loop.
     */
    public static Series convertToSeries(List<TalkId> talkId, String filePath) {
        Series series = new Series();
        List<Talks> talks = new ArrayList<>();
        for (TalkId talkids : talkId) {
            Talks talksObj = new Talks();
            talksObj.setTalk(talkids.getTalk());
            talksObj.getTalk().setThumbnail(filePath);
            talks.add(talksObj);
        }

        series.setTalks(talks);
        return series;
    }

    /**
     * Produces a series whose talks list has exactly one entry.
     */
    public static Series convertToSeries(Talks talks) {
        Series series = new Series();
        List<Talks> talkList = new ArrayList<>();
        talkList.add(talks);
        series.setTalks(talkList);
        return series;
    }

    /**
     * Each entry is added through the two-argument setTalk overload with true. An empty input list
     * gives a series with an empty talks list.
     */
    public static Series convertToSeries(List<TalkWithoutSeries> talkWithoutSeriesList) {
        Series series = new Series();
        List<Talks> talks = new ArrayList<>();
        for (TalkWithoutSeries talkWithoutSeries : talkWithoutSeriesList) {
            Talks talksObj = new Talks();
            talksObj.setTalk(talkWithoutSeries, true);
            talks.add(talksObj);
        }
        series.setTalks(talks);
        return series;
    }

    /**
     * The given list is stored as it is, without a copy, so later changes to it show up in the
     * series.
     */
    public static Series addTalksToSeries(List<Talks> talksList) {
        Series series = new Series();
        series.setTalks(talksList);
        return series;
    }
    /**
     * Builds a one-talk series from a SeriesId: the talk's id is the series id and its thumbnail
     * is the series file path. The setters after the constructor set id, title and thumbnail again
     * and add the duration. These fields therefore hold known values whatever the constructor does
     * with its arguments.
     */
    public static Series convertToSeries(SeriesId seriesId,String title,double duration) {
        Series series = new Series();
        TalkWithoutSeries talkWithoutSeries= new TalkWithoutSeries(seriesId.getId(),title,seriesId.getFilePath(),null,null);
        talkWithoutSeries.setId(seriesId.getId());
        talkWithoutSeries.setTitle(title);
        talkWithoutSeries.setDuration(duration);
        talkWithoutSeries.setThumbnail(seriesId.getFilePath());

                Talks talksObj = new Talks();
                talksObj.setTalk(talkWithoutSeries);
                List<Talks> talks = new ArrayList<>();
                talks.add(talksObj);
        series.setTalks(talks);
        return series;
    }
}
