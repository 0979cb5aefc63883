/*
 * Runs the in-page TV video player. It binds the player controls, a tabbed related-video list and
 * subtitle selection to a shared view model and to the player held by the ExoPlayerManager
 * singleton. Videos arrive through view model observers, which relabel the page and then call
 * initializePlayer to reuse the manager's player for the same video, or to create one and seek to
 * a restore or start position. A Handler loop refreshes the time labels and seek bar once a
 * second, but only while the player is ready, playing and not buffering; player state callbacks
 * start, stop and reset that loop and the screen-on flag. Fullscreen playback runs in a separate
 * activity whose result hands back the video id, position and play state, so this page can
 * reattach the player or load another video.
 */
package com.meldalio.iosho.tv.pages.SproutPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.util.StringUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.adapters.OshoTvVideoListAdapter;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.models.SubtitleTrackInfo;
import com.meldalio.iosho.tv.pages.OshoTvActivity;
import com.meldalio.iosho.tv.pages.OshoTvViewModel;
import com.meldalio.iosho.tv.services.ExoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class OshoTvPlaybackSprout extends BaseFragment {
    private static final String TAG = "OshoTvPlaybackSprout";

    private TextView txtDuration;
    private TextView txtCurrentTime;
    private TextView videoTitle;
    private ImageView btnPlayPause;
    private AppCompatSeekBar seekBar;
    /**
     * Borrowed from ExoPlayerManager and set to null on release; most player-touching methods
     * check it for null before use.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Taken from ExoPlayerManager together with player; the subtitle methods build their
     * parameters from it and return early while it is null.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Created lazily by setProgress; stopProgressUpdate removes all of its callbacks, and that is
     * how the progress loop is stopped.
     */
    private Handler handler;
    /**
     * Intended play state shown by btnPlayPause; set by setPlayPause, by the fullscreen result and
     * by the READY and ENDED player callbacks.
     */
    private boolean isPlaying = false;
    /**
     * True from STATE_BUFFERING until the next READY or ENDED; while it is true the progress loop
     * does not reschedule itself.
     */
    private boolean isBuffering = false;
    private ImageView btnNext, btnPrevious;
    private OshoTvVideo activeVideo;
    private OshoTvVideoListAdapter listAdapter;
    private View mProgressBar;
    private View mRootView;
    /**
     * Pending restore position in milliseconds from a fullscreen result, or null for none;
     * initializePlayer uses it and clears it only when it is above zero.
     */
    private Integer startPos = null;
    private ImageView btnTvLikeVideo, btnTvAddToPlaylist, btnSubtitles;
    private TextView tabCurrent, tabNext;
    private View currentPlayerPageTv, videoListPageTv;

    // TV-specific subtitle tracking
    private boolean isCaptionEnabled = false;
    /**
     * Display name of the chosen subtitle option, matched against the dialog entries to preselect
     * one; a value that matches no entry, such as the one written by forceDisableAllSubtitles,
     * leaves the first entry preselected.
     */
    private String currentSubtitleSelection = "None";

    private OshoTvViewModel mViewModel;
    /**
     * Set by the fullscreen result after the existing player was reattached, so the next
     * active-video emission only relabels the page and skips initializePlayer; the observer then
     * clears it.
     */
    private boolean alreadySetup = false;

    /**
     * Kept public and empty because the framework recreates fragments through a no-argument
     * constructor.
     */
    public OshoTvPlaybackSprout() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to OshoTvActivity, so this fragment works only inside that activity; the
        // view model it returns is the one shared with the rest of that screen.
        mViewModel = ((OshoTvActivity) getActivity()).getViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tv_player_page_sprout, container, false);
        // Order matters: initViews binds the tabs and pages that the performClick below needs, and
        // setPlayerPage binds the title and toggle buttons that setActiveVideo writes to.
        initViews();
        setPlayerPage();
        setNextPlaylist();

        // Neither tab is selected on a fresh view, so this click gets past the early return in
        // mTabClickListener and shows the player page.
        tabCurrent.performClick();

        // Each emission relabels the page. The player is built only when alreadySetup is false.
        // The spinner shown here is hidden by the READY, ENDED or IDLE state or by a load error.
        mViewModel.getActiveVideo().observe(getViewLifecycleOwner(), video -> {
            setActiveVideo(video);
            if (!alreadySetup)
                mProgressBar.setVisibility(View.VISIBLE);

            if (!alreadySetup) {
                initializePlayer();
            }
            else
                alreadySetup = false;
        });

        return mRootView;
    }

    private void initViews() {
        // Releases the shared player through releasePlayerCompletely before handing the back
        // action to the activity.
        mRootView.findViewById(R.id.btnBackTvPlayBack).setOnClickListener(v -> {
            releasePlayerCompletely();
            getActivity().onBackPressed();
        });

        currentPlayerPageTv = mRootView.findViewById(R.id.currentPlayerPageTv);
        videoListPageTv = mRootView.findViewById(R.id.videoListPageTv);
        mProgressBar = mRootView.findViewById(R.id.progressBarLayout);
        tabCurrent = mRootView.findViewById(R.id.tabCurrent);
        tabNext = mRootView.findViewById(R.id.tabNext);
        tabCurrent.setOnClickListener(mTabClickListener);
        tabNext.setOnClickListener(mTabClickListener);
    }

    private void setPlayerPage() {
        initOptions();
        initSeekBar();
        initPlayButton();
        initTxtTime();

        // This observer only refreshes the field and the labels, unlike the getActiveVideo
        // observer in onCreateView, which can also start the player.
        mViewModel.updateActiveVideo().observe(getViewLifecycleOwner(), video -> {
            activeVideo = video;
            setActiveVideo(activeVideo);
        });

        // The next and previous buttons are enabled only while the view model reports a
        // neighbouring video; a null value disables them.
        mViewModel.getNextVideo().observe(getViewLifecycleOwner(), nextVideo -> {
            btnNext.setActivated(nextVideo != null);
            btnNext.setEnabled(nextVideo != null);
        });

        mViewModel.getPrevVideo().observe(getViewLifecycleOwner(), prevVideo -> {
            btnPrevious.setActivated(prevVideo != null);
            btnPrevious.setEnabled(prevVideo != null);
        });
    }

    /**
     * Builds the related-video list on the second tab. Picking an item makes it the active video
     * in the view model and switches back to the player tab, so the getActiveVideo observer takes
     * over loading it.
     */
    private void setNextPlaylist() {
        RecyclerView mRecyclerView = mRootView.findViewById(R.id.recyclerViewOshoTv);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        listAdapter = new OshoTvVideoListAdapter(getActivity());
        mRecyclerView.setAdapter(listAdapter);

        listAdapter.setItemClickListener(v -> {
            // The adapter keeps each row's ViewHolder as the view tag, and the clicked video is
            // read back from that tag here.
            OshoTvVideoListAdapter.ViewHolder mHolder = (OshoTvVideoListAdapter.ViewHolder) v.getTag();
            mViewModel.setActiveVideo(mHolder.video);
            tabCurrent.performClick();
        });

        mViewModel.getRelatedList().observe(getViewLifecycleOwner(), videoList -> {
            // The current activeVideo is passed in with the list, so the adapter gets whichever
            // video was active when the list emitted.
            listAdapter.notifyDataChanged(videoList, activeVideo);
        });
    }

    /**
     * Selecting a tab gives it the black font and the other tab the extra-bold one, and shows only
     * that tab's page; clicking the tab that is already selected returns early. Both typefaces are
     * loaded from assets on every click.
     */
    private final View.OnClickListener mTabClickListener = view -> {
        Typeface black = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NunitoSans-Black.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Nunito-ExtraBold.ttf");
        int id = view.getId();
        if (id == R.id.tabCurrent) {
            if (tabCurrent.isSelected()) return;
            tabCurrent.setSelected(true);
            tabNext.setSelected(false);
            tabCurrent.setTypeface(black);
            tabNext.setTypeface(bold);
            currentPlayerPageTv.setVisibility(View.VISIBLE);
            videoListPageTv.setVisibility(View.GONE);
        } else if (id == R.id.tabNext) {
            if (tabNext.isSelected()) return;
            tabNext.setSelected(true);
            tabCurrent.setSelected(false);
            tabNext.setTypeface(black);
            tabCurrent.setTypeface(bold);
            currentPlayerPageTv.setVisibility(View.GONE);
            videoListPageTv.setVisibility(View.VISIBLE);
        }
    };

    private void initOptions() {
        videoTitle = mRootView.findViewById(R.id.oshoTvPlayerVideoTitle);

        btnTvAddToPlaylist = mRootView.findViewById(R.id.btnTvAddToPlaylist);
        btnTvAddToPlaylist.setOnClickListener(view -> {
            // The toast text is chosen from the state before the view model toggles it, so a video
            // that is already a favourite reads as removed.
            String msg = activeVideo.isFavorite() ? "Video removed from My List" : "Video added to My List";
            mViewModel.addToMyList(activeVideo);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        });

        // Like Video
        btnTvLikeVideo = mRootView.findViewById(R.id.btnTvLikeVideo);
        btnTvLikeVideo.setOnClickListener(view -> {
            // Same pattern as My List: the message reflects the liked state before likeVideo runs.
            String msg = activeVideo.hasLiked() ? "Video unliked" : "Video liked";
            mViewModel.likeVideo(activeVideo);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        });

        // Caption button
        btnSubtitles = mRootView.findViewById(R.id.btnCaption);
        btnSubtitles.setOnClickListener(v -> showSubtitleSelectionDialog());
        // Sets the disabled icon at start, because isCaptionEnabled stays false until a track is
        // chosen.
        updateCaptionButtonState();

        // Share Video
        ImageView btnTvShareVideo = mRootView.findViewById(R.id.btnTvShareVideo);
        btnTvShareVideo.setOnClickListener(view -> {
            // Logs a share event first, then opens the share flow with the video title.
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-tv");
            ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_TV,
                    activeVideo.getVideoTitle(), null, null);

        });

        // Fullscreen
        ImageView btnTvFullScreen = mRootView.findViewById(R.id.btnTvFullScreen);
        btnTvFullScreen.setOnClickListener(view -> {
            // Fullscreen needs a network connection; without one only a toast is shown and
            // playback stays on this page.
            if (Utils.isNetworkConnected()) {
                Intent mIntent = new Intent(getActivity(), OshoTvPlayerFullScreenSprout.class);
                mIntent.putExtra("videoId", activeVideo.getSproutVideoId());
                // The position goes across as an int of milliseconds, together with the play
                // state, so the fullscreen activity can continue from the same point.
                mIntent.putExtra("position", (int) player.getCurrentPosition());
                mIntent.putExtra("isPlaying", isPlaying);
                mStartForResult.launch(mIntent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The result carries videoId, a position in milliseconds, a
     * resetCaptions flag and the play state; a result that is not RESULT_OK or has no videoId is
     * ignored.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult mResult) {
                    if (mResult.getResultCode() == Activity.RESULT_OK) {
                        if (mResult.getData() != null) {
                            if (mResult.getData().hasExtra("videoId")) {
                                final String videoId = mResult.getData().getStringExtra("videoId");
                                int currentPosition = mResult.getData().getIntExtra("position", 0);
                                // This local shadows the field and holds the resetCaptions extra.
                                // Missing extras fall back to position 0, no caption reset, and
                                // playing.
                                boolean isCaptionEnabled = mResult.getData().getBooleanExtra("resetCaptions", false);
                                boolean wasPlaying = mResult.getData().getBooleanExtra("isPlaying", true);

                                Log.d(TAG, "isCaptionEnabled: outer " + isCaptionEnabled);

                                Log.d(TAG, "Returned from fullscreen - videoId: " + videoId + ", position: " + currentPosition);

                                // Get the current global player instance
                                ExoPlayerManager playerManager = ExoPlayerManager.getInstance();
                                // The branch is chosen only by whether the manager still holds an
                                // active player; the video ids are not compared here.
                                boolean isSameVideo = playerManager.hasActivePlayer();

                                if (isSameVideo) {
                                    // Same video - reattach existing player
                                    Log.d(TAG, "Same video - reattaching player");
                                    player = playerManager.getPlayer();
                                    trackSelector = playerManager.getTrackSelector();

                                    playerManager.attachToPlayerView(playerView, false);

                                    // Reset caption selection to disabled
                                    if(isCaptionEnabled)
                                        resetCaptionSelection();

                                    // Always set position
                                    playerManager.setPosition(currentPosition);

                                    // Set play state immediately after attachment
                                    player.setPlayWhenReady(wasPlaying);
                                    // The field and button follow the returned state, then
                                    // setProgress refreshes the labels and starts the loop, which
                                    // reschedules only while the player is ready and playing.
                                    isPlaying = wasPlaying;
                                    btnPlayPause.setActivated(isPlaying);
                                    setProgress();

                                    // Start progress update
                                    if (isPlaying) {
                                        setProgress();
                                    } else {
                                        // When paused, the loop is stopped and the labels are
                                        // refreshed once so they show the returned position.
                                        stopProgressUpdate();
                                        updateProgressImmediately();
                                    }

                                    // A second refresh 100 ms later reads the position again after
                                    // the seek has had time to apply. It runs on its own Handler,
                                    // so stopProgressUpdate does not cancel it, and the null check
                                    // covers a release in between.
                                    new Handler().postDelayed(() -> {
                                        if (player != null) {
                                            updateProgressImmediately();
                                        }
                                    }, 100);

                                    // When the returned video differs from the one shown, it is
                                    // loaded and made active with alreadySetup set, so the
                                    // active-video observer relabels the page but keeps the
                                    // reattached player.
                                    if (activeVideo == null || !videoId.equals(activeVideo.getSproutVideoId())) {
                                        mViewModel.loadSproutVideo(videoId).observe(getViewLifecycleOwner(), video -> {
                                            if (video != null) {
                                                alreadySetup = true;
                                                mViewModel.setActiveVideo(video);
                                            }
                                        });
                                    }

                                } else {
                                    // Different video or no player - load new video
                                    Log.d(TAG, "Different video - loading new video");
                                    // Reset caption selection to disabled
                                    resetCaptionSelection();
                                    // Stored for initializePlayer, which seeks to it once the
                                    // loaded video becomes active and a player is created or
                                    // reused.
                                    startPos = currentPosition;
                                    mViewModel.loadSproutVideo(videoId).observe(getViewLifecycleOwner(), video -> {
                                        if (video != null) {
                                            mViewModel.setActiveVideo(video);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
    );

    private void initTxtTime() {
        txtCurrentTime = mRootView.findViewById(R.id.currentTime);
        txtDuration = mRootView.findViewById(R.id.durationTime);
    }

    private void initPlayButton() {
        btnPlayPause = mRootView.findViewById(R.id.btnPlayPauseOshoTv);
        // Requested after initSeekBar's own focus request, so the play button ends up focused.
        btnPlayPause.requestFocus();
        btnPlayPause.setOnClickListener(view -> {
            if (player != null) {
                // Clicks are ignored until a player exists; setPlayPause also ignores them while
                // the player is idle or ended.
                setPlayPause(!isPlaying);
            }
        });

        ImageView btnBwd = mRootView.findViewById(R.id.btnBwdOshoTv);
        // The skip buttons move 15 seconds back or forward through seekTo, which clamps the
        // target.
        btnBwd.setOnClickListener(view -> seekTo(-15));

        ImageView btnFwd = mRootView.findViewById(R.id.btnFwdOshoTv);
        btnFwd.setOnClickListener(view -> seekTo(15));

        btnPrevious = mRootView.findViewById(R.id.btnPreviousOshoTv);
        btnPrevious.setOnClickListener(view -> {
            // Progress updates stop and captions are reset before the view model switches videos,
            // so the next video starts with subtitles off and no running loop.
            stopProgressUpdate();
            resetCaptionSelection();
            mViewModel.requestPreviousVideo();
        });

        btnNext = mRootView.findViewById(R.id.btnNextOshoTv);
        btnNext.setOnClickListener(view -> {
            stopProgressUpdate();
            resetCaptionSelection();
            mViewModel.requestNextVideo();
        });
    }

    /**
     * Turns captions off in both the fields and the player. forceDisableAllSubtitles then
     * overwrites the selection with its own value, and it leaves the player alone while player or
     * trackSelector is null.
     */
    private void resetCaptionSelection() {
        isCaptionEnabled = false;
        currentSubtitleSelection = "None";
        updateCaptionButtonState();

        // Force disable all subtitle tracks
        forceDisableAllSubtitles();

        Log.d(TAG, "Caption selection reset to: " + currentSubtitleSelection);
    }

    private void updateCaptionButtonState() {
        if (btnSubtitles != null) {
            if (isCaptionEnabled) {
                btnSubtitles.setImageResource(R.drawable.ic_caption_enabled); // Caption enabled icon
            } else {
                btnSubtitles.setImageResource(R.drawable.ic_caption_disabled); // Caption disabled icon
            }
        }
    }

    /**
     * Moves by a signed number of seconds, clamped to 0 through duration when the duration is
     * known, otherwise only kept at 0 or above. Example: at 10,000 ms, seekTo(-15) targets -5,000
     * and clamps to 0; at 50,000 ms with a 60,000 ms duration, seekTo(15) targets 65,000 and
     * clamps to 60,000. A missing or idle player is skipped.
     */
    private void seekTo(int seconds) {
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            return;
        }

        long currentPosition = player.getCurrentPosition();
        long newPosition = currentPosition + (seconds * 1000L);

        long duration = player.getDuration();
        if (duration != C.TIME_UNSET && duration > 0) {
            newPosition = Math.max(0, Math.min(newPosition, duration));
        } else {
            newPosition = Math.max(0, newPosition);
        }

        player.seekTo(newPosition);
        // The UI is updated at once from the target instead of waiting for the next loop tick,
        // which may not be running while paused.
        updateSeekUI(newPosition, duration);
    }

    /**
     * The seek bar counts whole seconds, so 59,999 ms gives progress 59; progress is left alone
     * when the duration is unknown.
     */
    private void updateSeekUI(long newPosition, long duration) {
        if (seekBar != null && txtCurrentTime != null) {
            txtCurrentTime.setText(StringUtil.stringForTime((int) newPosition));

            if (duration != C.TIME_UNSET && duration > 0) {
                int progress = (int) (newPosition / 1000);
                seekBar.setProgress(progress);
            }
        }
    }

    /**
     * Does nothing while the player is idle or ended, so the flag and button change only for a
     * prepared player. Playing keeps the screen on and starts the progress loop; pausing clears
     * the flag and stops the loop.
     */
    private void setPlayPause(boolean play) {
        if (player == null) return;

        int state = player.getPlaybackState();
        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return;
        }

        isPlaying = play;
        player.setPlayWhenReady(play);
        btnPlayPause.setActivated(play);

        if (isPlaying) {
            setKeepScreenOn();
            setProgress();
        } else {
            clearKeepScreenOn();
            stopProgressUpdate();
        }
    }

    private void setKeepScreenOn() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void clearKeepScreenOn() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Restarts the progress loop. Any pending tick is removed first so two loops never run at
     * once, the labels are refreshed immediately, and a runnable is posted that reposts itself
     * every 1000 ms only while the state is READY, playWhenReady is set and nothing is buffering.
     * Once those conditions fail the loop ends and has to be restarted here, as the READY callback
     * does.
     */
    private void setProgress() {
        stopProgressUpdate();
        if (handler == null) {
            handler = new Handler();
        }
        updateProgressImmediately();

        final Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();

                    txtCurrentTime.setText(StringUtil.stringForTime((int) position));

                    if (duration != C.TIME_UNSET && duration > 0) {
                        // The maximum is set here only while it is still zero, because the READY
                        // handler and updateProgressImmediately normally set it. For a 125,500 ms
                        // video it becomes 125, and a 61,200 ms position shows progress 61.
                        if (seekBar.getMax() == 0) {
                            seekBar.setMax((int) (duration / 1000));
                            txtDuration.setText(StringUtil.stringForTime((int) duration));
                        }
                        seekBar.setProgress((int) (position / 1000));
                    } else {
                        // An unknown duration shows zeros in the duration label and leaves the
                        // seek bar as it was.
                        txtDuration.setText("00:00:00");
                    }

                    if (player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady() && !isBuffering) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        };
        handler.post(progressRunnable);
    }

    private void initSeekBar() {
        seekBar = mRootView.findViewById(R.id.seekBarTvPlayer);
        seekBar.requestFocus();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes seek; progress set by the loop arrives with fromUser false and
                // is ignored, so the player is not sought on every tick. Progress is in seconds,
                // so 42 seeks to 42,000 ms.
                if (fromUser && player != null) {
                    player.seekTo(progress * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (handler != null) {
                    // The loop is paused during a drag so it cannot move the thumb away from the
                    // user's choice; onStopTrackingTouch restarts it.
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setProgress();
            }
        });
    }

    private void stopProgressUpdate() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pausing through setPlayPause also stops the loop and updates the button; the screen flag is
     * cleared separately so it is dropped even when isPlaying was already false.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null && isPlaying) {
            setPlayPause(false);
        }
        clearKeepScreenOn();
    }

    /**
     * Needs the views bound in initOptions and a non-null video. It does not touch the player;
     * initializePlayer handles that.
     */
    private void setActiveVideo(final OshoTvVideo video) {
        Log.d(TAG, "setActiveVideo outer:  " + new Gson().toJson(video));
        activeVideo = video;

        videoTitle.setText(video.getVideoTitle());
        btnTvAddToPlaylist.setSelected(video.isFavorite());
        btnTvLikeVideo.setSelected(video.hasLiked());
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, asks the app's playlist manager to stop, then rebuilds the player only
        // if a video is known and the manager no longer holds an active player.
        iOSHO.getInstance().getPlaylistManager().invokeStop();;
        if (activeVideo != null && !ExoPlayerManager.getInstance().hasActivePlayer()) {
            Log.d(TAG, "Reinitializing player on resume");
            initializePlayer();
        }
    }

    /**
     * When the manager is active for the same video id, the player is only reattached and a
     * pending startPos applied. Otherwise a player is obtained or created, sought to startPos if
     * above zero or else to the video's own start position, and started, and a state listener is
     * added and captions reset. The listener and the caption reset happen only in that second
     * branch.
     */
    private void initializePlayer() {
        if (activeVideo == null) {
            return;
        }

        Log.d(TAG, "Initializing player for video: " + activeVideo.getSproutVideoId());

        // Bound here rather than in initViews; attachToPlayerView below needs it in both branches.
        playerView = mRootView.findViewById(R.id.player_view);

        // Get the singleton instance
        ExoPlayerManager playerManager = ExoPlayerManager.getInstance();

        // Check if we already have a player for the same video
        String currentVideoId = playerManager.getCurrentVideoId();
        boolean hasExistingPlayer = playerManager.hasActivePlayer();

        if (hasExistingPlayer && currentVideoId != null && currentVideoId.equals(activeVideo.getSproutVideoId())) {
            // Same video - reattach existing player silently
            Log.d(TAG, "Reusing existing player for same video - reattaching only");
            player = playerManager.getPlayer();
            trackSelector = playerManager.getTrackSelector();

            // Silently attach to current PlayerView without reloading
            playerManager.attachToPlayerView(playerView, false);

            // Restore a pending start position, if any
            if (startPos != null && startPos > 0) {
                playerManager.setPosition(startPos);
                startPos = null;
            }
        } else {
            // Different video or no player - create/reload
            Log.d(TAG, hasExistingPlayer ? "Video changed - creating new player" : "No active player - creating player");

            // Get or create player, falling back to a fresh one
            try {
                // If getOrCreatePlayer throws anything, createPlayerForNewVideo is tried with the
                // same error handler, which hides the spinner and shows a blocking alert.
                player = playerManager.getOrCreatePlayer(getActivity(), activeVideo.getSproutVideoId(), message -> {
                    mProgressBar.setVisibility(View.GONE);
                    showPlaybackErrorAlert(getActivity(), message);
                });
            } catch (Throwable e) {
                player = playerManager.createPlayerForNewVideo(getActivity(), activeVideo.getSproutVideoId(), message -> {
                    mProgressBar.setVisibility(View.GONE);
                    showPlaybackErrorAlert(getActivity(), message);
                });
            }

            trackSelector = playerManager.getTrackSelector();
            playerManager.attachToPlayerView(playerView, false);

            // A pending fullscreen position takes priority; a null or zero startPos falls back to
            // the video's start position, and startPos is cleared only when it was used.
            if (startPos != null && startPos > 0) {
                // Set position for restore
                playerManager.setPosition(startPos);
                startPos = null;
            } else {
                // Always set start position from video object
                playerManager.setPosition(activeVideo.getStartPosition());
            }

            // Starting playback immediately
            player.setPlayWhenReady(true);

            // Add listener for state changes
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // A listener is added each time a player is set up in this branch, and it
                    // routes every state change into handlePlayerStateChange.
                    handlePlayerStateChange(playWhenReady, playbackState);
                }
            });

            // Reset caption selection to disabled
            resetCaptionSelection();
        }

        Log.d(TAG, "Player initialization completed");
    }

    /**
     * The alert cannot be cancelled, and OK finishes the host activity; nothing is shown once the
     * activity is gone or finishing.
     */
    private void showPlaybackErrorAlert(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("Playback Error")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .show();
    }

    /**
     * Maps player states onto the page. BUFFERING sets the buffering flag and keeps the screen on
     * when playing. READY hides the spinner, sets the duration and seek bar maximum, syncs the
     * button and restarts the loop when playing. ENDED stops and rewinds to 0 paused. IDLE only
     * hides the spinner and drops the screen flag.
     */
    private void handlePlayerStateChange(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                isBuffering = true;
                // Keep screen on during buffering if playing
                if (playWhenReady) {
                    setKeepScreenOn();
                }
                break;

            case Player.STATE_READY:
                isBuffering = false;
                mProgressBar.setVisibility(View.GONE);

                // Update UI with current state
                long duration = player.getDuration();
                long position = player.getCurrentPosition();

                if (duration != C.TIME_UNSET && duration > 0) {
                    seekBar.setMax((int) (duration / 1000));
                    txtDuration.setText(StringUtil.stringForTime((int) duration));
                } else {
                    txtDuration.setText("00:00:00");
                }

                txtCurrentTime.setText(StringUtil.stringForTime((int) position));

                // Update play/pause button state with actual player state
                isPlaying = playWhenReady;
                // The button follows playWhenReady as reported, so a pause from outside this page
                // shows here as well.
                btnPlayPause.setActivated(playWhenReady);

                updateProgressImmediately();

                // Manage screen wake lock based on play state
                if (isPlaying) {
                    setKeepScreenOn();
                    // setProgress is needed here because the loop ends on its own during
                    // buffering, and only READY starts it again.
                    setProgress();
                } else {
                    clearKeepScreenOn();
                }
                break;

            case Player.STATE_ENDED:
                isPlaying = false;
                isBuffering = false;
                btnPlayPause.setActivated(false);
                stopProgressUpdate();
                mProgressBar.setVisibility(View.GONE);
                clearKeepScreenOn(); // Clear wake lock when video ends
                // Stop playback and seek to beginning
                player.setPlayWhenReady(false);
                // Leaves playback paused at position 0 rather than at the end of the video.
                player.seekTo(0);
                break;

            case Player.STATE_IDLE:
                mProgressBar.setVisibility(View.GONE);
                clearKeepScreenOn(); // Clear wake lock when idle
                break;
        }
    }

    /**
     * One-off refresh used around seeks, pauses and state changes. Unlike the loop, it sets the
     * seek bar maximum every time the duration is known, and it never schedules anything.
     */
    private void updateProgressImmediately() {
        if (player != null) {
            long duration = player.getDuration();
            long position = player.getCurrentPosition();

            txtCurrentTime.setText(StringUtil.stringForTime((int) position));

            if (duration != C.TIME_UNSET && duration > 0) {
                txtDuration.setText(StringUtil.stringForTime((int) duration));
                seekBar.setMax((int) (duration / 1000));
                seekBar.setProgress((int) (position / 1000));
            }
        }
    }


    /**
     * Lists the subtitle tracks of the first text renderer; when there is no text renderer or no
     * track passes isValidSubtitleTrack, a toast is shown instead. A None entry with indices -1 is
     * put first, so index 0 means subtitles off.
     */
    private void showSubtitleSelectionDialog() {
        if (player == null || trackSelector == null) {
            return;
        }

        // Find text renderer
        int textRendererIndex = getTextRendererIndex();
        if (textRendererIndex == -1) {
            Toast.makeText(getActivity(), "No subtitle tracks available", Toast.LENGTH_SHORT).show();
            return;
        }

        List<SubtitleTrackInfo> subtitleOptions = getAvailableSubtitleTracks(textRendererIndex);

        if (subtitleOptions.isEmpty()) {
            Toast.makeText(getActivity(), "No subtitle tracks available", Toast.LENGTH_SHORT).show();
            return;
        }

        // Add "None" option at the beginning
        subtitleOptions.add(0, new SubtitleTrackInfo("None", -1, -1, textRendererIndex));

        showSubtitleDialog(subtitleOptions);
    }

    private int getTextRendererIndex() {
        // Returns the first renderer of text type, or -1 when there is none.
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks every group and track mapped to the text renderer and keeps those that pass
     * isValidSubtitleTrack, recording the group and track indices for the override; the list is
     * empty while no tracks are mapped yet.
     */
    private List<SubtitleTrackInfo> getAvailableSubtitleTracks(int textRendererIndex) {
        List<SubtitleTrackInfo> subtitleOptions = new ArrayList<>();

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            TrackGroupArray textTrackGroups = mappedTrackInfo.getTrackGroups(textRendererIndex);

            for (int groupIndex = 0; groupIndex < textTrackGroups.length; groupIndex++) {
                TrackGroup trackGroup = textTrackGroups.get(groupIndex);

                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    Format format = trackGroup.getFormat(trackIndex);

                    if (isValidSubtitleTrack(format)) {
                        String displayName = createDisplayName(format, trackIndex);
                        subtitleOptions.add(new SubtitleTrackInfo(displayName, trackIndex, groupIndex, textRendererIndex));
                    }
                }
            }
        }

        return subtitleOptions;
    }

    /**
     * Accepts a track only if its lowercased MIME type contains text/, subtitle or caption, or is
     * SubRip or TTML, and it has a non-empty language or label. A text/vtt track with label
     * English passes; one with neither language nor label does not.
     */
    private boolean isValidSubtitleTrack(Format format) {
        if (format.sampleMimeType == null) {
            return false;
        }

        String mimeType = format.sampleMimeType.toLowerCase();
        boolean isValidMimeType = mimeType.contains("text/") ||
                mimeType.contains("subtitle") ||
                mimeType.contains("caption") ||
                mimeType.equals("application/x-subrip") ||
                mimeType.equals("application/ttml+xml");

        boolean hasValidId = (format.language != null && !format.language.isEmpty()) ||
                (format.label != null && !format.label.isEmpty());

        return isValidMimeType && hasValidId;
    }

    /**
     * Preselects the entry whose name equals currentSubtitleSelection, otherwise index 0. Choosing
     * None disables the renderer and any other entry applies its override; the caption icon and
     * selection are updated and the dialog closes on a single tap. Cancel changes nothing.
     */
    private void showSubtitleDialog(List<SubtitleTrackInfo> subtitleOptions) {
        String[] subtitleNames = new String[subtitleOptions.size()];
        for (int i = 0; i < subtitleOptions.size(); i++) {
            subtitleNames[i] = subtitleOptions.get(i).displayName;
        }

        // Find current selection
        int selectedIndex = 0;
        for (int i = 0; i < subtitleNames.length; i++) {
            if (subtitleNames[i].equals(currentSubtitleSelection)) {
                selectedIndex = i;
                break;
            }
        }

        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle("Select Subtitles")
                .setSingleChoiceItems(subtitleNames, selectedIndex, (dialog, which) -> {
                    SubtitleTrackInfo selected = subtitleOptions.get(which);

                    if ("None".equals(selected.displayName)) {
                        disableSubtitles(selected.rendererIndex);
                        isCaptionEnabled = false;
                    } else {
                        enableSubtitleTrack(selected);
                        isCaptionEnabled = true;
                    }

                    currentSubtitleSelection = selected.displayName;
                    updateCaptionButtonState();

                    Log.d(TAG, "Caption selection updated to: " + currentSubtitleSelection);

                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Disables every text renderer, not just the first, clears their overrides, and records
     * captions as off; any failure while updating the parameters is logged and swallowed.
     */
    private void forceDisableAllSubtitles() {
        if (player == null || trackSelector == null) return;

        try {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();

            // Disable ALL text renderers
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    parametersBuilder.setRendererDisabled(i, true);
                    parametersBuilder.clearSelectionOverrides(i);
                }
            }

            trackSelector.setParameters(parametersBuilder);
            isCaptionEnabled = false;
            currentSubtitleSelection = "Off";
            updateCaptionButtonState();

            Log.d(TAG, "All subtitle tracks disabled");
        } catch (Exception e) {
            Log.e(TAG, "Error disabling all subtitle tracks: " + e.getMessage());
        }
    }

    /**
     * Uses the trimmed label first, then a name for the language code, and returns null when both
     * are blank.
     */
    private String createDisplayName(Format format, int trackIndex) {
        // Try to get a meaningful name from the format
        if (format.label != null && !format.label.trim().isEmpty()) {
            return format.label.trim();
        } else if (format.language != null && !format.language.trim().isEmpty()) {
            return getLanguageDisplayName(format.language);
        }
        return null;
    }

    /**
     * Maps a few lowercased codes to English names and uppercases all others; en gives English, it
     * gives IT.
     */
    private String getLanguageDisplayName(String languageCode) {
        // Map common language codes to display names
        switch (languageCode.toLowerCase()) {
            case "en": return "English";
            case "es": return "Spanish";
            case "fr": return "French";
            case "de": return "German";
            case "zh": return "Chinese";
            case "ja": return "Japanese";
            case "ko": return "Korean";
            case "ar": return "Arabic";
            default: return languageCode.toUpperCase();
        }
    }

    /**
     * Enables the chosen renderer, clears its old overrides and selects exactly one track by group
     * and track index. When the group index is out of range the renderer is still enabled but no
     * override is set. Nothing happens before tracks are mapped.
     */
    private void enableSubtitleTrack(SubtitleTrackInfo trackInfo) {
        if (player == null || trackSelector == null) return;

        try {
            // Get current track information
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) return;

            // Build new parameters
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();

            // Enable the text renderer
            parametersBuilder.setRendererDisabled(trackInfo.rendererIndex, false);

            // Clear any existing overrides for this renderer
            parametersBuilder.clearSelectionOverrides(trackInfo.rendererIndex);

            // Get track groups for the text renderer
            TrackGroupArray textTrackGroups = mappedTrackInfo.getTrackGroups(trackInfo.rendererIndex);

            if (trackInfo.groupIndex < textTrackGroups.length) {
                // Create and set the selection override
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(
                        trackInfo.groupIndex,
                        trackInfo.trackIndex
                );

                parametersBuilder.setSelectionOverride(
                        trackInfo.rendererIndex,
                        textTrackGroups,
                        override
                );
            }

            // Apply the parameters
            trackSelector.setParameters(parametersBuilder);

        } catch (Exception e) {
            Log.e(TAG, "Error enabling subtitle track: " + e.getMessage());
        }
    }

    /**
     * Switches off only the given text renderer; its overrides are cleared only when mapped track
     * info exists.
     */
    private void disableSubtitles(int textRendererIndex) {
        if (player == null || trackSelector == null) return;

        try {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();

            // Get current mapped track info
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // Clear all selection overrides for text tracks
                parametersBuilder.clearSelectionOverrides(textRendererIndex);
            }

            // Disable the text renderer
            parametersBuilder.setRendererDisabled(textRendererIndex, true);

            // Apply the parameters
            trackSelector.setParameters(parametersBuilder);

        } catch (Exception e) {
            Log.e(TAG, "Error disabling subtitles: " + e.getMessage());
        }
    }

    /**
     * Captions are disabled while player and trackSelector are still set, because those helpers
     * return early once they are null. Then the manager detaches and releases its player, and the
     * fields and labels are reset to zero.
     */
    private void releasePlayerCompletely() {
        Log.d(TAG, "Releasing player completely from portrait mode");

        // Stop progress updates
        stopProgressUpdate();

        // Clear caption state
        resetCaptionSelection();
        forceDisableAllSubtitles();

        // Release through ExoPlayerManager singleton
        ExoPlayerManager.getInstance().detachFromPlayerView();
        ExoPlayerManager.getInstance().releasePlayer();

        // Clear references
        player = null;
        trackSelector = null;
        // Cleared so that onResume does not rebuild a player after this release.
        activeVideo = null;

        // Reset UI state
        isPlaying = false;
        isBuffering = false;

        // Reset button states
        if (btnPlayPause != null) {
            btnPlayPause.setActivated(false);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (txtCurrentTime != null) {
            txtCurrentTime.setText("00:00:00");
        }
        if (txtDuration != null) {
            txtDuration.setText("00:00:00");
        }
    }

    /**
     * Always returns true, whatever the player state.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Stops the loop, drops the screen flag and releases the shared player when the fragment is
     * destroyed, even if the back button has already done so.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopProgressUpdate();
        clearKeepScreenOn();
        releasePlayerCompletely();
    }
}
