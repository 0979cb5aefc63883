package com.meldalio.iosho.iMeditate.pages;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.meldalio.iosho.R;

/**
 * Landscape full-screen player. It starts a video at the position the caller passed and returns
 * the position reached as the activity result.
 */
public class MeditationFullScreen extends BrightcovePlayer {

    private BrightcoveExoPlayerVideoView brightcoveVideoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation_full_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);

        brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view2);
        initMediaController(brightcoveVideoView);

        // Get the Intent that started this Activity
        Intent intent = getIntent();
        String videoId = intent.getStringExtra("VIDEO_ID");
        // Starts from 0 when the caller passes no position.
        long playbackPosition = intent.getLongExtra("PLAYBACK_POSITION", 0);

        Catalog catalog = new Catalog.Builder(brightcoveVideoView.getEventEmitter(), getString(R.string.bright_cove_account_id))
                .setBaseURL("https://edge.api.brightcove.com/playback/v1")
                .setPolicy(getString(R.string.policy))
                .build();

        // The lookup is asynchronous, so seeking and playback wait until the video arrives.
        // videoId is null when the extra is absent.
        catalog.findVideoByID(videoId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                brightcoveVideoView.add(video);
                // The video is added before seeking so there is media to seek in. The int cast
                // keeps only the low 32 bits, so positions above Integer.MAX_VALUE (about 24.8
                // days) would wrap.
                brightcoveVideoView.seekTo((int) playbackPosition);
                brightcoveVideoView.start();
            }
        });

        // On completion the result is updated, but the activity stays open until back or the
        // button closes it.
        initButtonListeners();

    }

    private void initMediaController(final BrightcoveExoPlayerVideoView brightcoveVideoView) {
        // Here we set the media controller on the video view.
        brightcoveVideoView.setMediaController(new BrightcoveMediaController(brightcoveVideoView, R.layout.my_media_controller));
        // Now we use a helper method to connect the button in the custom media controller
        initButtons(brightcoveVideoView);

        // Buttons are reinitialized whenever the configuration changes
        brightcoveVideoView.getEventEmitter().on(EventType.CONFIGURATION_CHANGED,
                new EventListener() {
                    @Override
                    public void processEvent(Event event) {
                        initButtons(brightcoveVideoView);
                    }
                });
    }
    /**
     * Relabels the library's full-screen toggle as an exit control, because this activity already
     * is the full-screen view.
     */
    private void initButtons(final BrightcoveExoPlayerVideoView brightcoveVideoView) {
        // Selects the "full screen" button in the media controller, using its resource id
        Button fullScreenButton = (Button) brightcoveVideoView.findViewById(com.brightcove.player.R.id.full_screen);
        // Sets the button text
        fullScreenButton.setText(getString(com.brightcove.player.R.string.brightcove_controls_exit_full_screen));
        // Sets up the click listener, using a lambda to keep things concise
        fullScreenButton.setOnClickListener(v -> {
            // The result must be set before finish() so the caller receives it.
            sendPlaybackPositionBack();
            finish();
        });
    }

    private void initButtonListeners() {
        brightcoveVideoView.getEventEmitter().on(EventType.COMPLETED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                sendPlaybackPositionBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() finishes the activity, so the caller gets the latest
        // position. Each call replaces the previous result.
        sendPlaybackPositionBack();
        super.onBackPressed();
    }

    /**
     * Sets the current playback position as the activity result
     */
    private void sendPlaybackPositionBack() {
        // Getting our current playback position in milliseconds
        long currentPlaybackPosition = brightcoveVideoView.getCurrentPosition();
        // Creating an Intent that will be used to return our result
        Intent returnIntent = new Intent();
        // Add the playback position as an extra
        returnIntent.putExtra("UPDATED_PLAYBACK_POSITION", currentPlaybackPosition);
        // Finally, set the return intent on the Activity
        setResult(Activity.RESULT_OK, returnIntent);
    }


}
