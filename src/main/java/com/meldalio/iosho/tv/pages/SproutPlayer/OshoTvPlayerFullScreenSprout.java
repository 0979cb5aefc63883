/*
 * Full-screen video playback screen. It takes a video id, a position and a play state from the
 * intent, asks the view model to load that video, and plays it through a player obtained from the
 * ExoPlayerManager singleton. Each active video the view model emits goes through setActiveVideo
 * to initializePlayer, which gets the player, attaches it to the view, sets the position and
 * registers a listener. That listener's state callbacks drive the buffering indicator, seek bar,
 * time labels, keep-screen-on flag and minimize button. A one-second Handler loop refreshes
 * progress while playing, and a second loop hides the controls during playback. Minimizing
 * detaches the view and returns the id, position, caption flag and play state to the caller as the
 * activity result.
 */
package com.meldalio.iosho.tv.pages.SproutPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.ViewModelProvider;

import com.brightcove.player.util.StringUtil;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.pages.OshoTvViewModel;
import com.meldalio.iosho.tv.pages.OshoTvViewModelFactory;
import com.meldalio.iosho.tv.services.ExoPlayerManager;

public class OshoTvPlayerFullScreenSprout extends AppCompatActivity {
    public static final String TAG = "OshoTvPlaybackSprout";

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Desired play state, seeded from the intent and later synced from setPlayPause and from
     * STATE_READY callbacks; it sets playWhenReady in initializePlayer and gates the control
     * auto-hide.
     */
    private boolean isPlaying = false;
    /**
     * True until the intent's position has been applied once; after that, each newly loaded video
     * starts at its own start position.
     */
    private boolean resume = true;
    /**
     * Set while the player reports buffering; the progress loop stops rescheduling itself while it
     * is true.
     */
    private boolean isBuffering = false;

    private ImageView btnPlayPause, btnPrevious, btnNext, btnMinimize;
    private SpinKitView spinKitView;
    private AppCompatSeekBar seekBar;
    private Handler handler;

    private OshoTvViewModel viewModel;
    private OshoTvVideo activeVideo;

    private View progressBar, bottomLayout;
    private TextView txtCurrentTime, txtDuration, videoTitle;
    /**
     * One-second ticks counted by the showControls loop since the controls were last shown through
     * a tap; compared against dimTimer.
     */
    private int currentTimer = 0;
    private boolean isControlVisible = true;
    /**
     * Example: the loop's first run is immediate (count 1), so the count reaches 5 about four
     * seconds later and the controls hide then if playing.
     */
    private static final int dimTimer = 5;
    private Handler controlHandler;

    /**
     * Millisecond position from the intent's "position" extra, passed unchanged to
     * manager.setPosition and player.seekTo.
     */
    private int oldPosition;
    /**
     * Set once subtitle renderers have been disabled and returned to the caller as the
     * "resetCaptions" extra.
     */
    private boolean resetCaption = false;
    /**
     * Kept so the same listener instance can be removed before another is added, which keeps
     * listeners from stacking on the player.
     */
    private Player.EventListener playerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window setup runs before setContentView because requestWindowFeature must be called
        // before content is added.
        setWindow();
        setContentView(R.layout.osho_tv_player_full_screen_sprout);
        initViews();
        initControls();

        viewModel = new ViewModelProvider(getViewModelStore(),
                new OshoTvViewModelFactory(this)).get(OshoTvViewModel.class);

