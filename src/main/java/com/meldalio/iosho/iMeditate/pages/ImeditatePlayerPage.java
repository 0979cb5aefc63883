/*
 * Plays one guided meditation track full screen, using a downloaded local file or a remote URL,
 * and shows its title, elapsed time, circular progress and current stage. The selected meditation
 * comes from the activity's view model. Each emission rebuilds the titles, wires the play and
 * download buttons, then on a background thread picks offline or online audio and hands a
 * single-item playlist to the shared PlaylistManager. The fragment listens to that manager for
 * state and progress. It saves the resume point (position, duration, URL) to the iOSHO singleton
 * on pause and stop, and seeks back to it once on the first PLAYING event. Meanwhile the
 * background image pans back and forth and a power-saver overlay fades in 25 seconds after each
 * resume or overlay dismissal.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.CircularSeekBar;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.models.DownloadObserver;
import com.meldalio.iosho.iMeditate.models.DownloadStatus;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iMeditate.services.ImeditateDownloadManager;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.services.DownloadCallBack;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered as both a playlist and a progress listener on the shared PlaylistManager in
 * onCreateView, and unregistered in onDestroy; every callback here returns true.
 */
public class ImeditatePlayerPage extends BaseFragment implements PlaylistListener<MediaItem>, ProgressListener {
    private static final String TAG = "ImeditatePlayerPage";
    /**
     * Milliseconds for one pan sweep of the background image, so one full back-and-forth cycle
     * takes 20 s.
     */
    private static final int DURATION = 10000;
    /**
     * Id given to the playlist manager each time a track is set up in setupPlaylistManager.
     */
    private static final int PLAYLIST_ID = 1;

    private TextView txtCurrentTime, textViewMeditationTitle, textViewMeditationTitle1, textViewMeditationTitle2, textViewStage;
    private ImeditateViewModel viewModel;
    private Imeditate meditate;
    private ImageView imageViewBackground, btnPlay;
    private PlaylistManager playlistManager;
    private CircularSeekBar seekBar,seekBarPowerSaver;
    /**
     * Set on every playlist item change; the first progress tick with a positive duration copies
     * that duration into both seek bars' max and clears it, so the max is set once per item.
     */
    private boolean shouldSetDuration;
    private View mRootView, layoutPlayerClose;
    private View layoutPlayerPowerSaver;
    /**
     * Delay in milliseconds before the power-saver overlay fades in, used by setDimTimer.
     */
    private static final int dimTimer = 25000; //25 seconds
    /**
     * True while the overlay's fade-out runs; taps during that time are ignored so a second
     * fade-out is not started on top of the first.
     */
    private boolean isAnimating = false; // for dim animation
    private Timer mDimTimer;
    private ValueAnimator mPanAnimator;
    /**
     * Image matrix for the background, holding the fit-to-height scale followed by the current
     * horizontal translation; rebuilt on every animation frame.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * View height divided by the drawable's intrinsic height, so the image fills the view
     * vertically; e.g. a 1920 px tall view and a 1280 px tall drawable give 1.5.
     */
    private float mScaleFactor;
    /**
     * Direction of the next pan sweep; flipped at the end of each sweep.
     */
    private int mDirection = RightToLeft;
    private static final int RightToLeft = 1;
    private static final int LeftToRight = 2;
    /**
     * Drawable bounds after mapping through mMatrix, i.e. where the scaled and shifted image sits
     * in view coordinates.
     */
    private final RectF mDisplayRect = new RectF();
    /**
     * URL or local path of the track now playing; stored with the resume point and compared with
     * the saved id to decide whether to seek back.
     */
    private String audioUrlForPrefrence = "";
    /**
     * Limits the resume seek to once per fragment instance; cleared right after the seek.
     */
    private boolean isOneTime = true;
    /**
     * wantPlayback is set false by End so the next save writes zeros and clears the resume point;
     * wantPlaybackCall gates every save in setPlaybackTime.
     */
    private boolean wantPlayback = true, wantPlaybackCall = true;
    /**
     * Last positive duration and position in milliseconds seen in progress updates; zero values
     * never overwrite them, so a final zero tick keeps the last real point.
     */
    private int videoDuration = 0;
    private int videoProgress = 0;
    private ImeditateDownloadManager manager;
    /**
     * Read once in onCreateView from getHummingSound() == 1; selects the humming or normal variant
     * for the download key and the downloaded check.
     */
    private boolean isHumming;

