// Stand-in for playlistcore (com.devbrackets.android.playlistcore.manager.ListPlaylistManager): a list playlist with its own plain player.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.PlaylistItem;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubs.media.MediaClock;

/**
 * Holds the items and the current position (-1: none). play starts the current item on the
 * first registered MediaPlayerApi that handles it, else on the manager's own plain player, and
 * keeps the media service started while it plays. Listeners hear item changes and state changes
 * on the main thread, as from the library's service; progress listeners hear the progress each
 * second. At the end of an item next() is asked for the following one and played, unless next()
 * already started playback itself; past the end playback stops. invokeNext/invokePrevious do the
 * same with next()/previous().
 */
public class ListPlaylistManager<I extends PlaylistItem> {

    public static final int INVALID_POSITION = -1;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Application application;
    private final Class<? extends Service> mediaServiceClass;
    private final List<MediaPlayerApi<I>> mediaPlayers = new ArrayList<>();
    private final List<PlaylistListener<? super I>> playlistListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressPoll = this::pollProgress;
    private final MediaClock ownPlayer = new MediaClock(this::onItemCompleted);
    private MediaPlayerApi<I> currentPlayer;
    private List<I> items = new ArrayList<>();
    private int currentPosition = INVALID_POSITION;
    private long id = INVALID_POSITION;
    private PlaybackState currentPlaybackState = PlaybackState.STOPPED;
    private PlaybackState stateBeforeSeek;
    private MediaProgress currentProgress;
    private PlaylistItemChange<I> currentItemChange;
    private int playCount;

