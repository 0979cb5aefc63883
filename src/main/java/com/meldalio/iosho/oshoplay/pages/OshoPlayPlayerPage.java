/*
 * Runs the full-screen audio player fragment, which reflects and drives the playlist manager held
 * by the application singleton. In onResume it registers itself as playlist and progress listener
 * and replays the manager's current item, state and progress into its views. In onPause it
 * unregisters and stores the queue position, so a later resume can restart there when nothing is
 * loaded. User actions such as play, pause, next, previous, 15-second jumps, seeking, shuffle and
 * a three-step repeat cycle go to the manager. Downloads and playlist assignment go through the
 * host activity's view model, and a failed call opens a timeout dialog whose retry reruns the call
 * by name using arguments saved in fields.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.helpers.preference.AppPreference;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.adapters.CategoryDetailPageAdapter;
import com.meldalio.iosho.oshoplay.adapters.LibraryPageAdapter;
import com.meldalio.iosho.oshoplay.helpers.SimpleBlurTransformation;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.models.Talks;
import com.meldalio.iosho.radio.adapters.TimerListAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Set;

/**
 * Full-screen player page for Osho Play, built on the playlistcore library.
 */
public class OshoPlayPlayerPage extends BaseFragment implements PlaylistListener<MediaItem>, ProgressListener {

    /**
     * Arguments of the last request that adds a single track to an existing playlist. They are
     * kept in fields so a retry from the timeout dialog can resend the same request after the
     * popup is gone.
     */
    private String t_id, t_name, t_trackId;
    /**
     * Arguments of new-playlist requests: new_trackId and new_playlistName when a single track is
     * added, and new_a_playlistName when the item identified by albumId is added. Retries read
     * them back.
     */
    private String new_trackId, new_playlistName, new_a_playlistName;
    /**
     * Playlist id and name used when albumId, rather than one track, is added to an existing
     * playlist. Retries reuse them.
     */
    private String ta_id, ta_name;

    /**
     * Progress and max are in milliseconds, because setDuration sets max to the track duration in
     * ms.
     */
    private AppCompatSeekBar seekBar;
    /**
     * Floating label that follows the thumb and is visible only while the user drags.
     */
    private TextView tv_progressofseek;
    private TextView albumProgress;  // progress
    private TextView albumLength;  //album length

    private TextView albumTitle, albumTrackName, remainingTime;
    private ImageView imageViewAlbumArt, btnPrevious, btnNext, btnShuffle, btnRepeat, btnAddToPlaylist, btnShare, btnDownload;
    private ImageView btnBack;
    private ImageView btnQueue;
    private ImageView btnSleep;
    private ImageView musicDtlBackground;
    private RelativeLayout btn_backward,btn_forward;
    private EditText editText;

    private ImageView btnPlay;
    private SpinKitView spinKitViewPlay; //loading play button
    private ConstraintLayout main_layout;
    private ProgressBar progressBar;
    private static final int PLAYLIST_ID = 4;
    /**
     * The three repeat modes that btnRepeat cycles through: inactive, then once, then all, then
     * back to inactive. updateCurrentPlaybackInformation resyncs btnRepeatMode from the manager's
     * flags.
     */
    private static final String REPEAT_ACTIVE = "repeat_active";
    private static final String REPEAT_ACTIVE_ONCE = "repeat_active_once";
    private static final String REPEAT_INACTIVE = "repeat_inactive";
    /**
     * Taken from the host activity in onCreate. It stays null when the host is none of the three
     * known activity types, and setViewModelObservers then does nothing.
     */
    private OshoPlayAlbumViewModel mViewModel;
    private LibraryPageAdapter libraryPageAdapter; //user playlists
    /**
     * Filled with the manager's current playlist items each time the queue button is tapped.
     */
    private CategoryDetailPageAdapter playbackQueueAdapter;  //talks for PlaybackQueue
    private final String TAG = "OshoPlayPlayerPage";
    /**
     * title is the current item's series title ("" when it has none) and is shown in the queue
     * toolbar. albumId starts from the arguments (default "0") and is replaced by the playing
     * talk's id whenever an item with a series starts.
     */
    private String title,albumId;

    /**
     * Stays true after an item change until the first progress update with a positive duration.
     * That update sets the seek bar max, so the max is not reset on every tick.
     */
    private boolean shouldSetDuration = true; //duration
    /**
     * True while the user drags the seek bar, so progress callbacks do not move the thumb under
     * the finger.
     */
    private boolean userInteracting = false;
    //managers
    private PlaylistManager playlistManager;
    private AlarmUtils alarmUtils;

