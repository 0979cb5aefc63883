package com.meldalio.iosho.oshoplay.models;

/**
 * Entry of a public playlist's talk list: the talk under "talk" plus the row's download progress.
 */
public class TalkId {
    private TalkWithoutSeries talk;
    private int progress = 0;

    public TalkWithoutSeries getTalk() {
        return talk;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
