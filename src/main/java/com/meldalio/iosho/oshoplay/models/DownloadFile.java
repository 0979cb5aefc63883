package com.meldalio.iosho.oshoplay.models;

/**
 * Download state of one list row: its position, whether the download finished, and the row's item
 * (a Talks or a TalkId).
 */
public class DownloadFile {
    private int position;
    private boolean downloaded;
    private Object item;

    public DownloadFile(int position, boolean downloaded, Object item) {
        this.position = position;
        this.downloaded = downloaded;
        this.item = item;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
