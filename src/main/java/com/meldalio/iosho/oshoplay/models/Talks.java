/*
 * Wraps one talk together with its download state, local file path and a playback progress value,
 * and is Serializable so whole instances can go through Java serialization. The five-argument
 * constructor builds the inner talk from a series entry, and setTalk(talk, isDownloaded) also
 * works out where the downloaded audio file sits.
 */
package com.meldalio.iosho.oshoplay.models;

import android.net.Uri;

import com.meldalio.iosho.iOSHO;

import java.io.File;
import java.io.Serializable;

public class Talks implements Serializable {

    private TalkWithoutSeries talk;
    private boolean isDownloaded;
    private String downloadedUri;
    private String progressId;
    /**
     * Starts at 0 until setProgress is called.
     */
    private int progress = 0;

    public Talks(){}

    public Talks(String talkId, String talkTitle, SeriesId seriesId, String filePath, double audioDuration) {
        // The series' file path becomes the talk's thumbnail. Duration is set only through
        // setDuration below, because this constructor call takes no duration.
        talk = new TalkWithoutSeries(talkId, talkTitle, seriesId.getFilePath(), seriesId.getId(), filePath);
        talk.setId(talkId);
        talk.setTitle(talkTitle);
        talk.setThumbnail(seriesId.getFilePath());
        talk.setSeriesId(seriesId.getId());
        talk.setFilePath(filePath);
        talk.setDuration(audioDuration);
    }

    public TalkWithoutSeries getTalk() {
        return talk;
    }

    /**
     * talk must be non-null, since its id names the file, and iOSHO.getInstance() must already
     * exist for its cache directory.
     */
    public void setTalk(TalkWithoutSeries talk, boolean isDownloaded) {
        this.talk = talk;
        this.isDownloaded = isDownloaded;
        // The path is built whatever isDownloaded says, e.g. id "abc" gives
        // "<cacheDir>/downloads/abc.mp3"; getPath() on a file Uri returns that plain path again.
        File file = new File(iOSHO.getInstance().getCacheDir().getAbsolutePath() + "/downloads/" + talk.getId() + ".mp3");
        downloadedUri = Uri.fromFile(file).getPath();
    }

    /**
     * Unlike the two-argument overload, this leaves isDownloaded and downloadedUri as they were.
     */
    public void setTalk(TalkWithoutSeries talk) {
        this.talk = talk;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getDownloadedUri() {
        return downloadedUri;
    }

    public void setDownloadedUri(String downloadedUri) {
        this.downloadedUri = downloadedUri;
    }

    public String getProgressId() {
        return progressId;
    }

    public void setProgressId(String progressId) {
        this.progressId = progressId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
