/*
 * Shows the detail page for one meditation: a header image, a title whose last character is drawn
 * as a small superscript, a subtitle, Intro and Stages tabs filled from HTML, and a preview that
 * plays an intro video. The meditation arrives through the host activity's view model; the
 * observer fills the views and wires the start buttons, which set the humming choice on the app
 * singleton and ask the activity to open the player page. The video uses one of two players,
 * chosen by a type fetched from AuthFirebaseService: an ExoPlayer shared through the
 * ExoPlayerManager singleton for Constants.SPROUT_VIDEO, and the Brightcove view for any other
 * value. Both players open a fullscreen activity through fullscreenLauncher, and its result puts
 * the playback position back. onPause saves position and play state, onResume reattaches to the
 * shared player if it still holds the same video, and onBackPressed and onDestroy release it.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.services.AuthFirebaseService;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.services.ExoPlayerManager;
import com.squareup.picasso.Picasso;

/**
 * Fragment hosted by ImeditateActivity; the casts below assume that host. It also handles audio
 * focus changes for the view held in mPlayerView.
 */
public class MeditationDetailPage extends BaseFragment implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "MeditationDetailPage";
    private static final int FULLSCREEN_REQUEST_CODE = 1;

    private View mRootView;
    private Imeditate meditate;
    private ImeditateViewModel mViewModel;
    private AppCompatImageView imageViewImeditate;
    private TextView titleMeditation;
    private AppCompatTextView textMeditationToolbar;
    private TextView subTitleMeditation;
    private ProgressBar pb_introplayer;
    private ImageView previewImageMeditation, previewImagePlay;
    private LinearLayout ll_humming_layout, btn_without_humming, btn_with_humming;
    private TextView tabIntro, tabStages;
    private TextView textViewMeditationDesc, textViewMeditationInstructions;
    private View layoutMeditationIntro, layoutMeditationStages;

    private CollapsingToolbarLayout toolbarLayout;
    /**
     * Offset seen at the first app bar callback, which is normally the expanded state and so
     * negative. It is set only while still 0, and later offsets are measured against 35% and 50%
     * of it.
     */
    int rangeGlobal = 0;

    private PlayerView playerView;
    private BrightcoveExoPlayerVideoView brightcoveVideoView;

    /**
     * Starts empty and is filled by the asynchronous getVideoPlayerType callbacks. Any value other
     * than Constants.SPROUT_VIDEO, including the empty start value, selects the Brightcove path in
     * onResume, onPause and the result handler.
     */
    private String playerType="";

    /**
     * Player taken from ExoPlayerManager. It is the same instance the manager keeps, so several
     * paths re-fetch it after the view is reattached.
     */
    private SimpleExoPlayer player;
    /**
     * Guards initializePlayer so that repeated taps on the play overlay do not create or attach
     * the player twice. Cleared on error and on release so the user can try again.
     */
    private boolean isPlayerInitialized = false;
    /**
     * Milliseconds saved in onPause and consumed by the next seek; it is reset to 0 after each
     * use, so 0 means "no pending seek".
     */
    private long savedPosition = 0;
    /**
     * Play state saved in onPause or taken from fullscreen, and reapplied with setPlayWhenReady in
     * onResume.
     */
    private boolean wasPlaying = false;

    /**
     * Only one listener is kept so it can be removed before a new one is added when the view is
     * reattached; otherwise each reattach would add another callback to the shared player.
     */
    private Player.EventListener playerEventListener;

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to run
     * before the fragment is started. The same launcher serves both fullscreen activities, and the
     * current playerType decides how the result is read.
     */
    private final ActivityResultLauncher<Intent> fullscreenLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // A cancelled fullscreen, or a result with no data, leaves the inline
                        // player as it is.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            if (Constants.SPROUT_VIDEO.equals(playerType)) {
                                // Handle SproutVideo fullscreen result
                                long positionFromFullscreen = result.getData().getLongExtra("UPDATED_PLAYBACK_POSITION", 0L);
                                // This local shadows the field of the same name; the field is
                                // updated through this.wasPlaying further down.
                                boolean wasPlaying = result.getData().getBooleanExtra("WAS_PLAYING", false);

                                Log.d(TAG, "Returning from fullscreen - Position: " + positionFromFullscreen + ", WasPlaying: " + wasPlaying);

                                ExoPlayerManager manager = ExoPlayerManager.getInstance();
                                // Reattach the shared player to the inline view first, because the
                                // fullscreen activity had it. The player is then read back from
                                // the manager rather than reusing the old reference.
                                manager.attachToPlayerView(playerView, true);

                                player = manager.getPlayer();
                                if (player != null) {
                                    // Remove old listener if exists
                                    if (playerEventListener != null) {
                                        player.removeListener(playerEventListener);
                                    }

                                    playerEventListener = new Player.EventListener() {
                                        @Override
                                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                            handlePlayerStateChange(playWhenReady, playbackState);
                                        }
                                    };

                                    player.addListener(playerEventListener);

                                    // A position of 0 means no seek. Clearing savedPosition stops
                                    // handlePlayerStateChange from seeking again to an older
                                    // onPause position when the player reaches READY.
                                    if (positionFromFullscreen > 0) {
                                        player.seekTo(positionFromFullscreen);
                                        savedPosition = 0;
                                    }
                                    player.setPlayWhenReady(wasPlaying);

                                    this.wasPlaying = wasPlaying;
                                }

                                // Shows the inline player and hides the preview, overlay and
                                // spinner, as initializePlayer leaves them once playback has
                                // started.
                                previewImageMeditation.setVisibility(View.GONE);
                                previewImagePlay.setVisibility(View.GONE);
                                playerView.setVisibility(View.VISIBLE);
                                pb_introplayer.setVisibility(View.GONE);
                            } else {
                                // Handle Brightcove fullscreen result
                                long indicatedVideoPosition = result.getData().getLongExtra("UPDATED_PLAYBACK_POSITION", 0L);
                                // Brightcove seekTo takes an int millisecond position, so the long
                                // extra is cast. Playback then resumes at once, whatever state it
                                // had before fullscreen.
                                brightcoveVideoView.seekTo((int) indicatedVideoPosition);
                                brightcoveVideoView.start();
                            }
                        }
                    });

    private PlayerView mPlayerView;
    /**
     * The result callback is empty, so the start actions carry on whether or not the user grants
     * notifications.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity the view model stays null; onCreateView fetches it again.
        if (getActivity() == null) {
            return;
        }
        mViewModel = ((ImeditateActivity) getActivity()).getViewModel();


         // Asynchronous fetch of the player type. Later code reads playerType only after the
         // callback has filled it, or the observer fetches it again itself.
         AuthFirebaseService.getInstance().getVideoPlayerType(type -> {
            playerType = type;
            Log.d(TAG, "Fetched playerType: " + playerType);
        });

        // Lets the window draw behind the status bar. That is why the toolbar gets a top margin
        // equal to the status bar height in onCreateView.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v("MeditationDetailPage", "inside onCreateView");
        // Finds every view used later. The observer and the tab listener depend on these
        // references, so they must be set before either runs.
        mRootView = inflater.inflate(R.layout.meditation_detail_page, container, false);
        imageViewImeditate = mRootView.findViewById(R.id.imageViewImeditate);
        textMeditationToolbar = mRootView.findViewById(R.id.textMeditationToolbar);
        titleMeditation = mRootView.findViewById(R.id.textMeditation);
        subTitleMeditation = mRootView.findViewById(R.id.subTitleMeditation);
        previewImageMeditation = mRootView.findViewById(R.id.previewImageMeditation);
        previewImagePlay = mRootView.findViewById(R.id.previewImagePlay);
        pb_introplayer = mRootView.findViewById(R.id.pb_introplayer);
        ll_humming_layout = mRootView.findViewById(R.id.ll_humming_layout);
        btn_without_humming = mRootView.findViewById(R.id.btn_without_humming);
        btn_with_humming = mRootView.findViewById(R.id.btn_with_humming);
        playerView = mRootView.findViewById(R.id.player_view);
        brightcoveVideoView = mRootView.findViewById(R.id.brightcove_video_view);

        tabIntro = mRootView.findViewById(R.id.tabIntro);
        tabStages = mRootView.findViewById(R.id.tabStages);

        tabIntro.setOnClickListener(mTabClickListener);
        tabStages.setOnClickListener(mTabClickListener);

        // Must come before tabIntro.performClick and before the observer, since both use the text
        // views and layouts this looks up.
        setIntroPage();

        View btnStart = mRootView.findViewById(R.id.btnStartMeditation);
        // Plain start: asks for the notification permission, stores humming 0 (without), and opens
        // the player page only when the network is up.
        btnStart.setOnClickListener(v -> {
            checkPermissionForNotification();
            if (Utils.isNetworkConnected()) {
                iOSHO.getInstance().setHummingSound(0);
                ((ImeditateActivity) getActivity()).loadFragment(Config.iMeditatePage.iMEDITATE_PLAYER);
            } else {
                showAlertDialog(getString(R.string.network_error)); }
        });

        // Setting up toolbar
        AppBarLayout appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.appBarLayoutiMeditate);
        toolbarLayout = (CollapsingToolbarLayout) mRootView.findViewById(R.id.collapsingToolBar);
        toolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
        toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        // Example with totalScrollRange 600: fully expanded i=0 gives currentOffset -600, so
        // rangeGlobal is -600 and the thresholds are -210 (35%) and -300 (50%). An offset above
        // -210 hides the start controls and shows the toolbar title. An offset between -300 and
        // -210 hides the big title and subtitle. Anything lower restores them. Fully collapsed
        // gives exactly 0.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout appBarLayout1, int i) -> {
            int range = 0 - appBarLayout.getTotalScrollRange();
            int currentOffset = range + Math.abs(i);
            if (rangeGlobal == 0) {
                rangeGlobal = currentOffset;
            }
            // Because the 35% test comes before the 50% test, the 50% branch is reached only for
            // offsets between the two thresholds. The 35% branch leaves title visibility as it
            // already was.
            if (currentOffset == 0) {
                btnStart.setVisibility(View.GONE);
                ll_humming_layout.setVisibility(View.GONE);
                textMeditationToolbar.setVisibility(View.VISIBLE);
            } else if (currentOffset > ((rangeGlobal * 35) / 100)) {
                btnStart.setVisibility(View.GONE);
                ll_humming_layout.setVisibility(View.GONE);
                textMeditationToolbar.setVisibility(View.VISIBLE);
            } else if (currentOffset > ((rangeGlobal * 50) / 100)) {
                subTitleMeditation.setVisibility(View.GONE);
                titleMeditation.setVisibility(View.GONE);
                textMeditationToolbar.setVisibility(View.VISIBLE);
            } else {
                textMeditationToolbar.setVisibility(View.GONE);
                subTitleMeditation.setVisibility(View.VISIBLE);
                titleMeditation.setVisibility(View.VISIBLE);
                // The same humming-URL rule as in the observer decides whether the single start
                // button or the two humming buttons come back when the bar expands.
                if (Utils.validStr(meditate.getAudioWithHummingUrl())) {
                    btnStart.setVisibility(View.GONE);
                    ll_humming_layout.setVisibility(View.VISIBLE);
                } else {
                    btnStart.setVisibility(View.VISIBLE);
                    ll_humming_layout.setVisibility(View.GONE);
                }
            }
        });
        // Pushes the toolbar below the status bar, because FLAG_LAYOUT_NO_LIMITS lets the layout
        // start at the top of the screen.
        Toolbar toolbar = mRootView.findViewById(R.id.toolbariMeditate);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = getStatusBarHeight();
        toolbar.setLayoutParams(params);

        ((ImeditateActivity) getActivity()).setSupportActionBar(toolbar);
        ((ImeditateActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ImeditateActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_imeditate_back);
        // Clears the toolbar title, because the collapsing layout and textMeditationToolbar show
        // the title instead.
        toolbar.setTitle("");
        setHasOptionsMenu(true);

        // Second chance to fetch the view model when onCreate returned early.
        if (mViewModel == null) {
            mViewModel = ((ImeditateActivity) getActivity()).getViewModel();
        }
        if (mViewModel != null) {
            // Observes with the view lifecycle, so the observer is dropped with the view.
            // onBackPressed also removes it on purpose.
            mViewModel.getSelectedMeditation()
                    .observe(getViewLifecycleOwner(), iMeditate -> {
                        Log.v("MeditationDetailPage", "inside getActiveMeditation onChanged");
                        meditate = iMeditate;
                        // The three HTML title parts are joined with single spaces and parsed with
                        // the legacy mode on API 24 and later, or with the one-argument form
                        // before that.
                        String formattedTitle = meditate.getHtmlTitle1() + " " + meditate.getHtmlTitle2() + " "
                                + meditate.getHtmlTitle3();
                        Spanned formattedTitleText;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            formattedTitleText = Html.fromHtml(formattedTitle, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            formattedTitleText = Html.fromHtml(formattedTitle);
                        }

                        // The player type is fetched again for each emitted meditation. All of the
                        // branching runs inside the callback, so it sees the fresh value.
                        AuthFirebaseService.getInstance().getVideoPlayerType(type -> {
                            playerType = type;

                            if (Constants.SPROUT_VIDEO.equals(playerType)) {
                                Log.d(TAG, "SPROUT_VIDEO: ");
                                // A null or empty Sprout id shows only the placeholder image, with
                                // no play overlay and no player.
                                if (meditate.getSproutVideoId() == null || meditate.getSproutVideoId().isEmpty()) {
                                    if (isAdded() && getActivity() != null) {
                                        Glide.with(getActivity())
                                                .load(meditate.getPlaceHolderImage())
                                                .error(R.drawable.img_no_instruction_video)
                                                .into(previewImageMeditation);
                                    }
                                    previewImageMeditation.setVisibility(View.VISIBLE);
                                    pb_introplayer.setVisibility(View.GONE);
                                    playerView.setVisibility(View.GONE);
                                } else {
                                    if (isAdded() && getActivity() != null) {
                                        // The preview URL is the image base URL plus the
                                        // meditation's Brightcove video id and ".png". If it fails
                                        // to load, the no-instruction-video drawable is shown.
                                        Glide.with(getActivity())
                                                .load(Url.getOshoiMeditateImageBaseUrl() + iMeditate.getBrightcoveVideoId() + ".png")
                                                .error(R.drawable.img_no_instruction_video)
                                                .into(previewImageMeditation);
                                    }

                                    previewImageMeditation.setVisibility(View.VISIBLE);
                                    previewImagePlay.setVisibility(View.VISIBLE);
                                    pb_introplayer.setVisibility(View.GONE);
                                    playerView.setVisibility(View.GONE);

                                    // Playback starts only when the user taps; initializePlayer
                                    // does the view switching and guards against a second tap.
                                    previewImagePlay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            initializePlayer();
                                        }
                                    });
                                }

                            } else {
                                Log.d(TAG, "BRIGHTCOVE_VIDEO: ");
                                // Same placeholder rule as the Sprout branch, keyed on the
                                // Brightcove id.
                                if (meditate.getBrightcoveVideoId() == null || meditate.getBrightcoveVideoId().isEmpty()) {
                                    if (isAdded() && getActivity() != null) {
                                        Glide.with(getActivity())
                                                .load(meditate.getPlaceHolderImage())
                                                .error(R.drawable.img_no_instruction_video)
                                                .into(previewImageMeditation);
                                    }
                                    previewImageMeditation.setVisibility(View.VISIBLE);
                                    pb_introplayer.setVisibility(View.GONE);
                                    brightcoveVideoView.setVisibility(View.GONE);
                                } else {
                                    if (isAdded() && getActivity() != null) {
                                        Glide.with(getActivity())
                                                .load(Url.getOshoiMeditateImageBaseUrl() + iMeditate.getBrightcoveVideoId() + ".png")
                                                .error(R.drawable.img_no_instruction_video)
                                                .into(previewImageMeditation);
                                    }

                                    previewImageMeditation.setVisibility(View.VISIBLE);
                                    previewImagePlay.setVisibility(View.VISIBLE);
                                    pb_introplayer.setVisibility(View.GONE);
                                    brightcoveVideoView.setVisibility(View.GONE);

                                    // A tap swaps the preview for the Brightcove view and installs
                                    // the custom controller. It then looks the video up through
                                    // the Playback API, using the account id and policy key from
                                    // string resources.
                                    previewImagePlay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            previewImageMeditation.setVisibility(View.GONE);
                                            previewImagePlay.setVisibility(View.GONE);
                                            brightcoveVideoView.setVisibility(View.VISIBLE);
                                            initMediaController(brightcoveVideoView, iMeditate.getBrightcoveVideoId());
                                            EventEmitter eventEmitter = brightcoveVideoView.getEventEmitter();
                                            String accountId = getString(R.string.bright_cove_account_id);
                                            String policyKey = getString(R.string.policy);

                                            Catalog catalog = new Catalog.Builder(eventEmitter, accountId)
                                                    .setBaseURL("https://edge.api.brightcove.com/playback/v1")
                                                    .setPolicy(policyKey)
                                                    .build();
                                            // The video is added and started only when the catalog
                                            // returns it; pb_introplayer is hidden at that point.
                                            catalog.findVideoByID(meditate.getBrightcoveVideoId(), new VideoListener() {
                                                @Override
                                                public void onVideo(Video video) {
                                                    brightcoveVideoView.add(video);
                                                    brightcoveVideoView.start();
                                                    pb_introplayer.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });

                                }

                            }
                        });

                        // The header image loads asynchronously with Picasso, separately from the
                        // Glide preview.
                        Picasso.get()
                                .load(meditate.getImageUrl())
                                .into(imageViewImeditate);
                        // Both the large title and the collapsed toolbar title get the same
                        // superscript treatment.
                        titleMeditation.setText(getSuperScriptText(formattedTitleText));
                        textMeditationToolbar.setText(getSuperScriptText(formattedTitleText));

                        // A valid humming URL replaces the single start button with two buttons
                        // that store humming 1 (with) or 0 (without) before opening the player
                        // page.
                        if (Utils.validStr(meditate.getAudioWithHummingUrl())) {
                            btnStart.setVisibility(View.GONE);
                            ll_humming_layout.setVisibility(View.VISIBLE);
                            btn_with_humming.setOnClickListener(v -> {
                                checkPermissionForNotification();
                                if (Utils.isNetworkConnected()) {
                                    iOSHO.getInstance().setHummingSound(1);
                                    ((ImeditateActivity) getActivity()).loadFragment(Config.iMeditatePage.iMEDITATE_PLAYER);
                                } else {
                                    showAlertDialog(getString(R.string.network_error)); }
                            });
                            btn_without_humming.setOnClickListener(v -> {
                                checkPermissionForNotification();
                                if (Utils.isNetworkConnected()) {
                                    iOSHO.getInstance().setHummingSound(0);
                                    ((ImeditateActivity) getActivity()).loadFragment(Config.iMeditatePage.iMEDITATE_PLAYER);
                                } else {
                                    showAlertDialog(getString(R.string.network_error)); }
                            });
                        } else {
                            btnStart.setVisibility(View.VISIBLE);
                            ll_humming_layout.setVisibility(View.GONE);
                        }

                        // The description and instructions are parsed from HTML.
                        // LinkMovementMethod makes the links in them respond to taps.
                        subTitleMeditation.setText(meditate.getSubTitle());
                        textViewMeditationDesc.setText(Utils.parseHtml(meditate.getDescription()));
                        textViewMeditationDesc.setMovementMethod(LinkMovementMethod.getInstance());
                        textViewMeditationInstructions.setText(Utils.parseHtml(meditate.getInstructions()));
                        textViewMeditationInstructions.setMovementMethod(LinkMovementMethod.getInstance());
                    });
        }

        // The Intro tab is not yet selected on a fresh view, so this click selects it, makes its
        // font bold and shows the intro layout.
        tabIntro.performClick();
        return mRootView;
    }

    /**
     * Puts the custom media controller layout on the Brightcove view and wires its fullscreen
     * button. The wiring runs again on each CONFIGURATION_CHANGED event so the button keeps its
     * listener afterwards.
     */
    public void initMediaController(final BaseVideoView brightcoveVideoView, final String videoId) {

        brightcoveVideoView.setMediaController(new BrightcoveMediaController(brightcoveVideoView, R.layout.my_media_controller));
        initButtons(brightcoveVideoView, videoId);

        brightcoveVideoView.getEventEmitter().on(EventType.CONFIGURATION_CHANGED, new EventListener() {
            @Override
            public void processEvent(Event event) {
                MeditationDetailPage.this.initButtons(brightcoveVideoView, videoId);
            }
        });
    }

    /**
     * The fullscreen button is looked up by the Brightcove library's id inside the controller
     * layout. It sends VIDEO_ID and PLAYBACK_POSITION to MeditationFullScreen, whose result comes
     * back through fullscreenLauncher as UPDATED_PLAYBACK_POSITION.
     */
    private void initButtons(final BaseVideoView brightcoveVideoView, final String videoID) {
        Button fullScreen = brightcoveVideoView.findViewById(com.brightcove.player.R.id.full_screen);
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long currentPosition = brightcoveVideoView.getCurrentPosition();
                final String videoId = videoID;

                // Launch the full screen activity
                Intent intent = new Intent(getActivity(), MeditationFullScreen.class);
                intent.putExtra("VIDEO_ID", videoId);
                intent.putExtra("PLAYBACK_POSITION", currentPosition);
                fullscreenLauncher.launch(intent);
            }
        });
    }


    /**
     * Does nothing when already initialized or when there is no meditation or Sprout id. Otherwise
     * it shows the spinner and gets a player for the id from the shared manager. It then adds the
     * state listener, attaches the view, wires fullscreen, applies any pending savedPosition and
     * starts playback.
     */
    private void initializePlayer() {
        if (isPlayerInitialized || meditate == null || meditate.getSproutVideoId() == null) {
            return;
        }

        Log.d(TAG, "Initializing ExoPlayer for Sprout video: " + meditate.getSproutVideoId());

        previewImageMeditation.setVisibility(View.GONE);
        previewImagePlay.setVisibility(View.GONE);
        pb_introplayer.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);

        ExoPlayerManager manager = ExoPlayerManager.getInstance();

        // On a player error the UI goes back to the preview with its play overlay and the guard is
        // cleared, so another tap tries again.
        player = manager.getOrCreatePlayer(getActivity(), meditate.getSproutVideoId(), errorMessage -> {
            isPlayerInitialized = false;
            pb_introplayer.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            previewImageMeditation.setVisibility(View.VISIBLE);
            previewImagePlay.setVisibility(View.VISIBLE);
            showAlertDialog(errorMessage);
        });

        playerEventListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                handlePlayerStateChange(playWhenReady, playbackState);
            }
        };
        player.addListener(playerEventListener);

        manager.attachToPlayerView(playerView, true);

        setupFullscreenButton();

        // The seek goes through the manager here. The pending value is then cleared so the READY
        // handler does not seek a second time.
        if (savedPosition > 0) {
            manager.setPosition(savedPosition);
            savedPosition = 0;
        }

        player.setPlayWhenReady(true);
        isPlayerInitialized = true;
    }

    /**
     * Keeps the spinner in step with the player. For example, onPause stores 42000, then READY
     * seeks to 42000 and resets savedPosition to 0, so later READY events do not jump back.
     */
    private void handlePlayerStateChange(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                pb_introplayer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                pb_introplayer.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                // Records the live play state on READY, so the next onPause or reattach starts
                // from an up-to-date value.
                wasPlaying = playWhenReady;
                if (savedPosition > 0) {
                    player.seekTo(savedPosition);
                    savedPosition = 0;
                }
                break;
            case Player.STATE_ENDED:
                wasPlaying = false;
                break;
            case Player.STATE_IDLE:
                pb_introplayer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The button is found in the fragment's view, inside the player controls. It passes the Sprout
     * id, the current position (0 with no player) and whether playback was wanted to
     * FullScreenActivity. That activity's result must carry UPDATED_PLAYBACK_POSITION and
     * WAS_PLAYING.
     */
    private void setupFullscreenButton() {
        ImageButton fullscreenButton = mRootView.findViewById(R.id.exoPlayerFullscreen);
        fullscreenButton.setOnClickListener(view -> {
            if (Utils.isNetworkConnected()) {
                long currentPosition = player != null ? player.getCurrentPosition() : 0;

                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                intent.putExtra("url", meditate.getSproutVideoId());
                intent.putExtra("position", currentPosition);
                intent.putExtra("isPlaying", player != null && player.getPlayWhenReady());
                fullscreenLauncher.launch(intent);
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads the platform's status_bar_height dimension. It returns 0 when the resource is missing
     * or the lookup throws.
     */
    public int getStatusBarHeight() {
        try {
            int result = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Error getting status bar height", e);
        }
        return 0;
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
     * request.
     */
    private void checkPermissionForNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Shared by both tabs. Acting only when the tapped tab is not already selected makes repeat
     * taps do nothing. The selected state, the bold font and the visible layout always change
     * together.
     */
    private View.OnClickListener mTabClickListener = mView -> {
        Typeface regularFlag = ResourcesCompat.getFont(getActivity(), R.font.roboto_medium);
        Typeface boldFlag = ResourcesCompat.getFont(getActivity(), R.font.roboto_bold);

        int viewId = mView.getId();
        if (viewId == R.id.tabIntro) {
            if (!tabIntro.isSelected()) {
                tabIntro.setSelected(true);
                tabStages.setSelected(false);
                tabIntro.setTypeface(boldFlag);
                tabStages.setTypeface(regularFlag);
                layoutMeditationIntro.setVisibility(View.VISIBLE);
                layoutMeditationStages.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.tabStages) {
            if (!tabStages.isSelected()) {
                tabStages.setSelected(true);
                tabIntro.setSelected(false);
                tabStages.setTypeface(boldFlag);
                tabIntro.setTypeface(regularFlag);
                layoutMeditationIntro.setVisibility(View.GONE);
                layoutMeditationStages.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Looks up the tab content views. It is split out only so onCreateView can call it before the
     * tab click and the observer use them.
     */
    private void setIntroPage() {
        textViewMeditationDesc = (TextView) mRootView.findViewById(R.id.textViewMeditationDesc);
        textViewMeditationInstructions = (TextView) mRootView.findViewById(R.id.textViewMeditationInstructions);
        layoutMeditationIntro = mRootView.findViewById(R.id.layoutMeditationIntro);
        layoutMeditationStages = mRootView.findViewById(R.id.layoutMeditationStages);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.imeditate_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logs an analytics share event for the "imeditate" section and then shares the
        // meditation's title. It needs meditate to have been set by the observer.
        if (id == R.id.action_share) {
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("imeditate");
            ShareService.getInstance().shareContent(getActivity(), Config.App.iMEDITATE, meditate.getTitle(), null, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Detaches the observer and clears the selection in the view model, then releases the player.
     * It always returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (mViewModel != null) {
            mViewModel.getSelectedMeditation().removeObservers(getViewLifecycleOwner());
            mViewModel.setActiveMeditation(null);
        }

        releasePlayer();
        return true;
    }

    private void loadThumbnailIntroVideo(String introLink, String thumbnail) {
        previewImageMeditation.setVisibility(View.VISIBLE);
        if (!thumbnail.contains("https")) {
            thumbnail = thumbnail.replace("http", "https");
        }
        if (getActivity() == null || previewImageMeditation == null) return;
        else Glide.with(this)
                .asBitmap()
                .load(thumbnail)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        if (getActivity() != null) {
                            pb_introplayer.setVisibility(View.GONE);
                            previewImageMeditation.setVisibility(View.GONE);
                            previewImagePlay.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide carry on with its usual handling. The
                        // listener only switches the spinner, preview and overlay.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        if (getActivity() != null) {
                            pb_introplayer.setVisibility(View.GONE);
                            previewImageMeditation.setVisibility(View.VISIBLE);
                            previewImagePlay.setVisibility(View.VISIBLE);
                        }

                        return false;
                    }
                })
                .into(previewImageMeditation);
    }

    /**
     * Acts only while mPlayerView has a player. Gaining focus sets full volume if it is playing.
     * Permanent loss stops, releases and drops the view reference. Transient loss stops playback.
     * Ducking lowers the volume to 0.1.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mPlayerView == null || mPlayerView.getPlayer() == null)
            return;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                Log.v(TAG, "AUDIOFOCUS_GAIN: resume playback");
                if (mPlayerView.getPlayer().isPlaying()) {
                    mPlayerView.onResume();
                    if (mPlayerView.getPlayer().getAudioComponent() != null)
                        mPlayerView.getPlayer().getAudioComponent().setVolume(1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time
                Log.v(TAG, "AUDIOFOCUS_LOSS: release playback");
                if (mPlayerView.getPlayer().isPlaying()) {
                    mPlayerView.getPlayer().stop();
                }
                mPlayerView.getPlayer().release();
                mPlayerView = null;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, stop playback
                Log.v(TAG, "AUDIOFOCUS_LOSS_TRANSIENT: stop playback");
                if (mPlayerView.getPlayer().isPlaying()) {
                    mPlayerView.getPlayer().stop();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                Log.v(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (mPlayerView.getPlayer().isPlaying()) {
                    if (mPlayerView.getPlayer().getAudioComponent() != null)
                        mPlayerView.getPlayer().getAudioComponent().setVolume(0.1f);
                }
                break;
        }
    }

    /**
     * Removes the listener first so no state callbacks arrive while tearing down. The local player
     * is stopped and released only while the fragment is added, but the manager is detached and
     * released either way. An IllegalStateException from a player already gone is logged instead
     * of thrown.
     */
    private void releasePlayer() {
        if (player != null) {
            Log.d(TAG, "Releasing player");
            try {
                if (playerEventListener != null) {
                    player.removeListener(playerEventListener);
                    playerEventListener = null;
                }

                if (isAdded()) {
                    player.setPlayWhenReady(false);
                    player.stop();
                    player.release();
                }
                player = null;
                isPlayerInitialized = false;

                ExoPlayerManager.getInstance().detachFromPlayerView();
                ExoPlayerManager.getInstance().releasePlayer();
            } catch (IllegalStateException e) {
                Log.w(TAG, "Player already released or thread is dead: " + e.getMessage());
            }
        }
    }

    /**
     * The branch below uses whatever value playerType holds when the check runs, which may come
     * from an earlier fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        AuthFirebaseService.getInstance().getVideoPlayerType(type -> {
            playerType = type;
            Log.d(TAG, "Fetched playerType: " + playerType);
        });
        Log.v(TAG, "onResume");

        if (Constants.SPROUT_VIDEO.equals(playerType)) {
            ExoPlayerManager manager = ExoPlayerManager.getInstance();

            // Reattaches only if the manager still holds a player for this same Sprout id, for
            // example after returning from another screen. In any other case the preview stays
            // until the user taps play.
            if (manager.hasActivePlayer() && manager.getCurrentVideoId() != null) {
                if (meditate != null && meditate.getSproutVideoId() != null &&
                        meditate.getSproutVideoId().equals(manager.getCurrentVideoId())) {

                    Log.d(TAG, "Reattaching to existing player");
                    player = manager.getPlayer();
                    manager.attachToPlayerView(playerView, true);
                    isPlayerInitialized = true;

                    if (player != null) {
                        // Remove old listener if exists
                        if (playerEventListener != null) {
                            player.removeListener(playerEventListener);
                        }

                        playerEventListener = new Player.EventListener() {
                            @Override
                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                handlePlayerStateChange(playWhenReady, playbackState);
                            }
                        };

                        player.addListener(playerEventListener);

                        if (savedPosition > 0) {
                            player.seekTo(savedPosition);
                            savedPosition = 0;
                        }

                        // Puts back the play state and position saved in onPause, shows the inline
                        // player and rewires fullscreen, since the shared player was detached from
                        // this view meanwhile.
                        player.setPlayWhenReady(wasPlaying);
                        previewImageMeditation.setVisibility(View.GONE);
                        previewImagePlay.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        pb_introplayer.setVisibility(View.GONE);
                        setupFullscreenButton();
                    }
                }
            }

        } else {
            brightcoveVideoView.start();
        }
    }

    /**
     * Saves position and play state and pauses without releasing, so onResume can reattach to the
     * same shared player. The Brightcove view is stopped instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");

        if (Constants.SPROUT_VIDEO.equals(playerType)) {
            if (player != null) {
                wasPlaying = player.getPlayWhenReady();
                savedPosition = player.getCurrentPosition();
                player.setPlayWhenReady(false);
                Log.d(TAG, "Paused playback - Position: " + savedPosition + ", WasPlaying: " + wasPlaying);
            }

        } else {
            brightcoveVideoView.stopPlayback();
        }
    }

    /**
     * Releases the player when the fragment is destroyed, in case the back path did not already.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Anchors the popup to the root of the activity's rootView view; its dismiss callback does
     * nothing.
     */
    private void showAlertDialog(String errorMessage) {
        PopUpDialog.createAlert(getActivity(),
                getActivity().findViewById(R.id.rootView).getRootView(), errorMessage,
                () -> {
                });
    }

    /**
     * Marks the last character as superscript at a fixed 12dp size. For a title of length 10 both
     * spans cover index 9 to 10. It needs at least one character, because empty text would give a
     * start index of -1, which setSpan rejects.
     */
    private CharSequence getSuperScriptText(Spanned htmlText) {
        SpannableString superScript = new SpannableString(htmlText);
        int length = superScript.length();
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        superScript.setSpan(superscriptSpan, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        superScript.setSpan(absoluteSizeSpan, length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return superScript;
    }
}
