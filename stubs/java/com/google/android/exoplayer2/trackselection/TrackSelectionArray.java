// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.trackselection.TrackSelectionArray): the selections per renderer (none are made).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
