/*
 * Plays one catalog video full screen in a Brightcove view with custom controls, starting from the
 * video id and position in the launching intent. An OshoTvViewModel from this activity's store
 * resolves the id and publishes the active video and its neighbours. setActiveVideo hands each
 * active video to BrightCovePlayer, and its success callback loads the view and starts playback.
 * Two main-thread handlers run once-a-second loops: one refreshes the seek bar and time labels
 * while playing, the other hides the controls after idle ticks; onDestroy clears both. The
 * minimize button returns the current id and position as the activity result.
 */
package com.meldalio.iosho.tv.pages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.ViewModelProvider;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.StringUtil;
import com.brightcove.player.view.BrightcoveVideoView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.services.BrightCovePlayer;

public class OshoTvPlayerFullScreen extends AppCompatActivity {
    public static final String TAG = "OshoTvPlayerFullScreen";
    /**
     * Number of one-second ticks of the control loop before the controls hide during playback, so
     * about five seconds.
     */
    private static final int dimTimer = 5;
    /**
     * Playback state as this screen sees it; it changes only through setPlayPause and is read by
     * both handler loops and the play/pause toggle.
     */
    private boolean isPlaying = false;
    /**
     * Start position in milliseconds from the intent, applied once to the first video that loads;
     * it is 0 when the extra is absent.
     */
    int oldPosition;
    private BrightCovePlayer mPlayer;
    private SpinKitView spinKitView;
    private OshoTvViewModel viewModel;
    private ImageView btnPrevious;
    private ImageView btnNext;
    private ImageView btnPlayPause;

    /**
     * Stays true until the first successful load has sought to oldPosition, so later videos
     * reached with next or previous start from the beginning.
     */
    private boolean resume = true;
    private TextView txtDuration;
    private TextView txtCurrentTime;
    private BrightcoveVideoView videoView;
    private Handler handler;
    private OshoTvVideo activeVideo;
    private View progressBar;
    private TextView videoTitle;
    private View bottomLayout;
    private Handler controlHandler;
    /**
     * Ticks since the controls were last shown by a tap; the control loop increments it, and a tap
     * that shows the controls resets it to 0.
     */
    private int currentTimer = 0;
    private boolean isControlVisible = true;
    private AppCompatSeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so setWindow runs first.
        setWindow();

        setContentView(R.layout.osho_tv_fullscreen);

        // The factory builds an OshoTvViewModel kept in this activity's ViewModelStore, so a
        // recreated activity gets the same instance back.
        viewModel = new ViewModelProvider(getViewModelStore(), new OshoTvViewModelFactory(this)).get(OshoTvViewModel.class);

        // Without a videoId there is nothing to play, so the activity finishes; the lookup result
        // arrives later through the activeVideo observer.
        if (getIntent().hasExtra("videoId")) {
            viewModel.loadVideoById(getIntent().getStringExtra("videoId"));
        } else {
            finish();
        }

        oldPosition = getIntent().getIntExtra("position", 0);

        spinKitView = findViewById(R.id.spinKitViewTv);
        progressBar = findViewById(R.id.progressBarLayout);

        // Order matters: initTxtTime finds the video view and creates mPlayer, which initSeekBar
        // and setActiveVideo read, and observers are attached last so every view they touch
        // already exists.
        initTxtTime();
        initPlayButton();
        initSeekBar();

