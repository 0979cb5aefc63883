// Stand-in for Brightcove Player SDK (com.brightcove.player.view.BaseVideoView): keeps a player's state and play head, decodes nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

import stubs.media.MediaClock;

/**
 * add(video) makes it current and emits "readyToPlay" on the main looper. While playing,
 * "progress" (Integer "duration" and "playheadPosition", ms) is emitted each 500 ms;
 * "completed" at the end, "stop" on stopPlayback, "configurationChanged" on a configuration
 * change. Times are int ms.
 */
public abstract class BaseVideoView extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final EventEmitter eventEmitter = new EventEmitter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaClock clock = new MediaClock(this::onCompleted);
    private final Runnable progress = this::emitProgress;
    private Video video;
    private boolean ready;
    private View mediaControllerView;

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void add(Video video) {
        this.video = video;
        ready = false;
        clock.reset();
        handler.post(() -> {
            if (this.video != video) return;
            ready = true;
            eventEmitter.emit(EventType.READY_TO_PLAY, times());
        });
    }

    public void clear() {
        stopPlayback();
        video = null;
        ready = false;
    }

    public void start() {
        if (video == null) return;
        if (!ready) {
            handler.post(this::start);
            return;
        }
        clock.start();
        emitProgress();
    }

    public void pause() {
        clock.pause();
        handler.removeCallbacks(progress);
    }

    public void seekTo(int msec) {
        clock.seekTo(msec);
    }

    public void stopPlayback() {
        pause();
        clock.reset();
        eventEmitter.emit(EventType.STOP);
    }

    public boolean isPlaying() {
        return clock.isRunning();
    }

    public int getCurrentPosition() {
        return (int) clock.getPosition();
    }

    public int getDuration() {
        return ready ? (int) clock.getDuration() : 0;
    }

    /** The controller's layout goes on top of the video; null removes it. */
    public void setMediaController(BrightcoveMediaController controller) {
        if (mediaControllerView != null) removeView(mediaControllerView);
        mediaControllerView = controller == null ? null : controller.getView();
        if (mediaControllerView != null) addView(mediaControllerView);
    }

    /** A platform controller is not shown over this view; null removes the current one. */
    public void setMediaController(MediaController controller) {
        setMediaController((BrightcoveMediaController) null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        eventEmitter.emit(EventType.CONFIGURATION_CHANGED);
    }

    private Map<String, Object> times() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("duration", getDuration());
        properties.put("playheadPosition", getCurrentPosition());
        return properties;
    }

    private void emitProgress() {
        handler.removeCallbacks(progress);
        eventEmitter.emit(EventType.PROGRESS, times());
        if (clock.isRunning()) handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
    }

    private void onCompleted() {
        handler.removeCallbacks(progress);
        eventEmitter.emit(EventType.PROGRESS, times());
        eventEmitter.emit(EventType.COMPLETED);
    }
}
