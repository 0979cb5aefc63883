/*
 * Groups search hits into three lists. Talks and series share the SearchedRecord type, while
 * public playlists use SearchedPlaylistRecord. Any list may be null when its key is absent.
 */
package com.meldalio.iosho.oshoplay.models;

import java.util.List;

public class SearchResult {
    /**
     * Talk hits and series hits have the same element type, so callers can only tell them apart by
     * which list holds them.
     */
    private List<SearchedRecord> talks;
    private List<SearchedRecord> seriesList;

    private List<SearchedPlaylistRecord> publicPlaylist;

    public List<SearchedPlaylistRecord> getPublicPlaylist() {
        return publicPlaylist;
    }

    public void setPublicPlaylist(List<SearchedPlaylistRecord> publicPlaylist) {
        this.publicPlaylist = publicPlaylist;
    }

    public List<SearchedRecord> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SearchedRecord> seriesList) {
        this.seriesList = seriesList;
    }

    public List<SearchedRecord> getTalks() {
        return talks;
    }

    public void setTalks(List<SearchedRecord> talks) {
        this.talks = talks;
    }
}