    public ListPlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        this.application = application;
        this.mediaServiceClass = mediaServiceClass;
    }

    public List<I> getItems() {
        return items;
    }

    public void setParameters(List<I> items, int startIndex) {
        this.items = items == null ? new ArrayList<>() : items;
        setCurrentPosition(startIndex);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public int getItemCount() {
        return items.size();
    }

    public I getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public I getCurrentItem() {
        return getItem(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = Math.max(INVALID_POSITION, Math.min(position, getItemCount() - 1));
    }

    /** Moves on one item; past the last the position becomes -1. */
    public I next() {
        currentPosition = currentPosition + 1 < getItemCount() ? currentPosition + 1 : INVALID_POSITION;
        return getCurrentItem();
    }

    /** Moves back one item; before the first the position becomes -1. */
    public I previous() {
        currentPosition = currentPosition > 0 ? currentPosition - 1 : INVALID_POSITION;
        return getCurrentItem();
    }

    /** Stops playback and forgets the position; the items stay. */
    public void reset() {
        stopPlayer();
        currentPosition = INVALID_POSITION;
        currentPlaybackState = PlaybackState.STOPPED;
    }

    public List<MediaPlayerApi<I>> getMediaPlayers() {
        return mediaPlayers;
    }

    public void registerPlaylistListener(PlaylistListener<? super I> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<? super I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void play(List<I> items, int startIndex, long seekPosition, boolean startPaused) {
        setParameters(items, startIndex);
        play(seekPosition, startPaused);
    }

    public void play(long seekPosition, boolean startPaused) {
        playCount++;
        stopPlayer();
        I item = getCurrentItem();
        if (item == null) {
            setPlaybackState(PlaybackState.STOPPED);
            return;
        }
        application.startService(new Intent(application, mediaServiceClass));
        currentPlayer = null;
        for (MediaPlayerApi<I> player : mediaPlayers) {
            if (player.handlesItem(item)) {
                currentPlayer = player;
                break;
            }
        }
        PlaylistItemChange<I> change = currentItemChange = new PlaylistItemChange<>(item, currentPosition > 0, currentPosition + 1 < getItemCount());
        onMainThread(() -> {
            onPlaylistItemChanged(item, change.getHasNext(), change.getHasPrevious());
            for (PlaylistListener<? super I> listener : new ArrayList<>(playlistListeners)) {
                listener.onPlaylistItemChanged(item, change.getHasNext(), change.getHasPrevious());
            }
        });
        // As in the library, the service prepares and starts the item after play() has returned.
        int plays = playCount;
        handler.post(() -> {
            if (playCount != plays) return;
            setPlaybackState(PlaybackState.PREPARING);
            if (currentPlayer != null) {
                currentPlayer.playItem(item);
                currentPlayer.seekTo(seekPosition);
                if (startPaused) currentPlayer.pause();
            } else {
                ownPlayer.seekTo(seekPosition);
                if (!startPaused) ownPlayer.start();
            }
            // PLAYING or PAUSED is set right after playItem here; playlistcore waits for the media
            // player's prepared callback before it reports PLAYING.
            setPlaybackState(startPaused ? PlaybackState.PAUSED : PlaybackState.PLAYING);
            pollProgress();
        });
    }

    /** Called on every item change before the listeners; returns whether it was handled. */
    public boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious) {
        return false;
    }

    public void invokePausePlay() {
        switch (currentPlaybackState) {
            case PLAYING:
                if (currentPlayer != null) currentPlayer.pause(); else ownPlayer.pause();
                setPlaybackState(PlaybackState.PAUSED);
                break;
            case PAUSED:
                if (currentPlayer != null) currentPlayer.play(); else ownPlayer.start();
                setPlaybackState(PlaybackState.PLAYING);
                break;
            case STOPPED:
            case ERROR:
                play(0, false);
                break;
            default:
                break;
        }
    }

    public void invokeNext() {
        advance(this::next);
    }

    public void invokePrevious() {
        advance(this::previous);
    }

    public void invokeStop() {
        stopPlayer();
        setPlaybackState(PlaybackState.STOPPED);
        application.stopService(new Intent(application, mediaServiceClass));
    }

    public void invokeSeekStarted() {
        if (currentPlaybackState == PlaybackState.PLAYING || currentPlaybackState == PlaybackState.PAUSED) {
            stateBeforeSeek = currentPlaybackState;
            setPlaybackState(PlaybackState.SEEKING);
        }
    }

    public void invokeSeekEnded(long seekPosition) {
        if (currentPlayer != null) currentPlayer.seekTo(seekPosition); else ownPlayer.seekTo(seekPosition);
        if (currentPlaybackState == PlaybackState.SEEKING) {
            setPlaybackState(stateBeforeSeek);
        }
        updateProgress();
    }

    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }

    public PlaylistItemChange<I> getCurrentItemChange() {
        return currentItemChange;
    }

    public PlaybackState getCurrentPlaybackState() {
        return currentPlaybackState;
    }

    private void advance(Supplier<I> step) {
        int plays = playCount;
        I item = step.get();
        if (playCount != plays) return;
        if (item != null) play(0, false); else invokeStop();
    }

    private void setPlaybackState(PlaybackState state) {
        currentPlaybackState = state;
        onMainThread(() -> {
            for (PlaylistListener<? super I> listener : new ArrayList<>(playlistListeners)) {
                listener.onPlaybackStateChanged(state);
            }
        });
    }

    /** Runs a listener call now on the main thread, else posts it there. */
    private void onMainThread(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) call.run(); else handler.post(call);
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressPoll);
        if (currentPlayer != null) currentPlayer.stop();
        ownPlayer.reset();
    }

    private void updateProgress() {
        if (currentPlayer != null) {
            currentProgress = new MediaProgress(currentPlayer.getCurrentPosition(), currentPlayer.getBufferedPercent(), currentPlayer.getDuration());
        } else {
            currentProgress = new MediaProgress(ownPlayer.getPosition(), 100, ownPlayer.getDuration());
        }
    }

    private void pollProgress() {
        handler.removeCallbacks(progressPoll);
        updateProgress();
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressUpdated(currentProgress);
        }
        if (currentPlayer != null && currentPlaybackState == PlaybackState.PLAYING && !currentPlayer.isPlaying()
                && currentPlayer.getDuration() > 0 && currentPlayer.getCurrentPosition() >= currentPlayer.getDuration()) {
            onItemCompleted();
            return;
        }
        handler.postDelayed(progressPoll, PROGRESS_INTERVAL_MS);
    }

    private void onItemCompleted() {
        updateProgress();
        advance(this::next);
    }
}
