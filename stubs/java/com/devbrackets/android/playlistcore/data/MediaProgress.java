// Stand-in for playlistcore (com.devbrackets.android.playlistcore.data.MediaProgress): position and duration in ms.
package com.devbrackets.android.playlistcore.data;

public class MediaProgress {

    private final long position;
    private final int bufferPercent;
    private final long duration;

    public MediaProgress(long position, int bufferPercent, long duration) {
        this.position = position;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Unlike the library, this stub has no getter that returns bufferPercent as an int.
     */
    public float getBufferPercentFloat() {
        return bufferPercent / 100f;
    }
}