    /**
     * Arguments bundle is empty; the meditation to play comes from the activity's view model, not
     * from arguments.
     */
    public static ImeditatePlayerPage newInstance() {
        Bundle args = new Bundle();
        ImeditatePlayerPage fragment = new ImeditatePlayerPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when not attached; otherwise switches the activity to full screen and
        // takes its shared view model. The casts require the host to be ImeditateActivity.
        if (getActivity() == null)
            return;

        if (getActivity() != null) {
            ((ImeditateActivity) getActivity()).setFullScreenWindow();
        }

        viewModel = ((ImeditateActivity) getActivity()).getViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are removed before cancel because cancel reports the end of the animation, and
        // the end listener would otherwise start the next sweep on a view that is being destroyed.
        if (mPanAnimator != null) {
            mPanAnimator.removeAllListeners();
            mPanAnimator.cancel();
        }
        // Undoes the full-screen mode set in onCreate.
        if (getActivity() != null) {
            ((ImeditateActivity) getActivity()).removeFullScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.imeditate_player_page, container, false);
        // Marks the current module in the app singleton as "imeditate".
        iOSHO.getInstance().setCurrentModule("imeditate");
        ImageView shareButton = mRootView.findViewById(R.id.btnShare);

        manager = ImeditateDownloadManager.getInstance(getActivity());
        isHumming = iOSHO.getInstance().getHummingSound() == 1;

        shareButton.setOnClickListener(v -> {
            // Sharing needs a loaded meditation and a connection; in every other case, including a
            // null meditation, the offline toast is shown.
            if (meditate != null && Utils.isInternetAvailable(getActivity())) {
                iOSHO.getInstance().getFirebaseAnalyticsObject().share("imeditate");
                ShareService.getInstance().shareContent(getActivity(),
                        Config.App.iMEDITATE, meditate.getTitle(), null, null);
            } else {
                Toast.makeText(getActivity(), "You are using offline version.", Toast.LENGTH_SHORT).show();
            }
        });

        layoutPlayerClose = mRootView.findViewById(R.id.layoutiMeditatePlayerClose);

        //Power saver layout ---------------------------------------------------
        layoutPlayerPowerSaver = mRootView.findViewById(R.id.layoutiMeditatePlayerPowerSaver);

        // Tapping the overlay fades it out, hides it and restarts the dim timer, so it returns
        // after another 25 s.
        layoutPlayerPowerSaver.setOnClickListener(v -> {
            if (!isAnimating) {
                Animation aniFade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                layoutPlayerPowerSaver.startAnimation(aniFade);
                aniFade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutPlayerPowerSaver.setVisibility(View.GONE);
                        isAnimating = false;
                        setDimTimer();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }

        });

        //Power layout end ---------------------------------------------------

        textViewMeditationTitle = mRootView.findViewById(R.id.textViewMeditationTitle);
        textViewMeditationTitle1 = mRootView.findViewById(R.id.textViewMeditationTitle1);
        textViewMeditationTitle2 = mRootView.findViewById(R.id.textViewMeditationTitle2);
        textViewStage = mRootView.findViewById(R.id.textViewStage);

        ImageView btnClose = mRootView.findViewById(R.id.btnClose);
        TextView btnCancel = mRootView.findViewById(R.id.btnCancel);
        TextView btnEnd = mRootView.findViewById(R.id.btnEnd);

        // The close button only reveals the confirmation panel; Cancel hides it again and End
        // leaves the session.
        btnClose.setOnClickListener(v -> layoutPlayerClose.setVisibility(View.VISIBLE));

        btnCancel.setOnClickListener(v -> layoutPlayerClose.setVisibility(View.GONE));

        // End sets wantPlayback false so the following onPause and onStop saves clear the resume
        // point instead of storing it. It then stops playback and detaches the meditation observer
        // so no later emission restarts the track before the details page loads.
        btnEnd.setOnClickListener(v -> {
            wantPlayback = false;
            playlistManager.invokeStop();
            if (viewModel != null) {
                viewModel.getSelectedMeditation().removeObservers(getViewLifecycleOwner());
            }

            ((ImeditateActivity) getActivity()).loadFragment(Config.iMeditatePage.iMEDITATE_DETAILS);
        });

        textViewStage = mRootView.findViewById(R.id.textViewStage);

        imageViewBackground = mRootView.findViewById(R.id.imageViewBackground);
        // Posted so it runs after layout, when getHeight returns the measured height; the
        // fit-to-height scale is applied first, then the endless pan starts.
        imageViewBackground.post(() -> {
            mScaleFactor = (float) imageViewBackground.getHeight() / (float) imageViewBackground.getDrawable().getIntrinsicHeight();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            imageViewBackground.setImageMatrix(mMatrix);
            animate();
        });

        // Fallback for when onCreate returned early and left the view model unset.
        if (viewModel == null) {
            viewModel = ((ImeditateActivity) getActivity()).getViewModel();
        }

        if (viewModel != null) {
            // Each emission of the selected meditation redraws the titles, re-wires the controls
            // and the download button, and starts playback again.
            viewModel.getSelectedMeditation().observe(getViewLifecycleOwner(), imeditate -> {
                this.meditate = imeditate;

                // A trailing space on the first two parts keeps the three title parts apart; the
                // third part has its last character raised as a superscript later.
                String title1 = meditate.getHtmlTitle1() + " ";
                String title2 = meditate.getHtmlTitle2() + " ";
                String title3 = meditate.getHtmlTitle3();

                Spanned s1, s2, s3;
                // FROM_HTML_MODE_LEGACY exists only from API 24; older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    s1 = Html.fromHtml(title1, Html.FROM_HTML_MODE_LEGACY);
                    s2 = Html.fromHtml(title2, Html.FROM_HTML_MODE_LEGACY);
                    s3 = Html.fromHtml(title3, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    s1 = Html.fromHtml(title1);
                    s2 = Html.fromHtml(title2);
                    s3 = Html.fromHtml(title3);
                }

                textViewMeditationTitle.setText(s1);
                textViewMeditationTitle1.setText(s2);
                // String.valueOf drops the HTML spans and leaves plain text, which
                // setSuperScriptText then styles on its last character.
                setSuperScriptText(textViewMeditationTitle2, String.valueOf(s3));

                //Set up media controls
                initMediaControls();

                manageDownload();

                // Runs off the main thread because of the download and database checks. Downloaded
                // with a stored audio record plays the local file; downloaded without a record
                // starts nothing; not downloaded streams the remote URL.
                runInBackground(() -> {
                    if (manager.isDownloaded(meditate.getId(), isHumming)) {
                        ImeditateAudio imeditateAudio = iOSHO.getInstance().getImeditateDao().getAudioById(meditate.getId());
                        if (imeditateAudio != null) {
                            setupPlayerOffline(imeditateAudio);
                        }
                    } else {
                        setupPlayerOnline();
                    }
                });
            });

            // Runs once per view creation, apart from the emissions. The shared manager is set up
            // for a single track: no shuffle and no track repeats, with setRepeatImadidate turned
            // on.
            playlistManager = iOSHO.getInstance().getPlaylistManager();
            playlistManager.registerPlaylistListener(this);
            playlistManager.registerProgressListener(this);
            playlistManager.shuffleTracks(false);
            playlistManager.repeatTrackOnce(false);
            playlistManager.repeatTracks(false);
            playlistManager.setRepeatImadidate(true);
        }

        return mRootView;
    }

