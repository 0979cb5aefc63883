package com.meldalio.iosho.oshoplay.helpers.player;

import android.net.Uri;

import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.meldalio.iosho.oshoplay.models.MediaItem;

/**
 * Plays the video items of the playlist on a VideoView and keeps its controls' previous/next
 * buttons in step with the playlist.
 */
public class VideoApi implements MediaPlayerApi<MediaItem>, PlaylistListener<MediaItem> {

    public VideoView videoView;

    public VideoApi(VideoView videoView) {
        this.videoView = videoView;
    }

    // 2 = video
    @Override
    public boolean handlesItem(MediaItem item) {
        return item.getMediaType() == 2;
    }

    /**
     * Starts as soon as the view has prepared the item.
     */
    @Override
    public void playItem(MediaItem item) {
        videoView.setOnPreparedListener(videoView::start);
        videoView.setVideoURI(Uri.parse(item.getMediaUrl()));
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void play() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
    }

    @Override
    public void seekTo(long milliseconds) {
        videoView.seekTo(milliseconds);
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * A prepared item is wholly available (its duration is known), an unprepared one not at all.
     */
    @Override
    public int getBufferedPercent() {
        return videoView.getDuration() > 0 ? 100 : 0;
    }

    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        VideoControls controls = videoView.getVideoControls();
        if (controls != null) {
            controls.setPreviousButtonRemoved(!hasPrevious);
            controls.setNextButtonRemoved(!hasNext);
        }
        return false;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        return false;
    }
}
