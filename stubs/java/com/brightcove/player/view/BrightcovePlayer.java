// Stand-in for Brightcove Player SDK (com.brightcove.player.view.BrightcovePlayer): an activity that runs its video view with its lifecycle.
package com.brightcove.player.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.brightcove.player.event.EventType;

/**
 * Subclasses set brightcoveVideoView before super.onCreate. Its "enterFullScreen" event makes the
 * window full screen; the video pauses in onPause and stops in onDestroy.
 */
public class BrightcovePlayer extends Activity {

    protected BaseVideoView brightcoveVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (brightcoveVideoView != null) {
            brightcoveVideoView.getEventEmitter().on(EventType.ENTER_FULL_SCREEN,
                    event -> getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (brightcoveVideoView != null) brightcoveVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        if (brightcoveVideoView != null) brightcoveVideoView.stopPlayback();
        super.onDestroy();
    }
}
