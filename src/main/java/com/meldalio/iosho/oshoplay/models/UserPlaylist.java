/*
 * Holds one user playlist's id, name and talks as read from JSON; there are no setters.
 */
package com.meldalio.iosho.oshoplay.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A playlist the user made, with its talks.
 */
public class UserPlaylist {
    @SerializedName("_id")
    private String id;
    private String name;
    /**
     * Null when the reply has no talks field.
     */
    private List<Talks> talks;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Talks> getTalks() {
        return talks;
    }
}
