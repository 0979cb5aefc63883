// Stand-in for ExoMedia (com.devbrackets.android.exomedia.AudioPlayer): keeps a player's state and play head, decodes nothing.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;

import java.io.File;
import java.io.FileNotFoundException;

import stubs.media.MediaClock;

/**
 * prepareAsync reports onPrepared (buffer 100%) on the main looper, or onError when the source is
 * missing or a file that does not exist. The end of the medium reports onCompletion.
 */
public class AudioPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaClock clock = new MediaClock(this::onEnd);
    private Uri source;
    private boolean prepared;
    private float leftVolume = 1f, rightVolume = 1f;
    private int streamType;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompletionListener onSeekCompletionListener;
    private OnBufferUpdateListener onBufferUpdateListener;

    public AudioPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompletionListener(OnSeekCompletionListener listener) {
        onSeekCompletionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        onBufferUpdateListener = listener;
    }

    /** No wake lock is held: nothing plays. */
    public void setWakeMode(Context context, int mode) {
    }

    /**
     * Stored only: here it routes no audio, unlike the library.
     */
    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setDataSource(Uri uri) {
        stopPlayback();
        source = uri;
    }

    public void prepareAsync() {
        Uri uri = source;
        handler.post(() -> {
            if (uri != source) return;
            // Only a null or empty URI, or a file URI whose file is missing, fails here; other
            // sources prepare without being read, while the library loads the source.
            if (uri == null || uri.toString().isEmpty()
                    || ("file".equals(uri.getScheme()) && !new File(uri.getPath()).exists())) {
                if (onErrorListener != null) onErrorListener.onError(new FileNotFoundException(String.valueOf(uri)));
                return;
            }
            prepared = true;
            // Buffering jumps straight to 100 here; the library reports it as data loads.
            if (onBufferUpdateListener != null) onBufferUpdateListener.onBufferingUpdate(100);
            if (onPreparedListener != null) onPreparedListener.onPrepared();
        });
    }

    public boolean isPlaying() {
        return clock.isRunning();
    }

    public void start() {
        if (prepared) clock.start();
    }

    public void pause() {
        clock.pause();
    }

    public void seekTo(long milliseconds) {
        clock.seekTo(milliseconds);
        if (onSeekCompletionListener != null) handler.post(onSeekCompletionListener::onSeekComplete);
    }

    /**
     * The volumes are only stored; unlike the library, no sound level changes, since nothing
     * plays.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    /** Back to the state after setDataSource: it must be prepared again. */
    public void stopPlayback() {
        clock.reset();
        prepared = false;
    }

    public void release() {
        stopPlayback();
        source = null;
    }

    private void onEnd() {
        if (onCompletionListener != null) onCompletionListener.onCompletion();
    }
}
