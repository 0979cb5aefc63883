/*
 * Plays one video, named by the "videoId" intent extra, full screen through a player obtained from
 * ExoPlayerManager, and remembers how far the user got by passing progress, duration and id to
 * iOSHO. If the id, saved time and network checks in handleSavedPlayback pass, it resumes from the
 * saved position. A listener on the player keeps the screen awake while playing, records the
 * duration once the player is ready and starts a one-second loop that updates videoProgress. The
 * flags wantPlayback, wantPlaybackCall and isActivityFinishing decide whether storePlayback
 * writes, clears or does nothing, and whether lifecycle callbacks may still touch the player. A
 * close button hides itself after five seconds and comes back on a tap; it and Back open a
 * confirmation layout whose End button clears the saved entry and finishes.
 */
package com.meldalio.iosho.iMeditate.pages.SproutPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.services.ExoPlayerManager;

public class EveningMeetingSproutPlayer extends AppCompatActivity{
    private final String TAG = this.getClass().getSimpleName();

    private PlayerView exoplayerVideoView;
    private SimpleExoPlayer player;
    private ImageView eveningMeetingCloseBtn;
    private String videoId;
    private View layoutPlayerClose;
    private View touchOverlay;

    /**
     * Becomes false once the video reaches its end, the user ends playback or dismisses the error dialog. After that,
     * stopAndReleasePlayer skips storing, and storePlayback clears the saved entry instead of
     * writing it.
     */
    private boolean wantPlayback = true;
    /**
     * Set to false in onPlayerError right after the error-time progress is written; from then on
     * storePlayback returns at once, so neither a later store nor a clear overwrites that value.
     */
    private boolean wantPlaybackCall = true;
    /**
     * Duration in milliseconds, cast to int; stays 0 until a READY state reports a positive
     * duration, and storePlayback writes nothing while it is 0.
     */
    private int videoDuration = 0;
    /**
     * Last positive playback position in milliseconds, from the polling loop or storePlayback; a
     * position of 0 never replaces it.
     */
    private int videoProgress = 0;
    /**
     * Set by End, the error dialog, finish() and onDestroy; onPause, onResume and onStop check it
     * so they neither store nor restart playback once teardown has begun.
     */
    private boolean isActivityFinishing = false;
    private Runnable progressRunnable;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * progress ticks run on the UI thread.
     */
    private Handler progressHandler = new Handler();

    private final Handler uiHandler = new Handler();
    /**
     * Mirrors the close button's visibility and starts true because the button is shown when the
     * layout loads.
     */
    private boolean isCloseBtnVisible = true;
    private Runnable autoHideRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        setWindow();
        EdgeToEdge.enable(this);
        setContentView(R.layout.evening_meeting_sprout_player);

        initViews();

        // If the extra is absent, videoId stays null and is passed as null to getOrCreatePlayer.
        if (getIntent().hasExtra("videoId")) {
            videoId = getIntent().getStringExtra("videoId");
            Log.v(TAG, "videoId : " + videoId);
        }

        setupTouchToToggleCloseButton();

        // Runs after videoId is read, since the player is created for that id.
        setupExoPlayer();

