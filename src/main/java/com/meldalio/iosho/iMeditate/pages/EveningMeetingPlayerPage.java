/*
 * Plays one Brightcove video full screen and keeps a resume point for it in the shared iOSHO
 * state. onCreate sets up the view and listens for progress and error events. It then fetches the
 * video named by the "videoId" extra through a Catalog and, once playback has started, seeks to a
 * saved position if that position belongs to the same video. The progress listener keeps
 * videoProgress and videoDuration current, and storePlayback writes them out on onPause and
 * onStop. Two flags control that write: wantPlaybackCall turns saving off after an error has
 * already saved, and wantPlayback switches from saving to clearing when the user ends the session.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;

public class EveningMeetingPlayerPage extends BrightcovePlayer {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * When false, storePlayback clears the saved resume entry instead of writing the current
     * position; only the End button sets it to false.
     */
    private boolean wantPlayback = true;
    /**
     * Set to false by the error listener, so later onPause and onStop calls leave the position
     * saved at the error untouched.
     */
    private boolean wantPlaybackCall = true;
    /**
     * Last positive duration seen in a "progress" event; while it is still 0, storePlayback saves
     * nothing.
     */
    private int videoDuration = 0;
    private int videoProgress = 0;
    private String videoId;
    private View layoutPlayerClose;
    String lastSavedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the full-screen setup has to
        // come first.
        setWindow();
        setContentView(R.layout.evening_meeting_player);
        brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcoveVideoView);
        brightcoveVideoView.setBackgroundColor(getResources().getColor(R.color.black));

        initMediaController(brightcoveVideoView);

        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("videoId")) {
            videoId = getIntent().getStringExtra("videoId");
            Log.v(TAG, "videoId : " + videoId);
        }

        EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter();

        eventEmitter.on("progress", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Here we get the video duration and current position
                if (event.properties.containsKey("duration")) {
                    int duration = (int) event.properties.get("duration");
                    // Only positive values replace the stored ones, so a report of 0 keeps the
                    // last known duration and position instead of wiping them.
                    if (duration > 0) {
                        videoDuration = duration;
                    }
                }

                if (event.properties.containsKey("playheadPosition")) {
                    int videoPosition = (int) event.properties.get("playheadPosition");
                    if (videoPosition > 0) {
                        videoProgress = videoPosition;
                    }
                }
            }
        });

        eventEmitter.on("error", (EventListener) event -> {

            // Saves the last known position at once, then turns storePlayback off so the lifecycle
            // callbacks that follow cannot overwrite or clear this entry.
            iOSHO.getInstance().setEveningMeatingPlayBack(videoProgress, videoDuration, videoId);

            wantPlaybackCall = false;
        });

        String accountId = getString(R.string.bright_cove_account_id);
        String policyKey = getString(R.string.policy);

        Catalog catalog = new Catalog(eventEmitter, accountId, policyKey);
        catalog.findVideoByID(videoId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                Log.v(TAG, "onVideo: video = " + video);

                brightcoveVideoView.add(video);
                brightcoveVideoView.start();
                eventEmitter.emit("enterFullScreen");

                // Resume from the saved position once playback has started
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Runs one second after start and resumes only when all of these hold: the
                        // device is online, the saved time passes isEveningMeetingSavedAllow, the
                        // saved id matches videoId ignoring case, and the saved progress is
                        // positive; for example, saved ("abc", 90000) with videoId "ABC" seeks to
                        // 90000.
                        if (Utils.isInternetAvailable(EveningMeetingPlayerPage.this)
                                && Utils.isEveningMeetingSavedAllow(
                                EveningMeetingPlayerPage.this
                                , iOSHO.getInstance().getEMSavedTime())
                                &&
                                Utils.validStr(videoId)
                                && Utils.validStr(iOSHO.getInstance().getEMPlayBackVideoId())
                                && videoId.equalsIgnoreCase(iOSHO.getInstance().getEMPlayBackVideoId())
                                && iOSHO
                                .getInstance().getEMPlayBackProgres() > 0) {

                            brightcoveVideoView.seekTo(iOSHO.getInstance().getEMPlayBackProgres());
                            // The saved entry is reset right after it is used, so a later launch
                            // starts from the beginning unless a new position is stored.
                            iOSHO.getInstance().setEveningMeatingPlayBack(0, 0, "");

                        }

                    }
                }, 1 * 1000);

            }
        });

        //close button actions
        layoutPlayerClose = findViewById(R.id.layoutiMeditatePlayerClose);

        // The close button and back both only reveal the confirmation overlay; Cancel hides it
        // again and End leaves the player.
        findViewById(R.id.eveningMeetingCloseBtn).setOnClickListener(v -> {
            layoutPlayerClose.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            layoutPlayerClose.setVisibility(View.GONE);
        });
        findViewById(R.id.btnEnd).setOnClickListener(v -> {
            // Clearing wantPlayback before finish() makes the onPause and onStop that follow wipe
            // the saved entry rather than store the current position.
            wantPlayback = false;
            finish();
        });

    }

    @Override
    public void onBackPressed() {
        // Back never leaves the player directly; the user has to confirm with End.
        layoutPlayerClose.setVisibility(View.VISIBLE);
    }

    /**
     * Hide action bar, title bar, status bar, and handle Full Screen mode
     */
    private void setWindow() {
        //Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final int immersiveOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().getDecorView().setSystemUiVisibility(immersiveOptions);
    }

    /**
     * Disable the Brightcove MediaController on the given video view
     */
    public void initMediaController(final BaseVideoView _brightcoveVideoView) {
        _brightcoveVideoView.setMediaController((MediaController) null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        storePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // storePlayback runs from both onPause and onStop, so the entry holds whatever position
        // was current at the later of the two.
        storePlayback();
    }

    /**
     * Does nothing after an error. When saving, it needs a valid videoId and a duration above 0:
     * progress 30000 of 600000 for "abc" is stored, while a duration still at 0 stores nothing.
     */
    private void storePlayback() {
        if (wantPlaybackCall) {
            if (wantPlayback) {
                if (Utils.validStr(videoId) && videoDuration > 0) {
                    iOSHO.getInstance().setEveningMeatingPlayBack(videoProgress, videoDuration, videoId);
                }
            } else {
                iOSHO.getInstance().setEveningMeatingPlayBack(0, 0, "");
            }
        }
    }

}
