/*
 * Holds the id and title of one talk or series hit, with getters only.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

/**
 * A talk or series search hit.
 */
public class SearchedRecord {
    @SerializedName("_id")
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
