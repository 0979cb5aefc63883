// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.trackselection.TrackSelection).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
