// Stand-in for playlistcore (com.devbrackets.android.playlistcore.api.MediaPlayerApi): a player the manager may hand items to.
package com.devbrackets.android.playlistcore.api;

/**
 * The manager plays an item on the first registered player whose handlesItem is true, else on
 * its own player. It polls the player each second for progress; a player that stopped at its
 * duration has completed the item.
 */
public interface MediaPlayerApi<I extends PlaylistItem> {
    boolean handlesItem(I item);

    /** Loads the item and starts it. */
    void playItem(I item);

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void seekTo(long milliseconds);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercent();
}
