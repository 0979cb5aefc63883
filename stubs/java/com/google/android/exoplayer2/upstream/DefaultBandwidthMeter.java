// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter): nothing is transferred, so nothing to measure.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