        setObservers();

    }

    private void setWindow() {
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().getDecorView().setSystemUiVisibility(5894);
    }

    private void setObservers() {
        // Each new active video (first lookup, next or previous) goes to setActiveVideo to be
        // fetched and played.
        viewModel.getActiveVideo().observe(this, this::setActiveVideo);

        // A null neighbour means the active video is first or last in its related list, so the
        // button is disabled and shown inactive.
        viewModel.getNextVideo().observe(this, video -> {
            if (video == null) {
                btnNext.setActivated(false);
                btnNext.setEnabled(false);
            } else {
                btnNext.setActivated(true);
                btnNext.setEnabled(true);
            }
        });
        viewModel.getPrevVideo().observe(this, video -> {
            if (video == null) {
                btnPrevious.setActivated(false);
                btnPrevious.setEnabled(false);
            } else {
                btnPrevious.setActivated(true);
                btnPrevious.setEnabled(true);
            }
        });

        // isLoading goes true when next or previous is requested and false once the related list
        // is processed, so the spinner covers the switch.
        viewModel.getLoadStatus().observe(this, loading -> {
            Log.v(TAG, "getLoadStatus :" + loading);
            if (loading) {
                spinKitView.setVisibility(View.VISIBLE);
            } else {
                spinKitView.setVisibility(View.GONE);
            }
        });

    }

    private void initTxtTime() {
        txtCurrentTime = findViewById(R.id.currentTime);
        txtDuration = findViewById(R.id.durationTime);
        videoView = findViewById(R.id.brightcoveVideoView);
        // Passing null removes the default media controller, because this screen draws its own
        // buttons and seek bar.
        videoView.setMediaController((MediaController) null);

        View view = findViewById(R.id.layoutParent);
        bottomLayout = findViewById(R.id.bottomLayout);
        videoTitle = findViewById(R.id.oshoTvPlayerVideoTitle);
        // A tap on the background toggles title and bottom bar. Showing them resets currentTimer,
        // so during playback they hide again five ticks later even if the old count had reached
        // 12.
        view.setOnClickListener(v -> {
            if (isControlVisible) {
                videoTitle.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                isControlVisible = false;
            } else {
                currentTimer = 0;
                videoTitle.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                isControlVisible = true;
            }
        });

        // The control loop starts here because its runnable needs videoTitle and bottomLayout,
        // which are assigned just above.
        showControls();
        EventEmitter eventEmitter = videoView.getEventEmitter();
        // Once a video is ready its duration is known, so the seek bar max and the time labels are
        // refreshed.
        eventEmitter.on("readyToPlay", event -> setProgress());
        // On the player's stop event the screen switches to paused and rewinds to 0, so pressing
        // play starts from the beginning.
        eventEmitter.on("stop", event -> {
            setPlayPause(false);
            videoView.seekTo(0);
        });
        // mPlayer shares this view's event emitter; setActiveVideo does nothing while it is null.
        mPlayer = new BrightCovePlayer(this, eventEmitter);

    }

    private void initPlayButton() {

        btnPlayPause = findViewById(R.id.btnPlayPauseOshoTv);
        btnPlayPause.setOnClickListener(view -> {
            setPlayPause(!isPlaying);
        });
        ImageView btnBwd = findViewById(R.id.btnBwdOshoTv);
        // Steps 15 seconds back or forward from the current position; seekTo converts the seconds
        // to milliseconds.
        btnBwd.setOnClickListener(view -> seekTo(-15));
        ImageView btnFwd = findViewById(R.id.btnFwdOshoTv);
        btnFwd.setOnClickListener(view -> seekTo(15));
        btnPrevious = findViewById(R.id.btnPreviousOshoTv);
        // Only the view model is asked here; the new video comes back through the activeVideo
        // observer.
        btnPrevious.setOnClickListener(view -> {
                    Log.v(TAG, "requestPreviousVideo");
                    viewModel.requestPreviousVideo();
                }
        );
        btnNext = findViewById(R.id.btnNextOshoTv);
        btnNext.setOnClickListener(view -> {
                    Log.v(TAG, "requestNextVideo");
                    viewModel.requestNextVideo();
                }
        );

        ImageView btnMinimize = findViewById(R.id.btnMinimize);
        btnMinimize.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Falls back to the launching id while no video has been resolved yet.
            intent.putExtra("videoId", activeVideo != null ? activeVideo.getVideoId() : getIntent().getStringExtra("videoId"));
            // Position is in milliseconds, the same unit this screen reads from its own position
            // extra, so the caller can pass it straight back.
            intent.putExtra("position", videoView.getCurrentPosition());
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    private void seekTo(int seconds) {
        // Offsets are in seconds and become milliseconds, e.g. at 40000 ms a +15 seek targets
        // 55000 ms.
        videoView.seekTo(videoView.getCurrentPosition() + (seconds * 1000));
    }

    /**
     * Pausing lets the progress loop end on its next tick, while playing restarts that loop
     * through setProgress before the view starts.
     */
    private void setPlayPause(boolean flag) {
        isPlaying = flag;
        if (!isPlaying) {
            videoView.pause();
            btnPlayPause.setActivated(false);
        } else {
            setProgress();
            videoView.start();
            btnPlayPause.setActivated(true);

        }
    }

    /**
     * This runnable reposts itself every second until onDestroy. Controls hide after
     * dimTimer ticks only while playing, never while paused.
     */
    private void showControls() {

        // The handler is created on the calling thread, here the main thread, so its runnables may
        // touch views.
        if (controlHandler == null) {
            controlHandler = new Handler();
        }
        controlHandler.post(new Runnable() {
            @Override
            public void run() {

                currentTimer++;
                // currentTimer keeps counting while paused, so after a long pause the controls
                // hide on the first tick after play resumes.
                if (isPlaying && currentTimer >= dimTimer) {
                    videoTitle.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    isControlVisible = false;
                }

                controlHandler.postDelayed(this, 1000);
            }
        });

    }

    /**
     * The seek bar counts whole seconds, e.g. a 125400 ms video gives max 125, and at 30500 ms the
     * loop sets progress 30.
     */
    private void setProgress() {

        seekBar.setProgress(0);
        seekBar.setMax(videoView.getDuration() / 1000);

        txtDuration.setText(StringUtil.stringForTime(videoView.getDuration()));
        txtCurrentTime.setText(StringUtil.stringForTime(videoView.getCurrentPosition()));

        if (handler == null) {
            handler = new Handler();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Show progress bar and time on scroll bar aka seek bar
                if (videoView != null && isPlaying) {
                    seekBar.setMax(videoView.getDuration() / 1000);
                    txtDuration.setText(StringUtil.stringForTime(videoView.getDuration()));

                    int mCurrentProgress = videoView.getCurrentPosition() / 1000;
                    seekBar.setProgress(mCurrentProgress);
                    txtCurrentTime.setText(StringUtil.stringForTime(videoView.getCurrentPosition()));

                    // Reposting happens only inside the isPlaying branch, so the loop ends on the
                    // first tick after a pause and setPlayPause(true) starts a new one.
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private void initSeekBar() {

        seekBar = findViewById(R.id.seekBarTvFullScreen);
        seekBar.requestFocus();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }
                // Progress is in seconds, so dragging to 30 seeks to 30000 ms.
                videoView.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        seekBar.setMax(0);
        // setProgress sets the max again when readyToPlay fires, once the video's duration is
        // known.
        seekBar.setMax(videoView.getDuration() / 1000);

    }

    /**
     * Shows the title and a loading overlay, then asks BrightCovePlayer to fetch the video by id;
     * the callback replaces what the view holds and starts playback.
     */
    private void setActiveVideo(OshoTvVideo video) {
        activeVideo = video;
        videoTitle.setText(video.getVideoTitle());
        progressBar.setVisibility(View.VISIBLE);

        if (mPlayer == null) return;
        mPlayer.playVideo(video.getVideoId(), new BrightCovePlayer.onVideoCallback() {
            @Override
            public void onSuccess(Video video) {
                progressBar.setVisibility(View.GONE);
                // Clearing before add leaves only the new video in the view, so next and previous
                // replace the current video rather than queue behind it.
                videoView.clear();
                videoView.add(video);
                setPlayPause(true);
                // For example, a launch with position 42000 makes the first video jump to 42000
                // ms, and resume then turns false.
                if (resume) {
                    videoView.seekTo(oldPosition);
                    resume = false;
                }
            }

            @Override
            public void onError(String message) {
                // On failure the view is emptied and a generic error goes to Utils.handleApiError.
                progressBar.setVisibility(View.GONE);
                videoView.clear();
                showAlertError();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Both loops repost themselves, so their pending callbacks are dropped here or they would
        // keep touching this activity's views after it is destroyed.
        if (controlHandler != null) {
            controlHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void showAlertError() {
        ApiError error = new ApiError();
        error.setErrorType(Config.ErrorType.UNKNOWN_ERROR);
        error.setMessage("Video playing error!");
        // The root of the view tree that holds header_layout is passed to Utils.handleApiError as
        // the view for the error.
        Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), error, false);
    }

}
