// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Only stores the meter; nothing adapts.
 */
public class AdaptiveTrackSelection {

    public static class Factory implements TrackSelection.Factory {
        private final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