        if (getIntent().hasExtra("videoId")) {
            String videoId = getIntent().getStringExtra("videoId");
            Log.d(TAG, "Loading video with ID: " + videoId);
            // The video arrives asynchronously through getActiveVideo, so the player is only built
            // once the observers below are registered.
            viewModel.loadSproutVideoById(videoId);

            // Restore position and play state passed from the portrait player
            oldPosition = getIntent().getIntExtra("position", 0);
            // Defaults to true, so playback starts unless the caller says it was paused.
            isPlaying = getIntent().getBooleanExtra("isPlaying", true);

            Log.d(TAG, "Received play state from portrait: " + isPlaying);

            // Observers are registered after oldPosition and isPlaying are read, because
            // setActiveVideo leads to initializePlayer, which uses both.
            setObservers();
            // Starts the auto-hide loop for the title and bottom bar.
            showControls();
        } else {
            Log.e(TAG, "No video ID provided");
            // Without an id there is nothing to load, so the screen closes at once.
            finish();
        }
    }

    private void setWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the title, status bar and navigation; the sticky immersive flag lets bars swiped
        // into view hide again on their own.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void initViews() {
        playerView = findViewById(R.id.exoplayerVideoView);
        if (playerView == null) {
            Log.e(TAG, "PlayerView is NULL in initViews()! Layout might not be inflated properly.");
        } else {
            Log.d(TAG, "PlayerView found successfully in initViews()");
        }
        spinKitView = findViewById(R.id.spinKitViewTv);
        progressBar = findViewById(R.id.progressBarLayout);
        txtCurrentTime = findViewById(R.id.currentTime);
        txtDuration = findViewById(R.id.durationTime);
        bottomLayout = findViewById(R.id.bottomLayout);
        videoTitle = findViewById(R.id.oshoTvPlayerVideoTitle);

        View parentLayout = findViewById(R.id.layoutParent);
        // A tap anywhere on the screen shows or hides the title and bottom bar.
        parentLayout.setOnClickListener(v -> toggleControlsVisibility());
    }

    private void initControls() {
        initPlayButton();
        initSeekBar();
    }

    private void initializePlayer() {
        // Called from setActiveVideo for every video the view model emits, including after next or
        // previous.
        if (activeVideo == null) return;

        if (playerView == null) {
            playerView = findViewById(R.id.exoplayerVideoView);
            if (playerView == null) {
                Log.e(TAG, "PlayerView not found");
                return;
            }
        }

        // Show/hide progress based on play state
        if (isPlaying) {
            // The spinner is shown up front only when playback is expected; the STATE_READY
            // callback hides it again.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        ExoPlayerManager manager = ExoPlayerManager.getInstance();

        // The old listener is removed before the player reference may be replaced, so the previous
        // player no longer calls into this activity.
        removePlayerListener();

        // Check if we're loading a new video or can reuse existing player
        String newVideoId = activeVideo.getSproutVideoId();
        String currentVideoId = manager.getCurrentVideoId();

        // A new player is created only when the manager already holds a different video id; a null
        // current id or the same id goes through getOrCreatePlayer.
        if (currentVideoId != null && !currentVideoId.equals(newVideoId)) {
            Log.d(TAG, "Different video in fullscreen - creating new player");
            player = manager.createPlayerForNewVideo(
                    this,
                    activeVideo.getSproutVideoId(),
                    error -> {
                        // On a player error the spinner is hidden and a dialog is shown whose only
                        // button closes this screen.
                        progressBar.setVisibility(View.GONE);
                        showPlaybackErrorAlert(this, error);
                    }
            );
        } else {
            player = manager.getOrCreatePlayer(
                    this,
                    activeVideo.getSproutVideoId(),
                    error -> {
                        progressBar.setVisibility(View.GONE);
                        showPlaybackErrorAlert(this, error);
                    }
            );
        }

        trackSelector = manager.getTrackSelector();
        manager.attachToPlayerView(playerView, false);

        // Set position
        if (resume && oldPosition > 0) {
            manager.setPosition(oldPosition);
            resume = false;
        } else {
            manager.setPosition(activeVideo.getStartPosition());
        }

        // Set play state
        player.setPlayWhenReady(isPlaying);

        playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // State and loading callbacks are forwarded to the handlers below, which update
                // all on-screen playback state.
                handlePlayerStateChange(playWhenReady, playbackState);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                handleLoadingChange(isLoading);
            }
        };
        player.addListener(playerListener);
    }

    private void removePlayerListener() {
        if (player != null && playerListener != null) {
            player.removeListener(playerListener);
        }
        // The reference is cleared even when player is null, so a later call never removes a stale
        // listener from a different player.
        playerListener = null;
    }

    /**
     * Show alert when video playback fails.
     */
    private void showPlaybackErrorAlert(Activity activity, String message) {
        // Skips the dialog when the activity is already closing, as there would be no live window
        // to show it in.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("Playback Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish(); // close the player screen
                })
                .show();
    }

    private void forceDisableAllSubtitles() {
        if (player == null || trackSelector == null) return;

        try {
            // Disable all subtitle renderers
            DefaultTrackSelector.ParametersBuilder paramsBuilder = trackSelector.getParameters().buildUpon();

            // Walks every renderer and disables each text-type one, clearing its selection
            // overrides, on the manager's track selector.
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    paramsBuilder.setRendererDisabled(i, true);
                    paramsBuilder.clearSelectionOverrides(i);
                }
            }

            trackSelector.setParameters(paramsBuilder);
            resetCaption = true;
            Log.d(TAG, "All subtitle tracks disabled");

        } catch (Exception e) {
            // On failure only a log is written and resetCaption stays false.
            Log.e(TAG, "Error disabling all subtitle tracks: " + e.getMessage());
        }
    }

    private void releasePlayer() {
        // Only detach the view; the shared player is not released
        forceDisableAllSubtitles();

        // The progress loop is stopped before the player reference is dropped.
        stopProgressUpdate();

        ExoPlayerManager manager = ExoPlayerManager.getInstance();
        manager.detachFromPlayerView();

        // Clear local references but don't release
        removePlayerListener();
        player = null;
        trackSelector = null;

        // Reset to true so the next initializePlayer shows the spinner and sets playWhenReady to
        // true.
        isPlaying = true;
        isBuffering = false;

        if (btnPlayPause != null) {
            btnPlayPause.setActivated(false);
        }
    }

    private void initPlayButton() {
        btnPlayPause = findViewById(R.id.btnPlayPauseOshoTv);
        // Toggles from the field's value; setPlayPause ignores taps while idle or ended, leaving
        // isPlaying unchanged.
        btnPlayPause.setOnClickListener(v -> setPlayPause(!isPlaying));

        ImageView btnBwd = findViewById(R.id.btnBwdOshoTv);
        // Steps of 15 seconds each way, clamped to the video bounds in seekTo.
        btnBwd.setOnClickListener(v -> seekTo(-15));

        ImageView btnFwd = findViewById(R.id.btnFwdOshoTv);
        btnFwd.setOnClickListener(v -> seekTo(15));

        btnPrevious = findViewById(R.id.btnPreviousOshoTv);
        btnPrevious.setOnClickListener(v -> {
            Log.v(TAG, "requestPreviousVideo");
            // Released before the request so the listener is gone before the view model's next
            // emission triggers initializePlayer.
            releasePlayer();
            viewModel.requestPreviousVideo();
        });

        btnNext = findViewById(R.id.btnNextOshoTv);
        btnNext.setOnClickListener(v -> {
            Log.v(TAG, "requestNextVideo");
            releasePlayer();
            viewModel.requestNextVideo();
        });

        btnMinimize = findViewById(R.id.btnMinimize);
        // Kept disabled until the first STATE_READY callback enables it.
        btnMinimize.setEnabled(false);
        btnMinimize.setOnClickListener(v -> minimizePlayer());
    }

    private void minimizePlayer() {
        // If the player is null or not yet in "READY" state, don't proceed
        if (player == null || player.getPlaybackState() != Player.STATE_READY) {
            Toast.makeText(this, "Please wait for the video to load.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Return the current video data to the calling activity
        Intent returnIntent = new Intent();

        if (activeVideo != null && player != null) {
            Log.d(TAG, "Minimizing with videoId: " + activeVideo.getSproutVideoId());
            Log.d(TAG, "Current position: " + player.getCurrentPosition());
            Log.d(TAG, "Current play state: " + isPlaying);

            ExoPlayerManager manager = ExoPlayerManager.getInstance();
            // The view is detached from the player before the result is returned.
            manager.detachFromPlayerView();
            // The extra keys match those read in onCreate, plus "resetCaptions"; the position is
            // in milliseconds cast to int, for example 95000.
            returnIntent.putExtra("videoId", activeVideo.getSproutVideoId());
            returnIntent.putExtra("position", (int) player.getCurrentPosition());
            returnIntent.putExtra("resetCaptions", resetCaption);
            returnIntent.putExtra("isPlaying", isPlaying); // Pass current play state
        }

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void initSeekBar() {
        seekBar = findViewById(R.id.seekBarTvFullScreen);
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // Progress is in whole seconds, so progress 90 seeks to 90000 ms; programmatic
                    // setProgress calls have fromUser false and cause no seek.
                    player.seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The loop is stopped during a drag so it does not move the thumb under the user's
                // finger.
                stopProgressUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The loop restarts only while playing; after a paused drag the labels keep their
                // last values.
                if (isPlaying)
                    setProgress();
            }
        });
    }

    private void setObservers() {
        // Every active-video emission, not only the first, rebuilds the player through
        // setActiveVideo.
        viewModel.getActiveVideo().observe(this, this::setActiveVideo);

        viewModel.getNextVideo().observe(this, video -> {
            if (btnNext != null) {
                // Next and previous are enabled only when the view model has a neighbouring video.
                btnNext.setActivated(video != null);
                btnNext.setEnabled(video != null);
            }
        });

        viewModel.getPrevVideo().observe(this, video -> {
            if (btnPrevious != null) {
                btnPrevious.setActivated(video != null);
                btnPrevious.setEnabled(video != null);
            }
        });

        viewModel.getLoadStatus().observe(this, isLoading -> {
            Log.v(TAG, "getLoadStatus: " + isLoading);
            if (spinKitView != null) {
                // This spinner follows the view model's loading state, separate from progressBar,
                // which follows player buffering.
                spinKitView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setActiveVideo(OshoTvVideo video) {
        // Serializes the whole video to JSON for the log on each emission.
        Log.d(TAG, "setActiveVideo called with video JSON: " + new Gson().toJson(video));

        activeVideo = video;

        if (videoTitle != null) {
            videoTitle.setText(video.getVideoTitle());
        }

        if (progressBar != null) {
            if (isPlaying) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        if (playerView != null) {
            // playerView is only null here when the layout lacks that view id.
            initializePlayer();
        } else {
            Log.e(TAG, "PlayerView is null, cannot initialize player");
        }
    }

    private void handlePlayerStateChange(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "Player state changed: playWhenReady=" + playWhenReady + ", state=" + playbackState);

        // States other than the four handled below are ignored.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                isBuffering = true;
                // The spinner shows only when the player means to play, so buffering while paused
                // shows nothing.
                if (playWhenReady) {
                    progressBar.setVisibility(View.VISIBLE);
                    setKeepScreenOn();
                }
                break;

            case Player.STATE_READY:
                isBuffering = false;
                progressBar.setVisibility(View.GONE);
                if (btnMinimize != null) {
                    btnMinimize.setAlpha(1.0f);
                    btnMinimize.setEnabled(true);
                }

                long duration = player.getDuration();
                long currentPosition = player.getCurrentPosition();

                if (resume && oldPosition > 0) {
                    player.seekTo(oldPosition);
                    resume = false;
                }

                if (duration != C.TIME_UNSET && duration > 0) {
                    // Seek bar range is in whole seconds: a duration of 3725400 ms gives a max of
                    // 3725.
                    seekBar.setMax((int) (duration / 1000));
                    txtDuration.setText(StringUtil.stringForTime((int) duration));
                } else {
                    txtDuration.setText("00:00:00");
                }

                txtCurrentTime.setText(StringUtil.stringForTime((int) currentPosition));

                // Get the actual playWhenReady state from the player
                isPlaying = playWhenReady;
                btnPlayPause.setActivated(playWhenReady);

                // Labels and seek bar are refreshed once here, whether or not the loop is then
                // started.
                updateProgressImmediately();

                if (isPlaying) {
                    setKeepScreenOn();
                    setProgress();
                } else {
                    clearKeepScreenOn();
                    stopProgressUpdate();
                }
                break;

            case Player.STATE_ENDED:
                isPlaying = false;
                isBuffering = false;
                btnPlayPause.setActivated(false);
                stopProgressUpdate();
                progressBar.setVisibility(View.GONE);
                clearKeepScreenOn();
                player.setPlayWhenReady(false);
                // At the end of the video the player is left paused and rewound to the start.
                player.seekTo(0);
                break;

            case Player.STATE_IDLE:
                progressBar.setVisibility(View.GONE);
                clearKeepScreenOn();
                break;
        }
    }

    private void handleLoadingChange(boolean isLoading) {
        Log.d(TAG, "Loading changed: " + isLoading + ", isPlaying: " + isPlaying);
        if (!isLoading && player != null) {
            int playbackState = player.getPlaybackState();
            // The spinner is hidden only when loading stops while ready or ended; a stop while
            // buffering leaves it shown.
            if (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void seekTo(int seconds) {
        // Ignored while idle, when there is no prepared media to seek in.
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            return;
        }

        long currentPosition = player.getCurrentPosition();
        long newPosition = currentPosition + (seconds * 1000L);
        long duration = player.getDuration();

        if (duration != C.TIME_UNSET && duration > 0) {
            // Example: from 10000 ms a -15 step gives -5000, clamped to 0; from 55000 ms with
            // duration 60000, +15 gives 70000, clamped to 60000.
            newPosition = Math.max(0, Math.min(newPosition, duration));
        } else {
            // With an unknown duration only the lower bound of zero applies.
            newPosition = Math.max(0, newPosition);
        }

        player.seekTo(newPosition);
        // The UI is updated at once, since the progress loop may not be running while paused.
        updateSeekUI(newPosition, duration);
    }

    private void updateSeekUI(long currentPosition, long duration) {
        if (seekBar == null || txtCurrentTime == null) return;

        txtCurrentTime.setText(StringUtil.stringForTime((int) currentPosition));
        // The seek bar moves only when the duration is known, since its max is derived from it.
        if (duration != C.TIME_UNSET && duration > 0) {
            seekBar.setProgress((int) (currentPosition / 1000));
        }
    }

    private void setPlayPause(boolean play) {
        // Taps while idle or ended are ignored and leave isPlaying unchanged.
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE
                || player.getPlaybackState() == Player.STATE_ENDED) {
            return;
        }

        isPlaying = play;
        player.setPlayWhenReady(play);
        // The button is activated while playing, so its look follows the play state.
        btnPlayPause.setActivated(play);

        if (play) {
            setKeepScreenOn();
            setProgress();
        } else {
            clearKeepScreenOn();
            stopProgressUpdate();
        }
    }

    private void setProgress() {
        // Any earlier loop is cancelled first, so only one runnable chain posts to the handler at
        // a time.
        stopProgressUpdate();

        if (handler == null) {
            // Created lazily on the calling thread's looper, which here is the main thread.
            handler = new Handler();
        }

        updateProgressImmediately();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    long duration = player.getDuration();
                    long currentPosition = player.getCurrentPosition();

                    txtCurrentTime.setText(StringUtil.stringForTime((int) currentPosition));

                    if (duration != C.TIME_UNSET && duration > 0) {
                        // The max is set only while it is still 0, that is, when the STATE_READY
                        // handler has not yet set it.
                        if (seekBar.getMax() == 0) {
                            seekBar.setMax((int) (duration / 1000));
                            txtDuration.setText(StringUtil.stringForTime((int) duration));
                        }
                        seekBar.setProgress((int) (currentPosition / 1000));
                    } else {
                        txtDuration.setText("00:00:00");
                    }

                    // Reschedules only while ready, meant to play and not buffering; otherwise the
                    // chain ends until STATE_READY, setPlayPause or the end of a drag restarts it.
                    if (player.getPlaybackState() == Player.STATE_READY
                            && player.getPlayWhenReady() && !isBuffering) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });
    }

    /**
     * A one-shot refresh that, unlike the loop, always resets the seek bar max when the duration
     * is known.
     */
    private void updateProgressImmediately() {
        if (player != null) {
            long duration = player.getDuration();
            long currentPosition = player.getCurrentPosition();

            txtCurrentTime.setText(StringUtil.stringForTime((int) currentPosition));

            if (duration != C.TIME_UNSET && duration > 0) {
                txtDuration.setText(StringUtil.stringForTime((int) duration));
                seekBar.setMax((int) (duration / 1000));
                seekBar.setProgress((int) (currentPosition / 1000));
            }
        }
    }

    private void stopProgressUpdate() {
        if (handler != null) {
            // The null token removes every pending callback and message on this handler, which
            // only the progress loop uses.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void toggleControlsVisibility() {
        if (isControlVisible) {
            videoTitle.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            isControlVisible = false;
        } else {
            // Resetting the counter gives the auto-hide loop another dimTimer ticks before it
            // hides the controls again.
            currentTimer = 0;
            videoTitle.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            isControlVisible = true;
        }
    }

    private void showControls() {
        if (controlHandler == null) {
            controlHandler = new Handler();
        }

        // Runs every second until onDestroy removes it; the counter keeps rising while paused, so
        // once playback resumes with it at 5 or more, the controls hide on the next tick.
        controlHandler.post(new Runnable() {
            @Override
            public void run() {
                currentTimer++;

                if (isPlaying && currentTimer >= dimTimer) {
                    videoTitle.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    isControlVisible = false;
                }

                controlHandler.postDelayed(this, 1000);
            }
        });
    }

    private void showAlertError() {
        ApiError error = new ApiError();
        error.setErrorType(Config.ErrorType.UNKNOWN_ERROR);
        error.setMessage("Video playing error!");
        Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), error, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses through setPlayPause so the field, the button and the progress loop stay in step
        // with the player.
        if (player != null && isPlaying) {
            setPlayPause(false);
        }
        clearKeepScreenOn();
    }

    @Override
    public void onBackPressed() {
        // Set the result before the activity finishes so it reaches the caller
        minimizePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearKeepScreenOn();
        // The listener is removed here because this activity does not release the player.
        removePlayerListener();

        if (controlHandler != null) {
            // Stops the auto-hide loop, which would otherwise keep rescheduling itself.
            controlHandler.removeCallbacksAndMessages(null);
            controlHandler = null;
        }

        activeVideo = null;
        viewModel = null;

        Log.d(TAG, "Activity destroyed and cleaned up");
    }
}