        setupClickListeners();
    }

    private void initViews() {
        exoplayerVideoView = findViewById(R.id.exoplayerVideoView);
        eveningMeetingCloseBtn = findViewById(R.id.eveningMeetingCloseBtn);
        layoutPlayerClose = findViewById(R.id.layoutiMeditatePlayerClose);
        touchOverlay = findViewById(R.id.touchOverlay);
    }

    private void setupExoPlayer() {
        // The error callback shows the alert on this activity; the dialog's OK button is then the
        // way out.
        player = ExoPlayerManager.getInstance()
                .getOrCreatePlayer(this, videoId, message -> showPlaybackErrorAlert(this, message));

        ExoPlayerManager.getInstance().attachToPlayerView(exoplayerVideoView,false);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "Player state changed: playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);

                switch (playbackState) {
                    case Player.STATE_IDLE:
                        clearKeepScreenOn();
                        break;
                    // ExoPlayer reports an unknown duration as a negative constant, so only
                    // positive values are kept; e.g. 3,600,000 ms gives videoDuration 3600000,
                    // which is one hour.
                    case Player.STATE_READY:
                        long playerDuration = player.getDuration();
                        if (playerDuration > 0) {
                            videoDuration = (int) playerDuration;
                        }

                        if (playWhenReady) {
                            setKeepScreenOn();
                        } else {
                            clearKeepScreenOn();
                        }
                        // Restarts polling on each READY transition, because the loop stops
                        // rescheduling itself whenever the player is not playing.
                        startProgressTracking();
                        break;
                    case Player.STATE_ENDED:
                        clearKeepScreenOn();
                        // The flag is cleared before storing, so storePlayback takes the clear
                        // branch and a finished video is not resumed next time.
                        wantPlayback = false;
                        storePlayback();
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "Player error: " + error.getMessage());
                // Writes the last polled progress directly, skipping the duration and position
                // checks in storePlayback, and then blocks further stores so this value is kept.
                iOSHO.getInstance().setEveningMeatingPlayBack(videoProgress, videoDuration, videoId);
                wantPlaybackCall = false;
            }
        });

        // Runs before setPlayWhenReady(true), so any seek to the saved position happens before
        // playback starts.
        handleSavedPlayback();

        player.setPlayWhenReady(true);
    }

    private void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d(TAG, "Screen will stay on during playback");
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d(TAG, "Screen timeout restored");
    }

    private void startProgressTracking() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // When the player is null or paused, the loop ends without rescheduling; while
                // playing, it samples once per second, e.g. ticks at 1000, 2000 and 3000 ms set
                // videoProgress to each position.
                if (player != null && player.isPlaying()) {
                    long currentPosition = player.getCurrentPosition();
                    if (currentPosition > 0) {
                        videoProgress = (int) currentPosition;
                    }
                    progressHandler.postDelayed(this, 1000);
                }
            }
        };
        progressHandler.post(progressRunnable);
    }

    private void stopProgressTracking() {
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    private void handleSavedPlayback() {
        // Resumes only when the network is available, Utils accepts the saved time, both ids are
        // valid and equal ignoring case, and the saved progress is positive; e.g. a saved entry
        // ("ABC", 120000) and videoId "abc" give a seek to 120000 ms, two minutes in.
        if (Utils.isInternetAvailable(this) && Utils.isEveningMeetingSavedAllow(this, iOSHO.getInstance().getEMSavedTime()) && Utils.validStr(videoId) && Utils.validStr(iOSHO.getInstance().getEMPlayBackVideoId()) && videoId.equalsIgnoreCase(iOSHO.getInstance().getEMPlayBackVideoId()) && iOSHO.getInstance().getEMPlayBackProgres() > 0) {
            long savedProgress = iOSHO.getInstance().getEMPlayBackProgres();
            ExoPlayerManager.getInstance().setPosition(savedProgress);
            // Clears the entry after seeking, so a saved position is used for one resume only.
            iOSHO.getInstance().setEveningMeatingPlayBack(0, 0, "");
            Log.d(TAG, "Resumed playback from position: " + savedProgress);
        }
    }

    private void setupClickListeners() {
        // The close button only reveals the confirmation layout; playback goes on until End is
        // pressed.
        eveningMeetingCloseBtn.setOnClickListener(v -> {
            if (layoutPlayerClose != null) {
                layoutPlayerClose.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            if (layoutPlayerClose != null) {
                layoutPlayerClose.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.btnEnd).setOnClickListener(v -> {
            // Cleared before storePlayback so the saved entry is wiped, and so
            // stopAndReleasePlayer skips storing again; finish() then runs stopAndReleasePlayer a
            // second time with player already null.
            wantPlayback = false;
            storePlayback();
            isActivityFinishing = true;
            stopAndReleasePlayer();
            finish();
        });
    }

    private void setupTouchToToggleCloseButton() {
        autoHideRunnable = () -> {
            // Hides only if the button is still visible, so a timer that fires after a tap has
            // hidden it does nothing.
            if (eveningMeetingCloseBtn != null && isCloseBtnVisible) {
                eveningMeetingCloseBtn.setVisibility(View.GONE);
                isCloseBtnVisible = false;
                Log.d(TAG, "Close button auto-hidden after 5 seconds");
            }
        };

        if (touchOverlay != null) {
            touchOverlay.setOnClickListener(v -> {
                Log.d(TAG, "Screen tapped - toggling close button");
                toggleCloseButton();
            });
        }

        uiHandler.postDelayed(autoHideRunnable, 5000);
    }

    private void toggleCloseButton() {
        // Cancels any pending hide, so showing the button restarts the five-second countdown, and
        // hiding it by a tap leaves no timer running.
        uiHandler.removeCallbacks(autoHideRunnable);

        if (eveningMeetingCloseBtn != null) {
            if (isCloseBtnVisible) {
                eveningMeetingCloseBtn.setVisibility(View.GONE);
                isCloseBtnVisible = false;
                Log.d(TAG, "Close button hidden by user tap");
            } else {
                eveningMeetingCloseBtn.setVisibility(View.VISIBLE);
                isCloseBtnVisible = true;
                uiHandler.postDelayed(autoHideRunnable, 5000);
                Log.d(TAG, "Close button shown by user tap, will auto-hide in 5 seconds");
            }
        }
    }

    private void showPlaybackErrorAlert(Activity activity, String message) {
        // Skips the dialog when the activity is gone or finishing, so no alert is attached to a
        // closing window.
        if (activity == null || activity.isFinishing()) return;

        new AlertDialog.Builder(activity)
                .setTitle("Playback Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    // Stops later stores and lifecycle restarts; with wantPlayback false,
                    // stopAndReleasePlayer does not overwrite the progress that onPlayerError
                    // saved.
                    wantPlayback = false;
                    isActivityFinishing = true;
                    stopAndReleasePlayer();
                    finish();
                })
                .show();
    }

    private void setWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
        // briefly, and they hide again afterwards.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the same confirmation layout as the close button.
        layoutPlayerClose.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the position and pauses while the activity is still in use; after finish() the
        // player has already been released, so both steps are skipped.
        if (!isActivityFinishing) {
            storePlayback();
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        clearKeepScreenOn();
        stopProgressTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only if the manager still holds a player, and re-attaches the view because the
        // player lives in the manager rather than in this activity.
        if (!isActivityFinishing && ExoPlayerManager.getInstance().hasActivePlayer()) {
            ExoPlayerManager.getInstance().attachToPlayerView(exoplayerVideoView,false);
            if (player != null) {
                player.setPlayWhenReady(true);
                setKeepScreenOn();
            }
            startProgressTracking();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stores again when the activity stops, because the position can change between onPause
        // and onStop.
        if (!isActivityFinishing) {
            storePlayback();
        }

        stopProgressTracking();

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean up the auto-hide handler
        uiHandler.removeCallbacks(autoHideRunnable);
        // Releases here as well, for a destroy that did not go through finish(); wantPlayback is
        // still true in that case, so stopAndReleasePlayer saves the position first.
        isActivityFinishing = true;
        clearKeepScreenOn();
        stopProgressTracking();
        stopAndReleasePlayer();
    }

    @Override
    public void finish() {
        // The flag is set before release, so the onPause and onStop that follow finish() neither
        // store nor touch the player.
        isActivityFinishing = true;
        stopAndReleasePlayer();
        super.finish();
    }

    private void storePlayback() {
        if (!wantPlaybackCall) return;

        if (wantPlayback) {
            // Needs a valid id and a known duration; otherwise nothing is written and any earlier
            // entry stays as it was.
            if (Utils.validStr(videoId) && videoDuration > 0) {
                // Reads a fresh position from the manager; e.g. 95400 ms with a duration of
                // 3600000 stores (95400, 3600000, videoId), while a position of 0 keeps the last
                // polled videoProgress.
                long currentPosition = ExoPlayerManager.getInstance().getCurrentPosition();
                if (currentPosition > 0) {
                    videoProgress = (int) currentPosition;
                }

                iOSHO.getInstance().setEveningMeatingPlayBack(videoProgress, videoDuration, videoId);
                Log.d(TAG, "Stored playback: progress=" + videoProgress + ", duration=" + videoDuration);
            }
        } else {
            iOSHO.getInstance().setEveningMeatingPlayBack(0, 0, "");
            Log.d(TAG, "Cleared playback data");
        }
    }

    /**
     * The order matters: polling stops first, the position is stored while the player still
     * exists, and only then is the player stopped, detached and released.
     */
    private void stopAndReleasePlayer() {
        Log.d(TAG, "Stopping and releasing player");

        stopProgressTracking();

        // When wantPlayback is false, this skips storePlayback, so release does not clear an entry
        // that an earlier step wrote or cleared on purpose.
        if (wantPlayback) {
            storePlayback();
        }

        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }
        ExoPlayerManager.getInstance().detachFromPlayerView();
        ExoPlayerManager.getInstance().releasePlayer();
        // A null player makes the later lifecycle callbacks skip every player call.
        player = null;
    }
}
