// Stand-in for Brightcove Player SDK (com.brightcove.player.model.Video): a catalogue video, known by its id.
package com.brightcove.player.model;

public class Video {

    private final String id;

    public Video(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Video{id=" + id + "}";
    }
}
