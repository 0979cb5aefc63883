// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.trackselection.DefaultTrackSelector): keeps the parameters set.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultTrackSelector extends MappingTrackSelector {

    private Parameters parameters = new Parameters(new HashSet<>(), new HashMap<>(), false, false);

    public DefaultTrackSelector() {
    }

    /**
     * The factory is ignored.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(ParametersBuilder builder) {
        // Only stores the parameters; unlike ExoPlayer, no new track selection is made.
        parameters = builder.build();
    }

    public static final class Parameters {
        public final Set<Integer> disabledRenderers;
        public final Map<Integer, SelectionOverride> selectionOverrides;
        public final boolean forceHighestSupportedBitrate;
        public final boolean forceLowestBitrate;

        Parameters(Set<Integer> disabledRenderers, Map<Integer, SelectionOverride> selectionOverrides,
                   boolean forceHighestSupportedBitrate, boolean forceLowestBitrate) {
            this.disabledRenderers = disabledRenderers;
            this.selectionOverrides = selectionOverrides;
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            this.forceLowestBitrate = forceLowestBitrate;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private final Set<Integer> disabledRenderers;
        private final Map<Integer, SelectionOverride> selectionOverrides;
        private boolean forceHighestSupportedBitrate;
        private boolean forceLowestBitrate;

        ParametersBuilder(Parameters p) {
            disabledRenderers = new HashSet<>(p.disabledRenderers);
            selectionOverrides = new HashMap<>(p.selectionOverrides);
            forceHighestSupportedBitrate = p.forceHighestSupportedBitrate;
            forceLowestBitrate = p.forceLowestBitrate;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) disabledRenderers.add(rendererIndex); else disabledRenderers.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        /** One override per renderer: the group and tracks of the given groups to play. */
        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            // The groups argument is ignored; ExoPlayer keeps a separate override for each
            // renderer and track group array.
            selectionOverrides.put(rendererIndex, override);
            return this;
        }

        public ParametersBuilder setForceHighestSupportedBitrate(boolean force) {
            forceHighestSupportedBitrate = force;
            return this;
        }

        public ParametersBuilder setForceLowestBitrate(boolean force) {
            forceLowestBitrate = force;
            return this;
        }

        Parameters build() {
            // The Parameters share this builder's set and map, so later builder calls change them;
            // ExoPlayer's built Parameters never change.
            return new Parameters(disabledRenderers, selectionOverrides, forceHighestSupportedBitrate, forceLowestBitrate);
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = Arrays.copyOf(tracks, tracks.length);
        }
    }
}