    /**
     * Uses the humming URL only when it is a valid string and the humming preference is 1;
     * otherwise the plain URL. The chosen URL becomes the resume key.
     */
    public void setupPlayerOnline() {
        if (Utils.validStr(meditate.getAudioWithHummingUrl())
                && iOSHO.getInstance().getHummingSound() == 1) {
            audioUrlForPrefrence = meditate.getAudioWithHummingUrl();
            setupPlaylistManager(meditate.getAudioWithHummingUrl());
        } else {
            audioUrlForPrefrence = meditate.getAudioUrl();
            setupPlaylistManager(meditate.getAudioUrl());
        }
    }

    /**
     * Builds the path cacheDir/downloads/<audioTitle>; the file is not checked here and may not
     * exist.
     */
    public Uri getLocalAudioUri(String audioTitle) {
        File file = new File(iOSHO.getInstance().getCacheDir(), "downloads/" + audioTitle);
        return Uri.fromFile(file);
    }

    /**
     * Picks the humming file name under the same rule as the online case and starts playback only
     * when that file exists. The resume key here is the local path, so a point saved while
     * streaming (keyed by URL) does not match it.
     */
    public void setupPlayerOffline(ImeditateAudio imeditateAudio) {
        String audioTitle = iOSHO.getInstance().getHummingSound() == 1
                && Utils.validStr(imeditateAudio.getAudioWithHummingUrl())
                ? imeditateAudio.getAudioWithHummingUrl() : imeditateAudio.getAudioUrl();


        Uri uri = getLocalAudioUri(audioTitle);

        if (new File(uri.getPath()).exists()) {
            audioUrlForPrefrence = uri.getPath();
            setupPlaylistManager(uri.getPath());
        }
    }

