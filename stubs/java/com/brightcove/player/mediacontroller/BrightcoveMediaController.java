// Stand-in for Brightcove Player SDK (com.brightcove.player.mediacontroller.BrightcoveMediaController): the app's controls layout over a video view.
package com.brightcove.player.mediacontroller;

import android.view.LayoutInflater;
import android.view.View;

import com.brightcove.player.R;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BaseVideoView;

/** Its full_screen button, when the layout has one, emits "enterFullScreen". */
public class BrightcoveMediaController {

    private final View view;

    public BrightcoveMediaController(BaseVideoView videoView, int layoutId) {
        view = LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, false);
        View fullScreen = view.findViewById(R.id.full_screen);
        if (fullScreen != null) {
            fullScreen.setOnClickListener(v -> videoView.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN));
        }
    }

    public View getView() {
        return view;
    }
}
