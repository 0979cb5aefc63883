/*
 * Holds a subtitle option's display name together with the renderer, group and track indexes that
 * locate it.
 */
package com.meldalio.iosho.tv.models;

public class SubtitleTrackInfo {
    public String displayName;
    public int trackIndex; // Track index within the group
    public int groupIndex;
    public int rendererIndex;

    public SubtitleTrackInfo(String displayName, int trackIndex, int groupIndex, int rendererIndex) {
        this.displayName = displayName;
        this.trackIndex = trackIndex;
        this.groupIndex = groupIndex;
        this.rendererIndex = rendererIndex;
    }
}
