// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.trackselection.MappingTrackSelector): the tracks per renderer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** Nothing is demuxed, so every renderer (video, audio, text) is mapped no track groups. */
public abstract class MappingTrackSelector {

    private final MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(
            new TrackGroupArray[]{new TrackGroupArray(), new TrackGroupArray(), new TrackGroupArray()});

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }
}
