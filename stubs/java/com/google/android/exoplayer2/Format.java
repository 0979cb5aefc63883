// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.Format): the fields read of a track's format.
package com.google.android.exoplayer2;

public class Format {
    public final String label;
    public final String sampleMimeType;
    public final String language;

    public Format(String label, String sampleMimeType, String language) {
        this.label = label;
        this.sampleMimeType = sampleMimeType;
        this.language = language;
    }
}