    /**
     * Builds the download key from id and variant, e.g. id 7 with humming gives "7_humming". The
     * button shows only if a connection exists at call time. The observer updates icon, spinner
     * and label on the UI thread, and only while the fragment is attached.
     */
    private void manageDownload() {
        LinearLayout btnDownload = mRootView.findViewById(R.id.btnDownload);
        TextView donwloadText = mRootView.findViewById(R.id.donwloadText);
        ProgressBar pb_downloading = mRootView.findViewById(R.id.pb_downloading);
        ImageView donwloadIcon = mRootView.findViewById(R.id.donwloadIcon);
        final String meditateKey = meditate.getId() + (isHumming ? "_humming" : "_normal");

        if (Utils.isInternetAvailable(getActivity())) {
            btnDownload.setVisibility(View.VISIBLE);
        } else {
            btnDownload.setVisibility(View.GONE);
        }

        manager.registerObserver(isHumming, meditateKey, new DownloadObserver() {
            @Override
            public void onStatusChanged(String key, DownloadStatus status) {
                if (isAdded() && getActivity() != null) {
                    requireActivity().runOnUiThread(() -> {
                        switch (status) {
                            case DOWNLOADING:
                                donwloadIcon.setVisibility(View.GONE);
                                pb_downloading.setVisibility(View.VISIBLE);
                                donwloadText.setText(R.string.downloading);
                                break;
                            case DOWNLOADED:
                                donwloadIcon.setVisibility(View.GONE);
                                pb_downloading.setVisibility(View.GONE);
                                donwloadText.setText(R.string.downloaded);

                                break;
                            case NOT_STARTED:
                                donwloadIcon.setVisibility(View.VISIBLE);
                                pb_downloading.setVisibility(View.GONE);
                                donwloadText.setText(R.string.download);

                                break;
                            case FAILED:
                                donwloadIcon.setVisibility(View.VISIBLE);
                                pb_downloading.setVisibility(View.GONE);
                                donwloadText.setText(R.string.download);

                                break;
                        }
                    });
                }
            }
        });

        // The click is handled on a background thread. A download in progress shows the spinner; a
        // missing file starts a download whose callbacks update the UI; an existing file shows the
        // "already downloaded" toast. isDownloading is checked by key, isDownloaded by id and
        // variant.
        btnDownload.setOnClickListener(v -> runInBackground(() -> {
            if (!isAdded() || getActivity() == null) {
                return;
            }

            Runnable uiTask;

            if (manager.isDownloading(meditateKey)) {
                uiTask = () -> {
                    Toast.makeText(getActivity(), "Track is currently downloading...", Toast.LENGTH_SHORT).show();
                    donwloadIcon.setVisibility(View.GONE);
                    pb_downloading.setVisibility(View.VISIBLE);
                    donwloadText.setText(R.string.downloading);
                };
            } else if (!manager.isDownloaded(meditate.getId(), isHumming)) {
                manager.downloadImeditate(isHumming, meditate, new DownloadCallBack() {
                    @Override
                    public void onSuccess() {
                        if (isAdded() && getActivity() != null) {
                            requireActivity().runOnUiThread(() -> {
                                Toast.makeText(getActivity(), "Download complete! Your meditation track is now available offline. Enjoy your session!", Toast.LENGTH_SHORT).show();
                                donwloadIcon.setVisibility(View.GONE);
                                pb_downloading.setVisibility(View.GONE);
                                donwloadText.setText(R.string.downloaded);
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (isAdded() && getActivity() != null) {
                            requireActivity().runOnUiThread(() -> {
                                Toast.makeText(getActivity(), "Failed to download audio track. Please check your internet connection or try again later.", Toast.LENGTH_SHORT).show();
                                donwloadIcon.setVisibility(View.VISIBLE);
                                pb_downloading.setVisibility(View.GONE);
                                donwloadText.setText(R.string.download);
                            });
                        }
                    }
                });
                // Returns without posting a UI task; in this branch the download callbacks update
                // the UI instead.
                return;
            } else {
                uiTask = () -> {
                    Toast.makeText(getActivity(), "Track already downloaded. Available offline.", Toast.LENGTH_SHORT).show();
                    donwloadIcon.setVisibility(View.GONE);
                    pb_downloading.setVisibility(View.GONE);
                    donwloadText.setText(R.string.downloaded);
                };
            }

            requireActivity().runOnUiThread(uiTask);
        }));
    }

    /**
     * Hides the activity menu while the player is shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImeditateActivity) getActivity()).showMenu(false);
    }

    /**
     * Called on every meditation emission, so the views are looked up again and the progress is
     * reset each time.
     */
    private void initMediaControls() {
        initPlayButton();
        initTxtTime();
    }

    private void initPlayButton() {
        btnPlay = mRootView.findViewById(R.id.playButton);
        btnPlay.requestFocus();

        // Toggles the shared player; the button's look is updated later through
        // onPlaybackStateChanged, not here.
        btnPlay.setOnClickListener(arg -> playlistManager.invokePausePlay());
    }


    /**
     * Both seek bars start at zero; the main one and the one on the power-saver overlay always
     * show the same progress.
     */
    private void initTxtTime() {
        txtCurrentTime = mRootView.findViewById(R.id.playerTimer);


        seekBar = (CircularSeekBar) mRootView.findViewById(R.id.circularSeekBar);
        seekBar.setProgress(0);

        seekBarPowerSaver = (CircularSeekBar) mRootView.findViewById(R.id.circularSeekBarPowerSaver);
        seekBarPowerSaver.setProgress(0);
    }

    // for closing dialog on back pressed
    @Override
    public boolean onBackPressed() {
        // Back opens the same end-session confirmation panel as the close button.
        layoutPlayerClose.setVisibility(View.VISIBLE);
        return true;
    }

    private void animate() {
        // Right-to-left moves the left edge until the image's right edge meets the view's right
        // edge; e.g. a scaled width of 1500 in a 1080 wide view, starting at left 0, targets -420.
        // Left-to-right moves back to left 0.
        updateDisplayRect();

        if (mDirection == RightToLeft) {
            animate(mDisplayRect.left, mDisplayRect.left - (mDisplayRect.right - imageViewBackground.getWidth()));
        } else {
            animate(mDisplayRect.left, 0f);
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through the current matrix, giving its scaled and
     * shifted position.
     */
    private void updateDisplayRect() {
        mDisplayRect.set(0, 0, imageViewBackground.getDrawable().getIntrinsicWidth(), imageViewBackground.getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(mDisplayRect);
    }

    /**
     * Each frame resets the matrix, reapplies the scale and shifts only along x. At the end of the
     * sweep the direction flips and a new sweep starts, so the panning loops until cancelled.
     * mPanAnimator holds the latest animator for onDestroyView.
     */
    private void animate(float from, float to) {
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(animation -> {
            float val = (Float) animation.getAnimatedValue();
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postTranslate(val, 0);
            imageViewBackground.setImageMatrix(mMatrix);
        });
        animator.setDuration(DURATION);
        mPanAnimator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mDirection == RightToLeft) {
                    mDirection = LeftToRight;
                } else {
                    mDirection = RightToLeft;
                }
                animate();
            }
        });
        animator.start();
    }

    @Override
    public void onResume() {
        // Replays the manager's current state into the UI, since playback may have changed while
        // the fragment was paused, and restarts the 25 s dim countdown.
        super.onResume();
        updateCurrentPlaybackInformation();

        //TO DIM SCREEN ON EVERY RESUME CALL---------------------------------
        setDimTimer();
        //-------------------------------------------------------------------
    }

    @Override
    public void onPause() {
        // Cancels the dim countdown so the overlay does not fade in while the fragment is paused,
        // then saves the resume point.
        super.onPause();
        if (mDimTimer != null) {
            mDimTimer.cancel();
            mDimTimer = null;
        }
        setPlaybackTime();
    }

    @Override
    public void onStop() {
        // Saves again with the same fields as onPause.
        super.onStop();
        setPlaybackTime();
    }

    /**
     * With wantPlayback set, it stores position, duration and URL only when all three are set. For
     * example, before the first tick progress is 0, so nothing is stored and the earlier point
     * stays. After End it stores zeros and an empty string, clearing the point.
     */
    private void setPlaybackTime() {
        if (wantPlaybackCall) {
            if (wantPlayback) {
                if (videoProgress > 0 && Utils.validStr(audioUrlForPrefrence) && videoDuration > 0)
                    iOSHO.getInstance().setImeditatePlayBack(videoProgress, videoDuration, audioUrlForPrefrence);
            } else
                iOSHO.getInstance().setImeditatePlayBack(0, 0, "");
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared player and unregisters both listeners so the manager no longer calls
        // into this fragment.
        super.onDestroy();
        Log.v(TAG, "inside onDestroy");
        playlistManager.invokeStop();
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);

    }

    /**
     * Feeds the current item, state and progress through this fragment's own callbacks; a STOPPED
     * state is skipped, so the play button keeps its look.
     */
    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange<MediaItem> itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            onPlaylistItemChanged(itemChange.getCurrentItem(), itemChange.getHasNext(), itemChange.getHasPrevious());
        }

        PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        if (playbackState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(playbackState);
        }

        MediaProgress mediaProgress = playlistManager.getCurrentProgress();
        if (mediaProgress != null) {
            onProgressUpdated(mediaProgress);
        }
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        // PLAYING and SEEKING both show the playing look. The resume seek runs once and only if:
        // online, the saved time passes isEveningMeetingSavedAllow, the saved id equals the
        // current URL ignoring case, and the saved progress is positive. States not listed leave
        // the button unchanged.
        switch (playbackState) {
            case PLAYING:
            case SEEKING:
                updatePlayBtn(true);
                if (isOneTime)
                    if (Utils.isInternetAvailable(getActivity())) {
                        if (Utils.isEveningMeetingSavedAllow(getActivity(), iOSHO.getInstance().getMeditateSavedTime())) {
                            if (Utils.validStr(audioUrlForPrefrence) && Utils.validStr(iOSHO.getInstance().getMeditatePlayBackVideoId())) {
                                if (audioUrlForPrefrence.equalsIgnoreCase(iOSHO.getInstance().getMeditatePlayBackVideoId())) {
                                    if (iOSHO.getInstance().getMeditatePlayBackProgres() > 0) {
                                        playlistManager.invokeSeekEnded(iOSHO.getInstance().getMeditatePlayBackProgres());
                                        // Clears the saved point right after seeking so a later
                                        // session starts from the beginning.
                                        iOSHO.getInstance().setImeditatePlayBack(0, 0, "");
                                        isOneTime = false;
                                    }
                                }
                            }
                        }
                    }
                break;
            case PAUSED:
                updatePlayBtn(false);
                break;
        }

        return true;
    }

    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        // A new item may have a different length, so the seek bar max is taken again from the next
        // progress tick.
        shouldSetDuration = true;

