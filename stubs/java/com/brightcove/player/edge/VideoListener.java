// Stand-in for Brightcove Player SDK (com.brightcove.player.edge.VideoListener): the answer of a catalogue lookup.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
