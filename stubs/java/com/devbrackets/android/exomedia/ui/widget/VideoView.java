// Stand-in for ExoMedia (com.devbrackets.android.exomedia.ui.widget.VideoView): a view that keeps a player's state and play head, decodes nothing.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import stubs.media.MediaClock;

/** setVideoURI prepares on the main looper (onPrepared); the end of the medium reports onCompletion. */
public class VideoView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaClock clock = new MediaClock(this::onEnd);
    private final VideoControls videoControls;
    private Uri uri;
    private boolean prepared;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controls are always created and added at the bottom here; the library lets a layout
        // attribute leave them out.
        videoControls = new VideoControls(context, this);
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        clock.reset();
        prepared = false;
        if (uri == null) return;
        // Prepares without reading the URI, so any non-null URI reports onPrepared, while the
        // library loads the media and can fail.
        handler.post(() -> {
            if (uri != this.uri) return;
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared();
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void start() {
        if (prepared) clock.start();
    }

    public void pause() {
        clock.pause();
    }

    public boolean isPlaying() {
        return clock.isRunning();
    }

    public void seekTo(long milliseconds) {
        clock.seekTo(milliseconds);
    }

    public long getCurrentPosition() {
        return clock.getPosition();
    }

    public long getDuration() {
        return prepared ? clock.getDuration() : 0;
    }

    public void stopPlayback() {
        clock.reset();
    }

    public void release() {
        stopPlayback();
        prepared = false;
        uri = null;
    }

    private void onEnd() {
        if (onCompletionListener != null) onCompletionListener.onCompletion();
    }
}