        return true;
    }

    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {
        // Waits for a positive duration because early ticks can report zero before the track is
        // prepared.
        if (shouldSetDuration && mediaProgress.getDuration() > 0) {
            shouldSetDuration = false;
            seekBar.setMax((int) mediaProgress.getDuration());
            seekBarPowerSaver.setMax((int) mediaProgress.getDuration());
        }

        String currentTime = Utils.stringForTime((int) mediaProgress.getPosition());
        txtCurrentTime.setText(currentTime);
        // When the label shows 00:01 or 00:02, a fresh start is under way, so any stored resume
        // point is cleared.
        if (currentTime.equalsIgnoreCase("00:01") || currentTime.equalsIgnoreCase("00:02")) {
            iOSHO.getInstance().setImeditatePlayBack(0, 0, "");
        }
        seekBar.setProgress((int) mediaProgress.getPosition());
        seekBarPowerSaver.setProgress((int) mediaProgress.getPosition());

        // Zero values are skipped so the fields keep the last real point for setPlaybackTime.
        if ((int) mediaProgress.getDuration() > 0) {
            videoDuration = (int) mediaProgress.getDuration();
        }
        if ((int) mediaProgress.getPosition() > 0) {
            videoProgress = (int) mediaProgress.getPosition();
        }

        try {
            // Stage lookup uses the whole seconds played. For example, 125,400 ms gives 125.
            // Any exception here, including meditate still being null, only skips the stage label
            // update.
            long playProgress = mediaProgress.getPosition() / 1000;
            textViewStage.setText(String.format("Stage %s", meditate.getStagefromPosition(playProgress).getStage()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While offline, every progress tick saves the resume point by forcing both flags true for
        // one call. Both flags are then restored, so onPause, onStop and End behave as before.
        if (!Utils.isInternetAvailable(getActivity())) {
            boolean prevPlaybackCall = wantPlaybackCall, prevPlayback = wantPlayback;
            wantPlaybackCall = true;
            wantPlayback = true;
            setPlaybackTime();
            wantPlaybackCall = prevPlaybackCall;
            wantPlayback = prevPlayback;
        }
        return true;
    }

    /**
     * Activated is true for PLAYING or SEEKING and false for PAUSED.
     */
    private void updatePlayBtn(boolean playing) {
        btnPlay.setActivated(playing);
    }

    /**
     * Wraps the URL in a one-item list, sets it at position 0 under PLAYLIST_ID and starts playing
     * it; fetches the shared manager if the field is still unset.
     */
    private void setupPlaylistManager(String url) {
        Log.v(TAG, "meditation url : " + url);
        if (playlistManager == null) {
            playlistManager = iOSHO.getInstance().getPlaylistManager();
        }
        List<MediaItem> mediaItems = new LinkedList<>();
        mediaItems.add(new MediaItem(url));
        playlistManager.setParameters(mediaItems, 0);
        playlistManager.setId(PLAYLIST_ID);
        playlistManager.setCurrentPosition(0);
        playlistManager.play(0, false);
    }


    /**
     * Each call makes its own single-thread executor; shutdown right after execute lets the queued
     * task finish and then ends the thread.
     */
    private static void runInBackground(Runnable task) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
    }

    /**
     * Each call cancels the pending task and schedules a new one-shot task on its own Timer
     * after 25 s.
     */
    private void setDimTimer() {
        if (mDimTimer != null) {
            mDimTimer.cancel();
        }
        // A new Timer is needed on each call because a cancelled java.util.Timer cannot schedule
        // further tasks.
        Timer mTimer = new Timer();
        mDimTimer = mTimer;
        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The task runs on the timer's thread, so it returns if detached and posts the
                // fade-in to the UI thread.
                if (getActivity() == null) {
                    return;
                }
                requireActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Fades the overlay in and keeps it visible both at the start and at the
                        // end of the animation.
                        Animation aniFade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        layoutPlayerPowerSaver.startAnimation(aniFade);
                        aniFade.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                layoutPlayerPowerSaver.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                layoutPlayerPowerSaver.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, dimTimer);
    }

    /**
     * Raises the last character and draws it at 8 dp; e.g. "ABC2" shows a small raised "2". An
     * empty string gives start index -1, which setSpan rejects with an exception.
     */
    private void setSuperScriptText(TextView textView, String text) {
        Spannable wordtoSpan = new SpannableString(text);
        wordtoSpan.setSpan(new SuperscriptSpan(), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // smaller text size for the superscript character
        wordtoSpan.setSpan(new AbsoluteSizeSpan(8, true), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(wordtoSpan);
    }

}
