// Stand-in for Brightcove Player SDK (com.brightcove.player.edge.Catalog): looks videos up by id without the Playback API.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

/**
 * There is no Brightcove account to ask, so any non-empty id names a video; an empty or missing
 * id answers onError. The answer comes on the main looper.
 */
public class Catalog {

    public Catalog(EventEmitter eventEmitter, String account, String policy) {
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoId == null || videoId.trim().isEmpty()) {
                listener.onError("Video not found: " + videoId);
            } else {
                listener.onVideo(new Video(videoId));
            }
        });
    }

    public static class Builder {
        public Builder(EventEmitter eventEmitter, String account) {
        }

        public Builder setBaseURL(String baseUrl) {
            return this;
        }

        public Builder setPolicy(String policy) {
            return this;
        }

        public Catalog build() {
            return new Catalog(null, null, null);
        }
    }
}
