// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.SimpleExoPlayer): keeps a player's state and play head, decodes nothing.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import stubs.media.MediaClock;

/**
 * prepare goes BUFFERING, then on the main looper READY (or IDLE with onPlayerError when the
 * source has no URI). While READY and playWhenReady the play head runs; at its end the state is
 * ENDED. Renderers: video, audio, text.
 */
public class SimpleExoPlayer implements Player, Player.AudioComponent, Player.TextComponent {

    /**
     * ExoPlayer's default renderers also include a metadata renderer, so counts and indices differ
     * there.
     */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaClock clock = new MediaClock(this::onEnded);
    private final List<EventListener> listeners = new ArrayList<>();
    /**
     * Registered outputs never receive cues here; ExoPlayer sends them the subtitle cues of a
     * selected text track.
     */
    private final List<TextOutput> textOutputs = new ArrayList<>();
    private final DefaultTrackSelector trackSelector;
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;

    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        clock.reset();
        setState(STATE_BUFFERING);
        for (EventListener l : new ArrayList<>(listeners)) l.onLoadingChanged(true);
        handler.post(() -> {
            if (mediaSource != source || playbackState != STATE_BUFFERING) return;
            for (EventListener l : new ArrayList<>(listeners)) l.onLoadingChanged(false);
            Uri uri = source.getUri();
            if (uri == null || uri.toString().isEmpty()) {
                setState(STATE_IDLE);
                ExoPlaybackException error = new ExoPlaybackException("Source error", new FileNotFoundException(String.valueOf(uri)));
                for (EventListener l : new ArrayList<>(listeners)) l.onPlayerError(error);
                return;
            }
            Timeline timeline = new Timeline(clock.getDuration());
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
                // Always reports no tracks, where ExoPlayer reports the media's track groups and
                // selections.
                l.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
            }
            setState(STATE_READY);
        });
    }

    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    @Override
    public AudioComponent getAudioComponent() {
        return this;
    }

    @Override
    public TextComponent getTextComponent() {
        return this;
    }

    /**
     * Volume is ignored; ExoPlayer scales the audio output by it.
     */
    @Override
    public void setVolume(float audioVolume) {
    }

    @Override
    public void addTextOutput(TextOutput listener) {
        textOutputs.add(listener);
    }

    @Override
    public void removeTextOutput(TextOutput listener) {
        textOutputs.remove(listener);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        updateClock();
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return clock.isRunning();
    }

    @Override
    public void seekTo(long positionMs) {
        clock.seekTo(positionMs);
        for (EventListener l : new ArrayList<>(listeners)) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        if (playbackState == STATE_ENDED && !clock.isEnded()) setState(STATE_READY);
        // A seek while ready buffers again, then is ready on the main looper.
        else if (playbackState == STATE_READY) {
            setState(STATE_BUFFERING);
            handler.post(() -> { if (playbackState == STATE_BUFFERING && mediaSource != null) setState(STATE_READY); });
        }
        // Called at once here; ExoPlayer reports it later, after its playback thread has handled
        // the seek.
        for (EventListener l : new ArrayList<>(listeners)) l.onSeekProcessed();
    }

    @Override
    public long getCurrentPosition() {
        return clock.getPosition();
    }

    @Override
    public long getDuration() {
        // Unset while buffering after a seek too; ExoPlayer gives the timeline's duration whenever
        // it has one.
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? clock.getDuration() : C.TIME_UNSET;
    }

    @Override
    public void stop() {
        mediaSource = null;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        textOutputs.clear();
    }

    private void setState(int state) {
        playbackState = state;
        updateClock();
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void updateClock() {
        if (playbackState == STATE_READY && playWhenReady) clock.start(); else clock.pause();
    }

    private void onEnded() {
        setState(STATE_ENDED);
    }
}
