// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.Timeline): the prepared media, one window.
package com.google.android.exoplayer2;

public class Timeline {
    /** Duration of the single window in ms. */
    public final long durationMs;

    public Timeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
