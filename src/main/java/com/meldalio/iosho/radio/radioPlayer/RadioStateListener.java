/*
 * Callbacks for radio player state: buffering, loaded, play, pause, stop and metadata refresh.
 */
package com.meldalio.iosho.radio.radioPlayer;

import org.json.JSONObject;

public interface RadioStateListener {
    void onBufferingState(boolean isBuffering);
    void onLoaded(long duration);
    void onPlay();
    void onRadioPause();
    void onRadioStop();
    void onMetadataRefresh(JSONObject metaDataJSON);
}
