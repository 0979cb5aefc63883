/*
 * Pairs a Series with a separate list of Talks. The series field is public, while talks is reached
 * only through its accessors.
 */
package com.meldalio.iosho.oshoplay.models;

import java.util.List;

public class LocalSeriesList {
    public Series series;
    private List<Talks> talks;


    public void setSeries(Series series) {
        this.series = series;
    }

    public void setTalks(List<Talks> talks) {
        this.talks = talks;
    }

    public Series getSeries() {
        return series;
    }

    public List<Talks> getTalks() {
        return talks;
    }
}