    private RequestOptions options; //placeholder and error image for the album art
    private View rootView;
    private View layoutPlayerQueue;
    /**
     * Kept in step with the repeat icon. The click handler chooses the next mode from this value,
     * not from the manager.
     */
    private String btnRepeatMode = REPEAT_INACTIVE; //bydefault mode
    private String albumThumbnail;
    /**
     * Only one countdown exists at a time, because setCountDownTimer cancels the previous one
     * before it creates another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Queue index recorded in onPause. onResume uses it only when the manager has a playlist but
     * no current item.
     */
    private int saveLastPosition = 0;
    private Config.AlbumType albumType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each host activity type exposes the shared view model. The album and category activities
        // use getViewModel, and the main play activity uses getPlayAlbumViewModel.
        if (getActivity() == null) return;
        if (getActivity() instanceof OshoPlayAlbumActivity)
            mViewModel = ((OshoPlayAlbumActivity) getActivity()).getViewModel();
        else if (getActivity() instanceof OshoPlayCatActivity)
            mViewModel = ((OshoPlayCatActivity) getActivity()).getViewModel();
        else if (getActivity() instanceof OshoPlayActivity)
            mViewModel = ((OshoPlayActivity) getActivity()).getPlayAlbumViewModel();

        // The manager is shared app-wide through the singleton. It is fetched again in onResume.
        playlistManager = iOSHO.getInstance().getPlaylistManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_osho_play_audio_player, container, false);
        alarmUtils = new AlarmUtils();
        // Glide options for the foreground album art: a center crop, then corners rounded with
        // radius 10, with the default image shown both while loading and on error.
        options = new RequestOptions()
                .centerCrop()
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);

        // Arguments are optional. Without them albumId, albumType and albumThumbnail stay null
        // until an item with a series sets albumId.
        Bundle data = getArguments();
        if (data != null) {
            albumId = data.getString("albumId", "0");
            albumType = (Config.AlbumType) data.getSerializable("albumType");
            albumThumbnail = data.getString("image");
        }

        // The order matters. Views must be bound before listeners and initPlayer use them, and
        // both adapters must exist before setPlayBackQueue attaches one and the playlists observer
        // fills the other.
        setView();
        setClickListeners();
        libraryPageAdapter = new LibraryPageAdapter(getActivity(), true);
        playbackQueueAdapter = new CategoryDetailPageAdapter(getContext(), Config.AlbumType.PLAYBACK_QUEUE);
        getUserPlayList();
        initPlayer();
        setPlayBackQueue();
        setViewModelObservers();
        return rootView;
    }

    /**
     * Only an album host that is online requests the user's playlists. The returned LiveData
     * carries only an error flag, and the playlists themselves arrive through the getPlaylists
     * observer.
     */
    private void getUserPlayList() {
        if (getActivity() != null) {

            // Fills the view model here if onCreate left it null.
            if (getActivity() instanceof OshoPlayAlbumActivity && mViewModel == null)
                mViewModel = ((OshoPlayAlbumActivity) getActivity()).getViewModel();
            if (getActivity() instanceof OshoPlayAlbumActivity && !((OshoPlayAlbumActivity) getActivity()).isOffline) {
                mViewModel.getUserPlayList().observe(getViewLifecycleOwner(), isError -> {
                    // Passes its own name so that the dialog's retry calls this method again.
                    if (isError) showTimeOutError("getUserPlayList");
                });
            }
        }
    }

    /**
     * Retry dispatches on the method name string, so callers must pass exactly one of the five
     * names below. Any other string makes retry do nothing. Cancel finishes the host activity.
     */
    private void showTimeOutError(String method) {
        PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if (method.equals("assignTalkToExistingPlaylist")) {
                    assignTalkToExistingPlaylist();
                } else if (method.equals("getUserPlayList")) {
                    getUserPlayList();
                } else if (method.equals("assignATalkToExistingPlaylist")) {
                    assignATalkToExistingPlaylist();
                } else if (method.equals("assignTalkToNewPlaylist")) {
                    assignTalkToNewPlaylist();
                } else if (method.equals("assignTalkAToNewPlaylist")) {
                    assignTalkAToNewPlaylist();
                }
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        }, 0);

    }

    private void setView() {
        main_layout = rootView.findViewById(R.id.main_layout);
        musicDtlBackground = rootView.findViewById(R.id.musicDtlBackground);
        layoutPlayerQueue = rootView.findViewById(R.id.layoutOshoPlayPlayerQueue);
        imageViewAlbumArt = rootView.findViewById(R.id.imageViewAlbumArt);
        albumTitle = rootView.findViewById(R.id.albumTitle);
        albumTrackName = rootView.findViewById(R.id.albumTrackName);

        btnPrevious = rootView.findViewById(R.id.btnBackward);
        btnPlay = rootView.findViewById(R.id.btnAlbumPlay);
        btnNext = rootView.findViewById(R.id.btnForward);
        seekBar = rootView.findViewById(R.id.seekBar);
        tv_progressofseek = rootView.findViewById(R.id.tv_progressofseek);
        albumProgress = rootView.findViewById(R.id.progress);
        albumLength = rootView.findViewById(R.id.albumLength);

        btnAddToPlaylist = rootView.findViewById(R.id.btnAddToPlaylist);
        btnShare = rootView.findViewById(R.id.btnSharePlayer);
        btnShuffle = rootView.findViewById(R.id.btnShuffle);
        btnRepeat = rootView.findViewById(R.id.btnRepeat);
        btnDownload = rootView.findViewById(R.id.btnDownload);
        progressBar = rootView.findViewById(R.id.progressBarDownload);
        btnBack = rootView.findViewById(R.id.btnBack);
        btnSleep = rootView.findViewById(R.id.btnSleepOshoplay);
        btnQueue = rootView.findViewById(R.id.btnList);
        btn_backward = rootView.findViewById(R.id.btn_backward);
        btn_forward= rootView.findViewById(R.id.btn_forward);
        spinKitViewPlay = rootView.findViewById(R.id.spinKitViewPlay);
        // refreshTimer reads btnSleep, so it has to stay after that view is bound.
        refreshTimer();
    }

    private void setClickListeners() {

        // Registering even an empty listener makes the layout clickable, so taps on its background
        // are consumed here.
        main_layout.setOnClickListener(listener -> {
        });
        btnAddToPlaylist.setOnClickListener(listener -> {
            // A null track id means the item identified by albumId is added instead of a single
            // track.
            if (Utils.isNetworkConnected()) showAddToPlaylistPopup(null);
            else
                Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
        });

        btnDownload.setOnClickListener(v -> {
            // An activated button marks a talk that is already downloaded, and tapping it then
            // does nothing.
            if (!btnDownload.isActivated()) {
                // 4 is the value of View.INVISIBLE. The button is hidden but keeps its space while
                // the progress bar shows.
                btnDownload.setVisibility(4);
                progressBar.setVisibility(View.VISIBLE);
                // Copies the current artwork URL into the talk's thumbnail before downloading, so
                // the stored offline entry carries an image.
                playlistManager.getCurrentItem().getTalk().getTalk().setThumbnail(playlistManager.getCurrentItem().getArtworkUrl());
                mViewModel.downloadOffline(playlistManager.getCurrentItem().getTalk().getTalk()).observe(getViewLifecycleOwner(), isDone -> {
                    // Only true restores the button. false leaves the progress bar showing.
                    if (isDone) {
                        btnDownload.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btnDownload.setActivated(true);
                    }
                });
            }
        });

        btnBack.setOnClickListener(v -> {
            // An album host shows its mini player again before the full player leaves.
            if (getActivity() instanceof OshoPlayAlbumActivity)
                ((OshoPlayAlbumActivity) getActivity()).showMiniPlayer(true);
            //Handling the onBackPressed
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // && binds tighter than ||, so the isTalk check applies only to the album host. Those
            // hosts use their own back handling. Otherwise a fragment is popped, or the activity
            // finishes when the back stack is empty.
            if (getActivity() instanceof OshoPlayAlbumActivity && ((OshoPlayAlbumActivity) getActivity()).isTalk()
                    || getActivity() instanceof OshoPlayCatActivity
                    || getActivity() instanceof OshoPlayActivity)
                getActivity().onBackPressed();
            else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else getActivity().finish();

        });

        btnSleep.setOnClickListener(v -> {
            showSleepModePopup();
        });


        btnQueue.setOnClickListener(v -> {
            // Reads the manager's items at tap time. A null playlist means the queue is not shown.
            List<Talks> talks = playlistManager.getItemsInPlaylist();
            if (talks == null) return;
            playbackQueueAdapter.setSeriesAlbumList(talks);
            showPlaybackQueue();
        });

        btnShare.setOnClickListener(view -> {
            // Logs a share event before opening the share flow for albumId, which follows the
            // playing talk after an item change.
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-play"); //Firebase

            ShareService.getInstance().shareContent(getActivity(), Config.App.OSHO_PLAY,albumId, null, null);
        });
    }

    private void setViewModelObservers() {
        if (getActivity() == null || mViewModel == null) return;

        // Each emitted list refreshes the adapter used by the add-to-playlist popup. An album host
        // is also asked to load its data.
        mViewModel.getPlaylists().observe(getViewLifecycleOwner(), playlists -> {
            libraryPageAdapter.setPlaylist(playlists);
            if (getActivity() == null || !(getActivity() instanceof OshoPlayAlbumActivity))
                return;
            ((OshoPlayAlbumActivity) getActivity()).loadData();
        });

        mViewModel.isDownloaded().observe(getViewLifecycleOwner(), downloaded -> {
            // A null value is ignored. Otherwise the activation follows the flag, and true also
            // restores the button over the progress bar.
            if (downloaded != null) {
                if (downloaded.getDownloaded()) {
                    btnDownload.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                btnDownload.setActivated(downloaded.getDownloaded());
            }
        });
    }

    /**
     * Handles sleepmode popup.
     * alarmUtils sets or cancels the sleep alarm for the chosen time
     */
    private void showSleepModePopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popUpView = inflater.inflate(R.layout.sleep_mode_popup, null, false);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popUpView.findViewById(R.id.btnRadioTimerClose).setOnClickListener(view -> popupWindow.dismiss());
        View layoutBottom = popUpView.findViewById(R.id.layoutBottom);
        // The field points at the text view of the most recently opened popup.
        remainingTime = popUpView.findViewById(R.id.remainingTime);

        RecyclerView timerList = popUpView.findViewById(R.id.timeList);
        timerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with the currently selected timer, so that choice is marked in the list.
        TimerListAdapter adapter = new TimerListAdapter(getContext(), alarmUtils.getSelectedTimer());
        timerList.setAdapter(adapter);

        // When a timer is already running, the bottom row shows a live countdown.
        if (AppPreference.getInstance().isTimerOn()) {
            layoutBottom.setVisibility(View.VISIBLE);
            setCountDownTimer(remainingTime, popupWindow);
        } else layoutBottom.setVisibility(View.GONE);

        adapter.setOnClickListener(v -> {
            // Each row view carries its ViewHolder as its tag.
            TimerListAdapter.ViewHolder vh = (TimerListAdapter.ViewHolder) v.getTag();
            adapter.updateTimerPostion(vh.position);
            // A label containing "Off" cancels the alarm. Any other label is parsed as an integer
            // and passed to setUpAlarm, and Integer.parseInt throws NumberFormatException for any
            // label that is not a plain integer.
            if (vh.sleepTime.contains("Off")) {
                alarmUtils.cancelAlarm(); //cancel the alarm
                layoutBottom.setVisibility(View.GONE);
            } else {
                int time = Integer.parseInt(vh.sleepTime);
                alarmUtils.setUpAlarm(time); //set the alarm
                layoutBottom.setVisibility(View.VISIBLE);
                setCountDownTimer(remainingTime, popupWindow);
            }
            // Updates the sleep button's activated state after the change.
            refreshTimer();
        });

        popupWindow.setElevation(5.0f);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void setPlayBackQueue() {
        RecyclerView playbackQueueListView = layoutPlayerQueue.findViewById(R.id.playbackQueueListView);
        playbackQueueListView.setLayoutManager(new LinearLayoutManager(getContext()));
        playbackQueueListView.setAdapter(playbackQueueAdapter);

        // Handles click on the add-to-playlist menu
        playbackQueueAdapter.setAddToPlaylistItemClickListener(v -> {
            // Passes the row's talk id, so only that track is added rather than albumId.
            CategoryDetailPageAdapter.ViewHolder holder = (CategoryDetailPageAdapter.ViewHolder) v.getTag();
            showAddToPlaylistPopup(holder.seriesListItem.getTalk().getId());
        });

        //Handles click for play talks in PlaybackQueue
        playbackQueueAdapter.setItemPlayClickListener(v -> {
            CategoryDetailPageAdapter.ViewHolder holder = (CategoryDetailPageAdapter.ViewHolder) v.getTag();
            // When something is playing, the outgoing track's progress is recorded before the
            // switch.
            if (iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState() == PlaybackState.PLAYING)
                setPlayBackDetailsInFirebase();

            Log.v("PlaylistManager", "Currentposition " + holder.position);
            // Moves the manager to the tapped row's index, then plays that item from position 0.
            playlistManager.setCurrentPosition(holder.position);
            playlistManager.play(0, false);
        });

        //Handles click for download talks in PlaybackQueue
        playbackQueueAdapter.setDownloadItemClickListener(v -> {
            CategoryDetailPageAdapter.ViewHolder holder = (CategoryDetailPageAdapter.ViewHolder) v.getTag();
            // Activated rows are already downloaded and are skipped. The row's progress bar hides
            // once the view model reports true.
            if (!holder.categoryDownload.isActivated()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                mViewModel.downloadOffline(Config.AlbumType.PLAYBACK_QUEUE, holder, holder.albumThumbnail).observe(getViewLifecycleOwner(), isDone -> {
                    if (isDone) {  //marking the item as downloaded
                        holder.progressBar.setVisibility(View.GONE);
                        holder.categoryDownload.setActivated(true);
                    }
                });
            }
        });
    }

    /**
     * Delegates progress recording to whichever of the three host activity types is present. Any
     * other host records nothing.
     */
    private void setPlayBackDetailsInFirebase() {
        //To save firebase analytics
        if (getActivity() instanceof OshoPlayAlbumActivity)
            ((OshoPlayAlbumActivity) getActivity()).setTrackProgressInFireBase();
        else if (getActivity() instanceof OshoPlayCatActivity)
            ((OshoPlayCatActivity) getActivity()).setTrackProgressInFireBase();
        else if (getActivity() instanceof OshoPlayActivity)
            ((OshoPlayActivity) getActivity()).setTrackProgressInFireBase();
    }

    private void showMiniPlayer(boolean value) {
        // Only the album host has a mini player to toggle.
        if (getActivity() instanceof OshoPlayAlbumActivity)
            ((OshoPlayAlbumActivity) getActivity()).showMiniPlayer(value);
    }

    private void showPlaybackQueue() {
        // The layout becomes visible only in onAnimationEnd, after the slide-up animation
        // finishes.
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        layoutPlayerQueue.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutPlayerQueue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        TextView textViewTitle = (TextView) layoutPlayerQueue.findViewById(R.id.toolbarTitle);
        // Uses title, which is "" when the current item has no series.
        textViewTitle.setText(title);
        // The listener is set again each time the queue opens. The slide-down animation runs
        // first, and the layout goes INVISIBLE when it ends.
        layoutPlayerQueue.findViewById(R.id.btnBackPlaybackQueue).setOnClickListener(view -> {
            Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            layoutPlayerQueue.startAnimation(slideDown);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutPlayerQueue.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
    }


    /**
     * Used to set the countdown for sleepmode while the timer is on
     *
     * @param remTime     view showing the remaining time
     * @param popupWindow sleep mode popup, dismissed when the timer ends
     **/
    private void setCountDownTimer(TextView remTime, PopupWindow popupWindow) {
        // Cancels the running countdown so that only one updates the remaining-time text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from alarmUtils' remaining milliseconds, ticking every 1000 ms. For example,
        // 90000 ms left gives about 90 ticks.
        countDownTimer = new CountDownTimer(alarmUtils.getRemainingTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the stored timer flag was cleared elsewhere, the countdown cancels itself on
                // the next tick. A canceled CountDownTimer never reaches onFinish, so no pause
                // happens.
                if (AppPreference.getInstance().isTimerOn()) {
                    remTime.setText(Utils.timeFormatter((int) millisUntilFinished));
                } else {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acts only while the flag is still set. It clears the stored timer, updates the
                // sleep button, records progress, pauses if playing, and closes the popup.
                if (AppPreference.getInstance().isTimerOn()) {
                    AppPreference.getInstance().setTimer(false, 0, 0);
                    refreshTimer();

                    setPlayBackDetailsInFirebase();

                    if (iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState() == PlaybackState.PLAYING)
                        iOSHO.getInstance().getPlaylistManager().invokePausePlay();
                    popupWindow.dismiss();

                }
            }
        };
        countDownTimer.start();
    }

    public void refreshTimer() {
        // Activated means a sleep timer is on, according to the stored preference.
        btnSleep.setActivated(AppPreference.getInstance().isTimerOn());
    }

    /**
     * Listeners are registered only in onResume, so this replays the manager's current item, state
     * and progress through the same callbacks. A STOPPED state is not replayed, and the play
     * button then keeps its previous look.
     */
    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange<MediaItem> change = playlistManager.getCurrentItemChange();
        if (change != null) {
            onPlaylistItemChanged(change.getCurrentItem(), change.getHasNext(), change.getHasPrevious());
        }

        PlaybackState state = playlistManager.getCurrentPlaybackState();
        if (state != PlaybackState.STOPPED)
            onPlaybackStateChanged(state);

        MediaProgress progress = playlistManager.getCurrentProgress();
        if (progress != null) {
            onProgressUpdated(progress);
        }

        // An offline album host disables shuffle and repeat and hides download. Otherwise
        // repeat-once is checked before repeat-all, so it wins if the manager reports both.
        if (getActivity() instanceof OshoPlayAlbumActivity && ((OshoPlayAlbumActivity) getActivity()).isOffline) {
            btnShuffle.setEnabled(false);
            btnRepeat.setEnabled(false);
            btnDownload.setVisibility(View.GONE);
        } else {
            if (playlistManager.isRepeatOnceOn()) {
                btnRepeatMode = REPEAT_ACTIVE_ONCE;
                btnRepeat.setImageResource(R.drawable.ic_osho_play_repeat_once);
            } else if (playlistManager.isRepeatOn()) {
                btnRepeatMode = REPEAT_ACTIVE;
                btnRepeat.setImageResource(R.drawable.ic_osho_play_repeat_active);
            } else {
                btnRepeatMode = REPEAT_INACTIVE;
                btnRepeat.setImageResource(R.drawable.ic_osho_play_repeat_inactive);
            }
            btnShuffle.setActivated(playlistManager.isShuffleOn());
            btnDownload.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayer() {

        // The seek bar and transport listeners are attached here. The manager's listeners are
        // registered later, in onResume.
        setupListeners(); //Play player and handle event triggers
    }

    private void doneLoading(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
    }

    private void updatePlayPauseImage(boolean isPlaying) {
        btnPlay.setActivated(isPlaying);
    }


    private void setDuration(long duration) {
        // Max is the duration in milliseconds, narrowed to int.
        seekBar.setMax((int) duration);
        albumLength.setText(Utils.formatMs(duration));
    }

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBarChanged());
        // Previous, play/pause and next all record the current track's progress before calling the
        // manager.
        btnPrevious.setOnClickListener(view -> {
            setPlayBackDetailsInFirebase();
            playlistManager.invokePrevious();
        });
        btnPlay.setOnClickListener(view -> {
            setPlayBackDetailsInFirebase();
            playlistManager.invokePausePlay();
        });
        btn_backward.setOnClickListener(view -> backwardTime());
        btn_forward.setOnClickListener(view -> forwardTime());
        btnShuffle.setOnClickListener(view -> {
            // Flips shuffle, then reads the flag back so the button shows the manager's actual
            // state.
            playlistManager.shuffleTracks(!playlistManager.isShuffleOn());
            btnShuffle.setActivated(playlistManager.isShuffleOn());
        });
        btnRepeat.setOnClickListener(view -> {
            // Each step sets both repeat flags, so at most one of repeat-once and repeat-all is on
            // after a tap.
            if (btnRepeatMode.equals(REPEAT_INACTIVE)) {
                btnRepeat.setImageResource(R.drawable.ic_osho_play_repeat_once);
                playlistManager.repeatTrackOnce(true);
                playlistManager.repeatTracks(false);
                btnRepeatMode = REPEAT_ACTIVE_ONCE;
            } else if (btnRepeatMode.equals(REPEAT_ACTIVE_ONCE)) {
                btnRepeat.setImageResource(R.drawable.ic_osho_play_repeat_active);
                playlistManager.repeatTrackOnce(false);
                playlistManager.repeatTracks(true);
                btnRepeatMode = REPEAT_ACTIVE;
            } else {
                btnRepeat.setImageResource(R.drawable.ic_osho_play_repeat_inactive);
                playlistManager.repeatTrackOnce(false);
                playlistManager.repeatTracks(false);
                btnRepeatMode = REPEAT_INACTIVE;
            }
        });
        btnNext.setOnClickListener(view -> {
            setPlayBackDetailsInFirebase();
            playlistManager.invokeNext();
        });

    }

    /**
     * Jumps 15000 ms ahead only when the target stays strictly below the max. With max 600000,
     * progress 500000 moves to 515000, but progress 590000 gives 605000 and nothing happens.
     */
    private void forwardTime() {
        int timeDuration = seekBar.getMax();
        if (timeDuration > (seekBar.getProgress() + 15000)) {
            int newPosition = seekBar.getProgress() + 15000;
            seekBar.setProgress(newPosition);
            // Seeks the manager directly, updates the label at once, and tells the host that the
            // user moved the position.
            playlistManager.invokeSeekEnded(newPosition);
            albumProgress.setText(Utils.formatMs(newPosition));
            if (getActivity() instanceof OshoPlayAlbumActivity)
                ((OshoPlayAlbumActivity) getActivity()).isSeekbyUser();
            else if (getActivity() instanceof OshoPlayCatActivity)
                ((OshoPlayCatActivity) getActivity()).isSeekbyUser();
            else if (getActivity() instanceof OshoPlayActivity)
                ((OshoPlayActivity) getActivity()).isSeekbyUser();
        }
    }

    /**
     * Jumps back 15000 ms only when progress is above 15000, with no clamping to zero. For
     * example, 20000 becomes 5000, while 12000 or exactly 15000 stays put.
     */
    private void backwardTime() {
        int timeDuration = seekBar.getProgress();
        if ((timeDuration - 15000) > 0) {
            int newPosition = seekBar.getProgress() - 15000;
            seekBar.setProgress(newPosition);
            playlistManager.invokeSeekEnded(newPosition);
            albumProgress.setText(Utils.formatMs(newPosition));
            if (getActivity() instanceof OshoPlayAlbumActivity)
                ((OshoPlayAlbumActivity) getActivity()).isSeekbyUser();
            else if (getActivity() instanceof OshoPlayCatActivity)
                ((OshoPlayCatActivity) getActivity()).isSeekbyUser();
            else if (getActivity() instanceof OshoPlayActivity)
                ((OshoPlayActivity) getActivity()).isSeekbyUser();
        }
    }

    /**
     * Add Talks/Tracks to the already created playlists or it can be a new one
     */
    private void showAddToPlaylistPopup(String trackId) {
        // trackId selects the target: a value adds that single track, and null adds the item
        // identified by albumId. The flipper's child 0 lists existing playlists, and child 1 is
        // the new-playlist form.
        @SuppressLint("InflateParams") View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.osho_play_add_to_playlist_popup, null, false);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        ViewFlipper viewFlipperPlaylistPopup;
        viewFlipperPlaylistPopup = (ViewFlipper) popupView.findViewById(R.id.viewFlipperPlaylistPopup);
        RecyclerView recyclerViewPlaylists = popupView.findViewById(R.id.playlists);
        recyclerViewPlaylists.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewPlaylists.setAdapter(libraryPageAdapter);

        // The shared adapter's click listener is replaced each time the popup opens, so it
        // captures this call's trackId and popup.
        libraryPageAdapter.setItemClickListener(v -> {
            LibraryPageAdapter.ViewHolder vh = (LibraryPageAdapter.ViewHolder) v.getTag();
            addAlbumToExistingPlaylist(trackId, vh);
            popupWindow.dismiss();
        });
        popupWindow.setElevation(5.0f);

        popupView.findViewById(R.id.btnClose).setOnClickListener(view -> popupWindow.dismiss());
        popupView.findViewById(R.id.back_create_playlist).setOnClickListener(view -> popupWindow.dismiss());
        popupView.findViewById(R.id.btnCancel).setOnClickListener(view -> popupWindow.dismiss());
        // The field holds the name input of the most recently opened popup.
        editText = popupView.findViewById(R.id.playlistName);

        popupView.findViewById(R.id.newPlaylist).setOnClickListener(v -> viewFlipperPlaylistPopup.setDisplayedChild(1));
        popupView.findViewById(R.id.btnSavePlaylist).setOnClickListener(view -> {
            // An empty name is logged and the popup stays open. Only length is checked, so a name
            // of spaces passes.
            if (editText.getText().toString().length() == 0) {
                Log.d("OshoPlayMusicDetailPage", "showAddToPlaylistPopup:" + "No name given for new playlist ");
                return;
            }
            addAlbumToNewPlaylist(trackId, editText.getText().toString());
            popupWindow.dismiss();
        });

        popupWindow.showAtLocation(btnAddToPlaylist.getRootView(), Gravity.CENTER, 0, 0);

        // Made focusable after showing, and update() applies the change so the name field can
        // receive keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * Stores the request arguments in fields before sending, so the timeout dialog's retry can
     * resend them.
     */
    private void addAlbumToExistingPlaylist(String trackId, LibraryPageAdapter.ViewHolder vh) {
        if (trackId != null) {
            t_id = vh.playlist.getId();
            t_name = vh.playlist.getName();
            t_trackId = trackId;
            assignTalkToExistingPlaylist();
        } else {
            ta_id = vh.playlist.getId();
            ta_name = vh.playlist.getName();
            assignATalkToExistingPlaylist();
        }
    }

    private void assignATalkToExistingPlaylist() {
        // Observes with the activity as lifecycle owner, so the observer lives as long as the
        // activity, not the fragment's view. A true error opens the timeout dialog for this
        // method.
        mViewModel.assignTalkToExistingPlaylist(albumId, ta_id, ta_name).observe(getActivity(), isError -> {
            if (isError) showTimeOutError("assignATalkToExistingPlaylist");
        });
    }

    private void assignTalkToExistingPlaylist() {
        // Same as above, but sends the single stored track id instead of albumId.
        mViewModel.assignTalkToExistingPlaylist(t_trackId, t_id, t_name).observe(getActivity(), isError -> {
            if (isError) showTimeOutError("assignTalkToExistingPlaylist");
        });
    }

    /**
     * Routes by trackId, as addAlbumToExistingPlaylist does, storing the name first for retries.
     */
    private void addAlbumToNewPlaylist(String trackId, String playlistName) {
        if (trackId != null) {
            new_trackId = trackId;
            new_playlistName = playlistName;
            assignTalkToNewPlaylist();
        } else {
            new_a_playlistName = playlistName;
            assignTalkAToNewPlaylist();
        }
    }

    private void assignTalkAToNewPlaylist() {
        // Creates a playlist named from the form that holds albumId's item.
        mViewModel.assignTalkToNewPlaylist(albumId, new_a_playlistName).observe(getActivity(), isError -> {
            if (isError) showTimeOutError("assignTalkAToNewPlaylist");
        });
    }

    private void assignTalkToNewPlaylist() {
        // Creates a playlist named from the form that holds only the stored track.
        mViewModel.assignTalkToNewPlaylist(new_trackId, new_playlistName).observe(getActivity(), isError -> {
            if (isError) showTimeOutError("assignTalkToNewPlaylist");
        });
    }

    //Playlist

    /**
     * Updates the play button and loading indicator for the playback state
     *
     * @param editorState current playback state
     * @return false
     */
    @SuppressLint("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean onPlaybackStateChanged(@NonNull @NotNull PlaybackState editorState) {
        // Loading states show the spinner and disable the play button until PLAYING or PAUSED
        // re-enables it.
        switch (editorState) {
            case RETRIEVING:
            case PREPARING:
            case SEEKING: {

                spinKitViewPlay.setVisibility(View.VISIBLE);
                btnPlay.setEnabled(false);
                break;
            }
            case PLAYING: {
                spinKitViewPlay.setVisibility(View.INVISIBLE);
                btnPlay.setEnabled(true);
                doneLoading(true);
                break;

            }

            case PAUSED:
                doneLoading(false);
                spinKitViewPlay.setVisibility(View.INVISIBLE);
                btnPlay.setEnabled(true);
                break;
            // Other states, including STOPPED, leave the controls as they are.
            default:
                break;
        }
        // Every state change hides the album host's mini player while this full player is shown.
        showMiniPlayer(false);
        return false;
    }

    /**
     * Handles about the seekbar progress with duration
     *
     * @param progress current playback progress
     * @return false
     */
    @SuppressLint("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean onProgressUpdated(@NonNull @NotNull MediaProgress progress) {
        // The duration is applied once per item. The flag clears on the first positive duration
        // and is set again in onPlaylistItemChanged.
        if (shouldSetDuration && progress.getDuration() > 0) {
            shouldSetDuration = false;
            setDuration(progress.getDuration());
        }

        // Skips position 0 and any update while the user drags. Secondary progress is duration
        // times the buffer fraction. For example, 600000 ms × 0.25 gives 150000.
        if (progress.getPosition() > 0 && !userInteracting) {
            seekBar.setSecondaryProgress((int) (progress.getDuration() * progress.getBufferPercentFloat()));
            seekBar.setProgress((int) progress.getPosition());
            albumProgress.setText(Utils.formatMs(progress.getPosition()));
        }
        return false;
    }


    /**
     * Handles about the current talks and details which is playing
     *
     * @param currentItem item now playing, may be null
     * @param hasNext     whether a next item exists
     * @param hasPrev     whether a previous item exists
     * @return false
     */
    @SuppressLint("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean onPlaylistItemChanged(@Nullable @org.jetbrains.annotations.Nullable MediaItem currentItem, boolean hasNext, boolean hasPrev) {
        // A new item allows the duration to be set again. Next and previous are enabled regardless
        // of hasNext and hasPrev.
        shouldSetDuration = true;
        btnNext.setEnabled(true);
        btnPrevious.setEnabled(true);

        // With a series, art comes from the series file path through Utils.getImageUrl, or from
        // the item's thumbnail when there is no path. The background loads the same URL at 25×25,
        // blurred and cross-faded over 300 ms.
        if (currentItem != null && currentItem.getSeries() != null) {
            String url;
            if (currentItem.getSeries().getFilePath() == null)
                url = currentItem.getThumbnailUrl();
            else url = Utils.getImageUrl(currentItem.getSeries().getFilePath());

            Glide.with(this).load(url).apply(options).into(imageViewAlbumArt);
            //Loading blur image in background
            Glide.with(getActivity())
                    .load(url)
                    .thumbnail(0.1f)
                    .override(25, 25)
                    .apply(RequestOptions.bitmapTransform(new SimpleBlurTransformation(100, 3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .priority(Priority.HIGH))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(musicDtlBackground);

            // albumId now follows the playing talk, so sharing and whole-item playlist adds target
            // it.
            albumId = currentItem.getTalk().getTalk().getId();
        } else if (currentItem != null && Utils.validStr(currentItem.getThumbnailUrl())) {
            Glide.with(this).load(currentItem.getThumbnailUrl()).apply(options).into(imageViewAlbumArt);
            //Loading blur image in background
            Glide.with(getActivity())
                    .load(currentItem.getThumbnailUrl())
                    .thumbnail(0.1f)
                    .override(25, 25)
                    .apply(RequestOptions.bitmapTransform(new SimpleBlurTransformation(100, 3))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .priority(Priority.HIGH))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(musicDtlBackground);
        }

        title = currentItem != null && currentItem.getSeries() != null ? currentItem.getSeries().getTitle() : "";
        albumTrackName.setText(currentItem != null ? currentItem.getTitle() : "");
        albumTitle.setText(title);
        // Reset first, then set again only if the talk's id is in the app's set of downloaded ids.
        btnDownload.setActivated(false);

        // Marking download for offline
        Talks talks = playlistManager.getCurrentItem() != null ? playlistManager.getCurrentItem().getTalk() : null;
        if (talks != null) {
            Set<String> downloadIds = iOSHO.getInstance().getDownloadedId();
            if (downloadIds != null) {
                for (String id : downloadIds) {
                    if (id.equals(talks.getTalk().getId())) {
                        //Colour change to track if trackId is downloaded already
                        btnDownload.setActivated(true);
                        break;
                    }
                }
            }
            // Marks the playing talk in the queue list.
            if (playbackQueueAdapter != null) {
                playbackQueueAdapter.updateActiveTrack(talks.getTalk().getId());
            }
        }
        return false;
    }

    //PlaylistManager
    @Override
    public void onResume() {
        super.onResume();
        // Fetches the manager again and registers both listeners. onPause removes them, so
        // callbacks arrive only while resumed.
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        //Resume from the saved position when nothing is loaded
        if (playlistManager.getCurrentItem() == null) {
            if (playlistManager.getItemsInPlaylist() == null) return;
            playlistManager.setCurrentPosition(saveLastPosition);
            playlistManager.play(0, false);
        }
        // Pulls in anything that changed while the listeners were not registered.
        updateCurrentPlaybackInformation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Remember the position for onResume
        if (playlistManager != null)
            saveLastPosition = playlistManager.getCurrentPosition();

        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }


    /**
     * Routes seek bar drags to the manager: playback is paused in onStartTrackingTouch, only the
     * labels update while dragging, and the position is committed on release.
     */
    private class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        private int seekPosition = -1;

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            // Only user changes move the label. Programmatic updates from onProgressUpdated and
            // the 15-second jumps are ignored here.
            if (!fromUser) return;
            tv_progressofseek.setVisibility(View.VISIBLE);
            tv_progressofseek.setText(Utils.formatMs(progress));
            // The label's x is the track width times progress/max. For example, a width of 1000 px
            // with progress 300000 of 600000 gives 500 px; padding is not added to x.
            int width = (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
            float thumbPos = (float) width * ((float) seekBar.getProgress() / (float) seekBar.getMax());
            tv_progressofseek.setX(thumbPos);
            seekPosition = progress;
            albumProgress.setText(Utils.formatMs(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops progress callbacks from moving the thumb during the drag, and tells the
            // manager a seek is starting.
            userInteracting = true;
            seekPosition = seekBar.getProgress();
            playlistManager.invokeSeekStarted();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tv_progressofseek.setVisibility(View.INVISIBLE);
            userInteracting = false;
            // Seeks to the released position and tells the host that the seek came from the user.
            playlistManager.invokeSeekEnded(seekBar.getProgress());
            if (getActivity() instanceof OshoPlayAlbumActivity)
                ((OshoPlayAlbumActivity) getActivity()).isSeekbyUser();
            else if (getActivity() instanceof OshoPlayCatActivity)
                ((OshoPlayCatActivity) getActivity()).isSeekbyUser();
            else if (getActivity() instanceof OshoPlayActivity)
                ((OshoPlayActivity) getActivity()).isSeekbyUser();
            seekPosition = -1;
        }
    }
}
