/*
 * Hosts an OshoPlay album screen: it reads the album parameters from the launching intent, adds
 * one detail fragment and drives the app-wide PlaylistManager, with a mini player bar along the
 * bottom. Album data is requested through the view model. Loaders watch a timed-out flag and offer
 * a retry. Talk details and downloaded talks are turned into a playlist and started at once. The
 * activity listens to the manager only between onResume and onPause, so the track name, artwork,
 * seek bar and play button update only in the foreground. The playback position is saved through
 * the view model on taps, skips, seeks, lifecycle changes and near the end of a track, and it is
 * restored when a track prepares.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.devbrackets.android.playlistcore.data.MediaProgress;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.devbrackets.android.playlistcore.data.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.CustomDialog;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.TalkWithSeries;
import com.meldalio.iosho.oshoplay.models.Talks;
import com.meldalio.iosho.oshoplay.models.UserPlaylistResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with the shared manager as both playlist and progress listener, and every
 * callback here returns false.
 */
public class OshoPlayAlbumActivity extends MenuPage implements PlaylistListener<MediaItem>, ProgressListener {

    private static final String TAG = "OshoPlayAlbumActivity";
    private OshoPlayAlbumViewModel mViewModel;

    private Config.AlbumType albumType;
    private String albumId, albumTitle, albumImage;
    private Config.AlbumType albumTypeLastTrack;
    private String albumIdLastTrack;
    /**
     * When true, onCreate loads album data directly instead of first fetching the user playlists,
     * and onDestroy stops playback if an item is current.
     */
    public boolean isOffline = false;
    /**
     * Read in loadDownloadTalks both before and inside the observer, and reset to false in
     * onDestroy.
     */
    private boolean isPlaylistInitialized = false;  // Flag to prevent multiple initializations

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity starts; the grant result is ignored.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
    });
    private RelativeLayout progressBar;
    private BaseFragment fragment;


    /**
     * Chooses the first fragment added in onCreate; the PLAYER value also marks the screen as a
     * talk.
     */
    private Config.AlbumDetailFragment pageType;
    /**
     * Holds the return of setupPlaylistManager, which every overload sets to true, so the
     * startPlayback call after it always restarts at selectedPosition.
     */
    private boolean generatedPlaylist;
    private AppCompatSeekBar seekBarMiniPlayer;
    private ImageView currentTrackImage, btnPlayPause, btnForward;
    private TextView currentTrackName, currentAlbumName;
    private PlaylistManager playlistManager;
    private ConstraintLayout miniPlayerLayout;
    /**
     * Playlist index handed to setParameters and to setCurrentPosition; it must be set before a
     * setupPlaylistManager call for that call to use it.
     */
    private int selectedPosition = 0;
    /**
     * Captured in onPause and replayed in onResume when the manager still has items but no current
     * item.
     */
    private int saveLastPosition = 0;


    /**
     * shouldSetDuration lets onProgressUpdated set the seek bar maximum once per track; isSeek
     * makes the next positive progress update save the position.
     */
    private boolean shouldSetDuration, isSeek = false;
    /**
     * Static, so it is shared by all instances; each setupPlaylistManager call gives the manager
     * the current value and then increments it, so consecutive playlists get ids 4, 5, 6 and so
     * on.
     */
    public static int PLAYLIST_ID = 4;
    private String playlistName;
    /**
     * True when the screen opens on the player page; back press then finishes the activity instead
     * of popping fragments.
     */
    private boolean isTalk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The view model is created with this activity's own store, so fragments that receive it
        // through getViewModel or a constructor share one instance.
        OshoPlayAlbumViewModelFactory factory = new OshoPlayAlbumViewModelFactory(this);
        mViewModel = new ViewModelProvider(getViewModelStore(), factory).get(OshoPlayAlbumViewModel.class);
        Bundle bundle = getIntent().getExtras();
        // Album parameters arrive as intent extras under these keys, and loadFragment forwards the
        // same keys to the fragment.
        if (bundle != null) {
            pageType = (Config.AlbumDetailFragment) bundle.getSerializable("pageType");
            albumType = (Config.AlbumType) bundle.getSerializable("albumType");
            albumId = bundle.getString("albumId");
            albumTitle = bundle.getString("albumTitle");
            albumImage = bundle.getString("image");
            playlistName = bundle.getString("playlistName");
            isOffline = bundle.getBoolean("isOffline", false);
            // A screen opened straight on the player is treated as a single talk.
            if (pageType.equals(Config.AlbumDetailFragment.PLAYER)) {
                isTalk = true;
            }


        }
        setContentView(R.layout.osho_play_album_activity);
        iOSHO.getInstance().setCurrentModule("oshoplay");
        // init views
        progressBar = findViewById(R.id.progressBarPage);
        // Binds the mini player views before any fragment or data load, so later playback
        // callbacks and clicks find them set.
        setMiniPlayerView();

        loadFragment(pageType);
        // Online, only the user playlist list is requested here; offline, the album detail is
        // loaded directly.
        if (!isOffline) {
            getUserPlayList();
        } else {
            loadData();
        }

        // Observers are attached after the load calls; LiveData delivers the latest value when an
        // observer becomes active, so results that arrive early are still handled.
        setViewObserver();
        setLastTrackDetails();

    }

    /**
     * Restores the last OshoPlay track only when the shared manager has nothing current, and never
     * for downloaded or talk playlists, which build their own. A track without a series plays
     * alone at index 0. A track with a series rebuilds the whole series. For example, a saved
     * position of 3 in a 10-talk series gives 10 items with playback starting at index 3.
     */
    private void setLastTrackDetails() {
        if (iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() == null) {
            MediaItem mediaItem = iOSHO.getInstance().getLastTrackPlayedInOshoplay();
            int position = iOSHO.getInstance().getLastTrackPlayedInOshoplayPosition();
            if (mediaItem != null && position != -1 && albumType != Config.AlbumType.DOWNLOAD_PLAYLIST && albumType != Config.AlbumType.TALKS_PLAYLIST) {
                if (mediaItem.getSeries() == null) {
                    selectedPosition = 0;
                    startPlayback(setupPlaylistManager(mediaItem));
                } else {
                    selectedPosition = position;
                    startPlayback(setupPlaylistManager(mediaItem.getSeries()));
                }
            }
        }

    }

    /**
     * Does nothing without an albumId. TOP_PICKS also fetches the full top-picks list.
     * USER_PLAYLIST gets no timeout handling, and any other type loads nothing.
     */
    public void loadData() {
        if (albumId != null) {

            switch (albumType) {
                case TOP_PICKS:
                    mViewModel.getAllTopPicks();
                    loadTopPickAlbumDetail();
                    break;
                case SERIES_PLAYLIST:
                case SERIES:
                    loadSeriesAlbumDetail();
                    break;
                case USER_PLAYLIST:
                    mViewModel.loadUserPlaylistAlbumDetail(albumId);
                    break;
                case DOWNLOAD_PLAYLIST:
                    loadDownloadTalks(albumId);
                    break;
                case TALKS_PLAYLIST:
                    loadTalkDetails();
                    break;
            }
        }
    }


    /**
     * Observes the timed-out flag from the view model; true opens the retry dialog keyed to this
     * loader's name.
     */
    private void getUserPlayList() {
        mViewModel.getUserPlayList().observe(this, timedout -> {
            if (timedout) {
                showTimeOutError("getUserPlayList");
            }

        });
    }

    private void loadTalkDetails() {
        mViewModel.loadTalkDetails(albumId).observe(this, timedout -> {
            if (timedout) {
                showTimeOutError("loadTalkDetails");
            }

        });
    }

    private void loadSeriesAlbumDetail() {
        mViewModel.loadSeriesAlbumDetail(albumId).observe(this, timedout -> {
            if (timedout) {
                showTimeOutError("loadSeriesAlbumDetail");
            }


        });

    }


    private void loadTopPickAlbumDetail() {
        mViewModel.loadTopPickAlbumDetail(albumId).observe(this, timedout -> {
            if (timedout) {
                showTimeOutError("loadTopPickAlbumDetail");
            }

        });
    }


    /**
     * The method string picks the loader that Retry re-runs. It must match one of the four
     * literals exactly, or Retry does nothing. Cancel closes the screen.
     */
    private void showTimeOutError(String method) {
        PopUpDialog.createTimeoutError(this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {

                if (method.equals("loadTopPickAlbumDetail")) {
                    loadTopPickAlbumDetail();
                } else if (method.equals("loadSeriesAlbumDetail")) {
                    loadSeriesAlbumDetail();
                } else if (method.equals("loadTalkDetails")) {
                    loadTalkDetails();
                } else if (method.equals("getUserPlayList")) {
                    getUserPlayList();
                }

            }

            @Override
            public void onCancel() {
                finish();


            }
        }, 0);
    }

    /**
     * Builds a series from the downloaded talks of the given playlist and starts it at
     * selectedPosition; an empty or null result only logs, and the observer stays attached for a
     * later emission.
     */
    private void loadDownloadTalks(String playlistId) {
        // Prevent multiple initializations
        if (isPlaylistInitialized) {
            Log.v(TAG, "loadDownloadTalks - Already initialized, skipping");
            return;
        }

        // Observe only once and check isPlaylistInitialized in the observer
        mViewModel.getDownloadedTalk(this, playlistId).observe(this, talks -> {
            // The observer may still fire after the playlist was initialized
            if (isPlaylistInitialized) {
                Log.v(TAG, "loadDownloadTalks - Observer callback but already initialized, skipping");
                return;
            }

            if (talks != null && !talks.isEmpty()) {
                Log.v(TAG, "loadDownloadTalks - Loading " + talks.size() + " track(s)");
                // convertToSeries wraps the talk list in one series, so the playlist gets one item
                // per downloaded talk.
                generatedPlaylist = setupPlaylistManager(Series.convertToSeries(talks));
                startPlayback(generatedPlaylist);
                isPlaylistInitialized = true;  // Set flag immediately after first load

                // Remove observer immediately after first successful load
                mViewModel.getDownloadedTalk(this, playlistId).removeObservers(this);
                Log.v(TAG, "loadDownloadTalks - Complete, observer removed");
            } else {
                Log.v(TAG, "loadDownloadTalks - No tracks found for albumId: " + playlistId);
            }
        });
    }

    private void setViewObserver() {
        mViewModel.onApiError().observe(this, apiError -> {

            // API errors are shown over the root view of the header layout.
            Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), apiError, false);
        });
        // True shows the full-page progress overlay and false hides it.
        mViewModel.getLoadingStatus().observe(this, aBoolean -> {
            Log.d("TestAPI", "Progress " + aBoolean);
            if (aBoolean) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }

        });
        mViewModel.getAddToPlaylistResponse().observe(this, addToPlaylistResponse -> {
            Log.v(TAG, "getAddToPlaylistResponse response : " + addToPlaylistResponse.toString());
            // Status 0 is shown as an alert with the server message. Any other status reloads the
            // current user playlist detail, if there is an albumId, and the playlist list, then
            // shows the message as a toast.
            if (addToPlaylistResponse.getStatus() == 0) {
                CustomDialog.showDialog(OshoPlayAlbumActivity.this, getResources().getString(R.string.dialog_title_alert), addToPlaylistResponse.getMsg(), false,
                        "", android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {

                if (albumId != null) {
                    mViewModel.loadUserPlaylistAlbumDetail(albumId);
                }
                getUserPlayList();
                Toast.makeText(this, addToPlaylistResponse.getMsg(), Toast.LENGTH_SHORT).show();
            }

        });
        mViewModel.getTopPickAlbumDetail().observe(this, publicPlaylistResponse -> {


        });
        mViewModel.getSeriesAlbumDetail().observe(this, seriesAlbumDetailResponse -> {


        });

        mViewModel.getCategoryAlbumDetail().observe(this, oshoPlayCollectionDetailResponse -> {


        });


        mViewModel.getUserPlaylistAlbumDetail().observe(this, oshoPlayCollectionDetailResponse -> {


        });
        // A talk detail becomes a one-item playlist with no series and is played immediately.
        mViewModel.getTalkDetails().observe(this, talkAlbumDetailResponse -> {

            if (talkAlbumDetailResponse.getTalkDtl() != null) {
                generatedPlaylist = setupPlaylistManager(talkAlbumDetailResponse.getTalkDtl());
                startPlayback(generatedPlaylist);
            }

        });

    }


    /**
     * PLAYLIST and PLAYLIST_DETAIL both create the playlist detail page, with flag false or true,
     * and pass it the view model. PLAYER creates the player page, and any other value creates the
     * music detail page. Each call adds a new fragment on top of the existing ones and pushes a
     * back stack entry, and the field keeps only the newest fragment for onBackPressed.
     */
    public void loadFragment(Config.AlbumDetailFragment pageNumber) {


        // create the fragment and add it in a FragmentTransaction
        Bundle bundle = new Bundle();
        bundle.putSerializable("albumType", albumType);
        bundle.putString("albumId", albumId);
        if (albumTitle != null) {
            bundle.putString("albumTitle", albumTitle);
        }
        if (albumImage != null) {
            bundle.putString("image", albumImage);
        }
        if (playlistName != null) {
            bundle.putString("playlistName", playlistName);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch (pageNumber) {
            case PLAYLIST:
                fragment = new OshoPlayPlaylistDetailPage(mViewModel, false);
                break;
            case PLAYER:
                fragment = new OshoPlayPlayerPage();
                break;
            case PLAYLIST_DETAIL:
                fragment = new OshoPlayPlaylistDetailPage(mViewModel, true);
                break;
            default:
                fragment = new OshoPlayMusicDetailPage();
                break;
        }
        fragment.setArguments(bundle);

        fragmentTransaction.add(R.id.oshoPlayAlbumContainer, fragment);
        // adding the fragment to the back stack so that the user can navigate to it on the click of the back button
        fragmentTransaction.addToBackStack(null);
        // committing the transaction
        fragmentTransaction.commit();


    }

    public OshoPlayAlbumViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Opening the full player hides the mini bar, and onBackPressed shows it again. Both buttons
     * use playlistManager, so it must already be assigned by onResume or a setup call before the
     * first tap.
     */
    public void setMiniPlayerView() {

        miniPlayerLayout = findViewById(R.id.miniPlayerLayout);
        miniPlayerLayout.setOnClickListener(view -> {
            loadFragment(Config.AlbumDetailFragment.PLAYER);
            showMiniPlayer(false);

        });
        seekBarMiniPlayer = miniPlayerLayout.findViewById(R.id.seekBarMiniPlayer);
        // Clears the seek bar's default padding so it runs the full width of the bar.
        seekBarMiniPlayer.setPadding(0, 0, 0, 0);
        currentTrackImage = miniPlayerLayout.findViewById(R.id.currentTrackImage);
        currentTrackName = miniPlayerLayout.findViewById(R.id.currentTrackName);
        currentAlbumName = miniPlayerLayout.findViewById(R.id.currentAlbumName);
        btnPlayPause = miniPlayerLayout.findViewById(R.id.btnPlayMiniPlayer);
        btnPlayPause.setOnClickListener(view -> {
            // Saves the position before toggling, so the stored value matches the moment of the
            // tap.
            checkPermissionForNotification();
            setTrackProgressInFireBase();
            playlistManager.invokePausePlay();

        });
        btnForward = miniPlayerLayout.findViewById(R.id.btnFwdMiniPlayer);
        btnForward.setOnClickListener(view -> {
            // Saves the progress of the track being left before moving to the next one.
            setTrackProgressInFireBase();
            playlistManager.invokeNext();

        });

    }

    /**
     * POST_NOTIFICATIONS exists only from API 33, so older devices skip the request; it is asked
     * for only while it is not granted.
     */
    private void checkPermissionForNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Restarts when asked to, or when the manager's index differs from selectedPosition. For
     * example, with false passed, the manager at 2 and selectedPosition 5, playback jumps to 5,
     * but with both at 2 nothing happens. play(0, false) starts from the beginning; the PREPARING
     * callback then seeks to any stored position.
     */
    public void startPlayback(boolean shouldStartPlayback) {


        if (shouldStartPlayback || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, false);
        }
    }

    /**
     * Makes one MediaItem per talk, each pointing back to the same series, hands the list and
     * selectedPosition to the shared manager and gives it a fresh id. It always returns true.
     */
    public boolean setupPlaylistManager(@Nullable Series theSeries) {

        playlistManager = iOSHO.getInstance().getPlaylistManager();


        List<MediaItem> mediaItems = new LinkedList<>();
        for (Talks talk : theSeries.getTalks()) {
            mediaItems.add(new MediaItem(talk, theSeries, true));
        }

        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;

    }

    /**
     * Produces a single item with a null series, so the mini player shows no album name and uses
     * the item thumbnail.
     */
    public boolean setupPlaylistManager(@Nullable TalkWithSeries talk) {
        playlistManager = iOSHO.getInstance().getPlaylistManager();


        List<MediaItem> mediaItems = new LinkedList<>();
        mediaItems.add(new MediaItem(TalkWithSeries.getTalks(talk), null, true));

        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;

    }

    /**
     * Plays the given item alone, keeping whatever series it carries.
     */
    public boolean setupPlaylistManager(@Nullable MediaItem mediaItem) {

        playlistManager = iOSHO.getInstance().getPlaylistManager();


        List<MediaItem> mediaItems = new LinkedList<>();
        mediaItems.add(mediaItem);

        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;

    }

    /**
     * Tags the manager with the album's type string and id; it does nothing while no manager has
     * been fetched.
     */
    private void setAlbumDetailsInPlaymanager(Config.AlbumType albumType, String albumId) {
        if (playlistManager != null) {
            playlistManager.setAlbumType(Config.getPageTypeString(albumType));
            playlistManager.setAlbumId(albumId);
        }
    }


    /**
     * Rebuilds the playlist from the album detail cached in the view model for series, top-pick
     * and user playlist albums, and does nothing for other types. It does not start playback.
     * selectedPosition is assigned after setParameters, so the new index is applied by the next
     * startPlayback call.
     */
    public void setPlaymanager(int positionCurrent) {


        if (playlistManager != null) {
            if (albumType == Config.AlbumType.SERIES_PLAYLIST || albumType == Config.AlbumType.SERIES) {
                LiveData<Series> value = mViewModel.getSeriesAlbumDetail();
                if (value != null && value.getValue().getTalks() != null && value.getValue().getTalks().size() > 0) {
                    generatedPlaylist = setupPlaylistManager(value.getValue());
                    selectedPosition = positionCurrent;
                    setAlbumDetailsInPlaymanager(albumType, albumId);
                }
            } else if (albumType == Config.AlbumType.TOP_PICKS) {
                PublicPlaylistResponse value = mViewModel.getTopPickAlbumDetail().getValue();
                if (value.getPublicPlaylistDetail() != null) {
                    // Top picks carry a file path that is passed into the series, and the title is
                    // taken from the playlist name.
                    Series series = Series.convertToSeries(value.getPublicPlaylistDetail().getTalks(), value.getPublicPlaylistDetail().getFilePath());
                    series.setTitle(value.getPublicPlaylistDetail().getName());
                    generatedPlaylist = setupPlaylistManager(series);
                    selectedPosition = positionCurrent;
                    setAlbumDetailsInPlaymanager(albumType, albumId);
                }
            } else if (albumType == Config.AlbumType.USER_PLAYLIST) {
                UserPlaylistResponse value = mViewModel.getUserPlaylistAlbumDetail().getValue();
                if (value.getUserPlaylistDetail() != null) {
                    // User playlists build their series with addTalksToSeries and take the
                    // playlist name as the title.
                    Series series = Series.addTalksToSeries(value.getUserPlaylistDetail().getTalks());
                    series.setTitle(value.getUserPlaylistDetail().getName());
                    generatedPlaylist = setupPlaylistManager(series);
                    selectedPosition = positionCurrent;
                    setAlbumDetailsInPlaymanager(albumType, albumId);
                }
            }
        }
    }

    /**
     * Replays the manager's current item, state and progress through this activity's own
     * callbacks, so the UI catches up after listeners are re-registered; a STOPPED state is not
     * replayed.
     */
    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange<MediaItem> currentItemChange = playlistManager.getCurrentItemChange();
        if (currentItemChange != null) {
            onPlaylistItemChanged(currentItemChange.getCurrentItem(), currentItemChange.getHasNext(), currentItemChange.getHasPrevious());
        }

        PlaybackState currentPlaybackState = playlistManager.getCurrentPlaybackState();
        if (currentPlaybackState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(currentPlaybackState);
        }

        MediaProgress currentProgress = playlistManager.getCurrentProgress();
        if (currentProgress != null) {
            onProgressUpdated(currentProgress);
        }

    }


    /**
     * Any current item makes the mini player visible. Artwork comes from the series file path via
     * Utils.getImageUrl, or from the item thumbnail if that path is null. Items without a series
     * load the thumbnail only when it is a valid string, keeping the previous image otherwise, and
     * clear the album name. Placeholder and error both use the default image.
     */
    private void updateCurrentTrackInformation() {

        MediaItem currentItem = playlistManager.getCurrentItem();
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.placeholder(R.drawable.osho_play_default_image);
        requestOptions.error(R.drawable.osho_play_default_image);
        if (currentItem != null) {
            showMiniPlayer(true);
            if (currentItem.getSeries() != null) {


                Glide.with(this).load(currentItem.getSeries().getFilePath() == null ? currentItem.getThumbnailUrl() : Utils.getImageUrl(currentItem.getSeries().getFilePath())).apply(requestOptions).into(currentTrackImage);
                currentAlbumName.setText(currentItem.getSeries().getTitle());
            } else {
                if (Utils.validStr(currentItem.getThumbnailUrl())) {
                    Glide.with(this).load(currentItem.getThumbnailUrl()).apply(requestOptions).into(currentTrackImage);
                }
                currentAlbumName.setText("");
            }
            if (currentItem.getTalk() != null) {
                currentTrackName.setText(currentItem.getTalk().getTalk().getTitle());
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again on each resume from the app singleton rather than kept from
        // earlier calls.
        playlistManager = iOSHO.getInstance().getPlaylistManager();


        iOSHO.getInstance().setHlsEnabled(true);


        // Listeners are registered before the early return, so they receive callbacks even when
        // nothing is loaded yet.
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        // If there is no data being handled by the PlaylistManager, stop here
        MediaItem currentItem = playlistManager.getCurrentItem();

        if (currentItem == null) {

            // With no items at all, there is nothing to resume or display.
            if (playlistManager.getItemsInPlaylist() == null) {
                return;
            }

            // Resume playback from the position saved in onPause
            playlistManager.setCurrentPosition(saveLastPosition);
            playlistManager.play(0, false);
        }

        // Ensure the UI reflects the current state

        updateCurrentPlaybackInformation();
        // Once progress exists, the current position is saved and the manager is told the pause is
        // no longer from the UI.
        if (playlistManager.getCurrentProgress() != null) {
            setTrackProgressInFireBase();
            playlistManager.setPauseFromui(false);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // Save the position and stop listening to the PlaylistManager while backgrounded
        if (playlistManager != null) {
            // Remembered for onResume, which restarts from this index if the manager loses its
            // current item.
            saveLastPosition = playlistManager.getCurrentPosition();
        }
        if (playlistManager.getCurrentProgress() != null) {

            setTrackProgressInFireBase();
            // Saves the position and flags the pause as coming from the UI before the listeners
            // are detached.
            playlistManager.setPauseFromui(true);
        }
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    @Override
    protected void onDestroy() {
        if (playlistManager.getCurrentProgress() != null) {

            setTrackProgressInFireBase();
        }
        // Offline playback is stopped when the screen is destroyed; online playback is left
        // running.
        if (isOffline && playlistManager != null && playlistManager.getCurrentItem() != null) {
            playlistManager.invokeStop();
        }
        // Clean up observers to prevent memory leaks
        if (mViewModel != null) {
            mViewModel.getDownloadedTalk(this, albumId).removeObservers(this);
        }
        isPlaylistInitialized = false;  // Reset flag for fresh start on next creation
        super.onDestroy();
    }

    /**
     * Every state except STOPPED refreshes the track info. PREPARING also restores the stored
     * position, PLAYING and SEEKING activate the play button, and PAUSED deactivates it.
     */
    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        // Update the UI based on the current playback state
        Log.v(TAG, "inside onPlaybackStateChanged : " + playbackState.name());
        switch (playbackState) {
            case STOPPED:
                break;
            case RETRIEVING:
                updateCurrentTrackInformation();

                break;

            case PREPARING:
                updateCurrentTrackInformation();
                updateTrackPlayback();

                break;
            case SEEKING:
            case PLAYING:
                updateCurrentTrackInformation();
                updatePlayBtn(true);


                break;
            case PAUSED:
                updateCurrentTrackInformation();
                updatePlayBtn(false);
                break;
        }
        return false;
    }

    /**
     * Fetches the stored position for the current talk and seeks there. The callback compares the
     * current item by identity and drops the result if the track changed meanwhile. A positive
     * value is converted with getDurationInMills, and seek failures are sent to Crashlytics. A
     * value of zero or less stores 0.0 for the talk, but only when online.
     */
    private void updateTrackPlayback() {

        final MediaItem requestedItem = playlistManager.getCurrentItem();
        if (requestedItem != null && requestedItem.getTalk() != null && requestedItem.getTalk().getTalk() != null) {

            mViewModel.getTrackDetails(requestedItem.getTalk().getTalk().getId(), duration -> {
                Log.v(TAG, "duration :" + String.valueOf(duration));
                if (playlistManager.getCurrentItem() != requestedItem) {
                    Log.v(TAG, "Current track changed, stored position not applied");
                } else if (duration > 0.0) {
                    try {
                        playlistManager.invokeSeekEnded(Utils.getDurationInMills(duration));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (Utils.isInternetAvailable(this)) {//If user coming for first time in track
                    mViewModel.setTrackDetails(requestedItem.getTalk().getTalk().getId(), 0.0);
                }

            });

        }

    }

    /**
     * Marks the seek bar maximum for reset at the next progress update, and enables Forward only
     * when a next item exists.
     */
    @Override
    public boolean onPlaylistItemChanged(@Nullable MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        // Update the UI based on the current item (which can be null)
        shouldSetDuration = true;
        btnForward.setEnabled(hasNext);
        return false;
    }

    /**
     * Called when a seek comes from the user, so the next positive progress update saves the new
     * position.
     */
    public void isSeekbyUser() {
        isSeek = true;
    }

    /**
     * The maximum is set once per item, at the first update with a positive duration. Updates at
     * position 0 leave the bar alone. Within the last 5 s the stored position is reset to 0.0, so
     * reopening the talk starts from the beginning; for example, a duration of 300000 ms at
     * position 296000 leaves 4000 ms, which is under 5000, so it resets. The reset repeats on each
     * update in that window.
     */
    @Override
    public boolean onProgressUpdated(@NonNull MediaProgress progress) {
        // Update the progress UI display
        if (shouldSetDuration && progress.getDuration() > 0) {
            shouldSetDuration = false;
            seekBarMiniPlayer.setMax((int) progress.getDuration());
        }
        if (progress.getPosition() > 0) {
            seekBarMiniPlayer.setProgress((int) progress.getPosition());
            if (isSeek) {
                isSeek = false;
                setTrackProgressInFireBase();
            }

            // Check if track is near completion (within last 5 seconds) and reset position
            long remainingTime = progress.getDuration() - progress.getPosition();
            if (remainingTime < TimeUnit.SECONDS.toMillis(5) && playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null) {
                Log.v(TAG, "Track near completion - Resetting position to 0.0");
                mViewModel.setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), 0.0);
            }
        }

        return false;
    }

    /**
     * Converts the position from milliseconds to seconds with Utils and stores it under the
     * current talk's id. When no progress exists yet, it loads and applies the stored position
     * instead.
     */
    public void setTrackProgressInFireBase() {
        if (playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null) {
            MediaProgress mediaProgress = playlistManager.getCurrentProgress();
            if (mediaProgress != null) {

                mViewModel.setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), Utils.getDurationInSeconds(mediaProgress.getPosition()));
            } else {
                updateTrackPlayback();
            }

        }


    }

    /**
     * The activated state is true while playing and false when paused.
     */
    private void updatePlayBtn(boolean isVisible) {
        btnPlayPause.setActivated(isVisible);
    }

    /**
     * Shifts the fragment container's bottom margin by the mini player height so content is not
     * hidden behind the bar, and sets it to 0 when the bar is hidden.
     */
    public void showMiniPlayer(boolean isVisible) {
        if (isVisible) {
            miniPlayerLayout.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) findViewById(R.id.oshoPlayAlbumContainer).getLayoutParams()).bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.osho_play_miniplayer_height);
        } else {
            miniPlayerLayout.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) findViewById(R.id.oshoPlayAlbumContainer).getLayoutParams()).bottomMargin = 0;
        }
    }


    /**
     * Leaving the player fragment brings the mini bar back. Talk screens always finish. With
     * exactly one support back stack entry the activity finishes, so the user never sees an empty
     * container.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment instanceof OshoPlayPlayerPage) {
            showMiniPlayer(true);
        }
        if (isTalk) {
            finish();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();

        } else {
            super.onBackPressed();
        }
    }

    public boolean isTalk() {
        return isTalk;
    }
}
