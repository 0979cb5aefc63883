/*
 * Holds a public playlist's name, art path and talk entries, with getters only.
 */
package com.meldalio.iosho.oshoplay.models;

import java.util.List;

/**
 * One public playlist with its talks.
 */
public class PublicPlaylistDetail {
    private String name;
    private String filePath;
    private List<TalkId> talks;

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Null when the reply carries no talks.
     */
    public List<TalkId> getTalks() {
        return talks;
    }
}
