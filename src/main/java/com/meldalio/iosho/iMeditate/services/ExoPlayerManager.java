/*
 * Wraps one SimpleExoPlayer built in the constructor with adaptive track selection and a shared
 * bandwidth meter, and first prepared with a source for the still-empty uriString. playStream
 * prepares a new source from a URL: an HLS source if the URL contains "m3u8" in any case,
 * otherwise a progressive one. The listener attached in the constructor steps through mPlayList
 * when an item ends: it tells listner the new index, then streams that URL, pauses after the last
 * item and reports onPlayingEnd on every end. mPlayList, playlistIndex and listner are
 * package-visible fields that no method here assigns.
 */
package com.meldalio.iosho.iMeditate.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class ExoPlayerManager {
    private static final String TAG = "ExoPlayerManager";

    private static ExoPlayerManager mInstance = null;
    private SimpleExoPlayer mPlayer;
    Context mContext;
    /**
     * Static, so one bandwidth meter serves track selection and data loading for every instance.
     */
    private final static DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Holds the last URL given to playStream; it is empty until the first call.
     */
    String uriString = "";
    ArrayList<String> mPlayList = null;
    /**
     * Index into mPlayList of the item now playing, starting at 0.
     */
    Integer playlistIndex = 0;



    /**
     * Receives the new index when the playlist advances and an end signal whenever playback ends.
     */
    ExoPlayerCallBacks.playerCallBack listner;
    public ExoPlayerManager(Context paramContext) {
        mContext = paramContext;
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        mPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        // uriString is still empty here, so this first source points at an empty URI until
        // playStream prepares a real one.
        Uri uri = Uri.parse(uriString);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getApplicationInfo().name), BANDWIDTH_METER);
        BaseMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        mPlayer.prepare(videoSource);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.i(TAG, "onTimelineChanged: ");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.i(TAG, "onTracksChanged: ");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.i(TAG, "onLoadingChanged: ");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i(TAG, "onPlayerStateChanged: ");
                // Advances only while a next item exists; e.g. with 3 URLs, the end of index 0
                // gives 0+1<3, moving to index 1, while the end of index 2 gives 2+1==3 and
                // pauses.
                if (playbackState == Player.STATE_ENDED && mPlayList != null && playlistIndex + 1 < mPlayList.size()){
                    Log.e(TAG,"Song Changed...");
                    playlistIndex++;
                    listner.onItemClickOnItem(playlistIndex);
                    playStream(mPlayList.get(playlistIndex));
                } else if (playbackState == Player.STATE_ENDED && mPlayList != null && playlistIndex + 1 == mPlayList.size()) {
                    // Check if this is the end of the playlist
                    mPlayer.setPlayWhenReady(false); // Pause the player to prevent further playback
                }
                // Runs on every ENDED state, including one that has just moved on to the next
                // item, so listeners get an end signal per item.
                if (playbackState == Player.STATE_ENDED && listner != null) {
                    listner.onPlayingEnd();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.i(TAG, "onRepeatModeChanged: ");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.i(TAG, "onShuffleModeEnabledChanged: ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.i(TAG, "onPlayerError: ");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.i(TAG, "onPositionDiscontinuity: ");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.i(TAG, "onPlaybackParametersChanged: ");
            }

            @Override
            public void onSeekProcessed() {
                Log.i(TAG, "onSeekProcessed: ");
            }
        });
    }



    public void playStream(String urlToPlay) {
        // Media for playStream is loaded over HTTP, with a user agent built from the application
        // name.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(mContext, mContext.getApplicationInfo().name));
        this.uriString = urlToPlay;
        Uri uri = Uri.parse(uriString);
        String array[] = uriString.split("\\.");
        BaseMediaSource mediaSource;
        // The check looks anywhere in the upper-cased URL, so "list.m3u8", "LIST.M3U8" or an m3u8
        // query parameter all pick HLS.
        if (uriString.toUpperCase().contains("M3U8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            Uri videoUri = Uri.parse(urlToPlay);
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        }
        // ExoPlayer's prepare with one argument resets the position and replaces the current
        // source; whether playback starts depends on the playWhenReady value already set.
        mPlayer.prepare(mediaSource);
    }


    /**
     * The argument is inverted: true pauses playback and false resumes it.
     */
    public void stopPlayer(boolean state) {
        mPlayer.setPlayWhenReady(!state);
    }

    public void destroyPlayer() {
        // stop() halts playback and frees media resources, but the player object stays and can be
        // prepared again.
        mPlayer.stop();
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }


}
