/*
 * Callbacks through which the playback service reports play, pause, stop, buffering and loaded
 * events to one screen.
 */
package com.meldalio.iosho.nothought.nothoughtPlayer;

import org.json.JSONObject;

public interface NothoughtStateListener {
    void onPlay();

    void onThoughtPause();

    void onThoughtStop();

    void onBufferingState(boolean buffering);

    void onLoaded(int duration);

    void onMetadataRefresh(JSONObject metaInfo);
}
