/*
 * Hosts an album screen for the audio player: it reads album extras from the launching intent, has
 * the view model load details, and shows a detail fragment above a mini player bar. The bar
 * mirrors the app-wide playlist manager through the playlist and progress callbacks. These
 * callbacks are registered in onResume and removed in onPause. Tapping the bar adds a full-screen
 * player fragment; showMiniPlayer(true) removes it again, and back navigation and resuming do the
 * same. When nothing is current, the last track saved by the application object can be rebuilt
 * into a playlist and started. Playback positions are stored and read through the view model per
 * talk id, so a talk resumes where it stopped.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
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
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.Talks;

import java.util.LinkedList;
import java.util.List;

public class OshoPlayCatActivity extends MenuPage implements ProgressListener, PlaylistListener<MediaItem> {

    private static final String TAG = "OshoPlayCatActivity";
    private OshoPlayAlbumViewModel mViewModel;
    private ConstraintLayout miniPlayerLayout;
    private TextView currentAlbumName, currentTrackName;
    private ImageView currentTrackImage, btnPlayPause, btnForward;
    private AppCompatSeekBar seekBarMiniPlayer;
    private FrameLayout oshoPlayFSPLayerContainer;
    private PlaylistManager playlistManager;
    /**
     * Playlist index captured in onPause and restored in onResume when the manager has no current
     * item.
     */
    private int saveLastPosition = 0;
    private String albumId, albumTitle, albumImage, playlistName;
    private Config.AlbumType albumType;
    /**
     * shouldSetDuration is raised on every item change so that the next progress update with a
     * positive duration sets the seek bar maximum once for the new item.
     */
    private boolean isFromHome, shouldSetDuration;
    private ProgressBar pb_miniplayer;
    /**
     * The full-screen player fragment while it is added, otherwise null; a null value lets the
     * next bar tap create a fresh one.
     */
    private BaseFragment fragment;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches the started state.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The result of the permission request is not used.
            });
    /**
     * Static and post-incremented by both setupPlaylistManager overloads, so every playlist built
     * by any instance gets a new id, starting from 4.
     */
    public static int PLAYLIST_ID = 4;
    /**
     * Index used both for setParameters and setCurrentPosition: 0 for a single-item playlist, the
     * saved position when a whole series is loaded.
     */
    private int selectedPosition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this activity's store, so fragments reaching it through getViewModel share
        // this same instance.
        mViewModel = new ViewModelProvider(getViewModelStore(), new OshoPlayAlbumViewModelFactory(this)).get(OshoPlayAlbumViewModel.class);
        setContentView(R.layout.osho_play_cat_activity);
        iOSHO.getInstance().setCurrentModule("oshoplay");

        // With no extras every album field stays null and isFromHome stays false; the same
        // possibly-null bundle is passed on to the detail fragment.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            albumType = (Config.AlbumType) bundle.getSerializable("albumType");
            albumId = bundle.getString("albumId");
            albumTitle = bundle.getString("albumTitle");
            albumImage = bundle.getString("image");
            playlistName = bundle.getString("playlistName");
            isFromHome = bundle.getBoolean("iscallfromhome");
        }

        // This runs after the intent extras are read, because the last-track restore checks
        // albumType and isFromHome.
        setMiniPlayerView();

        getAllDetails();

        BaseFragment oshoPlayPlayerPage = new OshoPlayCatDetailPage();
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        oshoPlayPlayerPage.setArguments(bundle);
        mTransaction.replace(R.id.oshoPlayCatContainer, oshoPlayPlayerPage);
        mTransaction.commit();

        //Handle the server error here
        mViewModel.onApiError().observe(this, apiError -> Utils.handleApiError(OshoPlayCatActivity.this, findViewById(R.id.header_layout).getRootView(), apiError, false));

    }

    /**
     * Loads the general details first and only then the album detail. A valid result chains to
     * loadCategoryAlbumDetail. An invalid result with the message "timeout" opens the retry
     * dialog. Any other invalid message is ignored.
     */
    private void getAllDetails() {
        mViewModel.getAllDetails().observe(this, gcValidity -> {
            if (gcValidity.isValid()){
                loadCategoryAlbumDetail();
            } else {
                if (gcValidity.getMessage().equals("timeout")){
                    showTimeOutError("getAllDetails");
                }
            }
        });
    }

    private void loadCategoryAlbumDetail() {
        // The observed flag is true on failure, which is treated like a timeout and offers a
        // retry.
        mViewModel.loadCategoryAlbumDetail(albumId).observe(this, isError -> {
            if (isError){
                showTimeOutError("loadCategoryAlbumDetail");
            }
        });

    }

    /**
     * methodName selects which loader the retry re-runs; a name matching neither branch makes
     * retry do nothing. Cancel closes the screen.
     */
    private void showTimeOutError(String methodName){
        PopUpDialog.createTimeoutError(OshoPlayCatActivity.this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if (methodName.equals("getAllDetails")){
                    getAllDetails();
                } else if (methodName.equals("loadCategoryAlbumDetail")){
                    loadCategoryAlbumDetail();
                }
            }

            @Override
            public void onCancel() {
                OshoPlayCatActivity.this.finish();
            }
        },0);
    }

    public OshoPlayAlbumViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again on every resume because the manager lives in the application object and is
        // shared with other screens.
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        iOSHO.getInstance().setHlsEnabled(true);
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);

        // If the manager has a playlist but lost its current item, playback restarts at the index
        // saved in onPause. For example, pausing at index 2 stores 2, and this block selects 2 and
        // plays again. With no playlist at all, the method returns before the UI refresh and the
        // tracking flag below.
        MediaItem mediaItem = playlistManager.getCurrentItem();
        if (mediaItem == null){
            if (playlistManager.getItemsInPlaylist() == null) {
                return;
            }
            playlistManager.setCurrentPosition(saveLastPosition);
            playlistManager.play(0, false);
        }

        // Pushes the manager's present item, state and progress through the listener callbacks so
        // the bar matches playback that changed while this screen was paused.
        updateCurrentPlaybackInformation();

        iOSHO.getInstance().setTrackPlaybackInFirebase(false);

        // Resuming with the full-screen player open and a current item falls back to the mini bar,
        // which also removes the player fragment.
        if (miniPlayerLayout.getVisibility() == View.GONE && iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() != null){
            showMiniPlayer(true);
        }
    }

    @Override
    protected void onPause() {
        // The tracking flag is true from pause onwards and false while this screen is resumed.
        iOSHO.getInstance().setTrackPlaybackInFirebase(true);
        super.onPause();
        if (playlistManager != null) {
            saveLastPosition = playlistManager.getCurrentPosition();
        }
        // onResume always assigns playlistManager before it can return early, so it is set by the
        // time these calls run.
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy flag is the inverse of isFromHome: false for screens opened from home, true
        // otherwise.
        if (isFromHome){
            iOSHO.getInstance().setTrackPlaybackInFirebaseWhenDestroy(false);
        }else {
            iOSHO.getInstance().setTrackPlaybackInFirebaseWhenDestroy(true);
        }
    }

    public void setMiniPlayerView() {
        miniPlayerLayout = findViewById(R.id.miniPlayerLayout);
        miniPlayerLayout.setOnClickListener(v -> {
            // While a player fragment exists, further taps add nothing and only hide the bar
            // again.
            if (fragment == null) {
                FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                fragment = new OshoPlayPlayerPage();
                Bundle bundle = new Bundle();
                // albumType is stored even when null, while the string values are added only when
                // present.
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
                fragment.setArguments(bundle);
                mTransaction.add(R.id.oshoPlayFSPLayerContainer, fragment);
                mTransaction.commit();
            }
            showMiniPlayer(false);
        });
        seekBarMiniPlayer = miniPlayerLayout.findViewById(R.id.seekBarMiniPlayer);
        // Zero padding lets the thin seek bar run edge to edge along the bar.
        seekBarMiniPlayer.setPadding(0, 0, 0, 0);
        currentTrackImage = miniPlayerLayout.findViewById(R.id.currentTrackImage);
        currentTrackName = miniPlayerLayout.findViewById(R.id.currentTrackName);
        currentAlbumName = miniPlayerLayout.findViewById(R.id.currentAlbumName);
        btnPlayPause = miniPlayerLayout.findViewById(R.id.btnPlayMiniPlayer);
        pb_miniplayer = miniPlayerLayout.findViewById(R.id.pb_miniplayer);
        oshoPlayFSPLayerContainer = findViewById(R.id.oshoPlayFSPLayerContainer);
        // Progress is saved before toggling so the stored position matches the moment of the tap;
        // the notification permission is asked for first.
        btnPlayPause.setOnClickListener(view -> {
            checkPermissionForNotification();
            setTrackProgressInFireBase();
            playlistManager.invokePausePlay();
        });
        btnForward = miniPlayerLayout.findViewById(R.id.btnFwdMiniPlayer);
        btnForward.setOnClickListener(view -> {
            setTrackProgressInFireBase();
            playlistManager.invokeNext();
        });
        // Runs last because it may call showMiniPlayer, which needs the views bound above.
        setLastTrackDetails();
    }

    private void checkPermissionForNotification(){
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request notification permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Does nothing until both views are bound. Showing the bar removes the full-screen fragment
     * and reserves a bottom margin the height of the bar on the content container so the bar does
     * not cover it. Hiding the bar sets that margin back to 0.
     */
    public void showMiniPlayer(boolean shouldShow){
        if (oshoPlayFSPLayerContainer != null && miniPlayerLayout != null) {
            if (shouldShow) {
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    fragment = null;
                }
                oshoPlayFSPLayerContainer.setVisibility(View.GONE);
                miniPlayerLayout.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.oshoPlayCatContainer).getLayoutParams();
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.osho_play_miniplayer_height);
                layoutParams.bottomMargin = bottomMargin;
            } else {
                oshoPlayFSPLayerContainer.setVisibility(View.VISIBLE);
                miniPlayerLayout.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.oshoPlayCatContainer).getLayoutParams();
                layoutParams.bottomMargin = 0;
            }
        }
    }

    private void setLastTrackDetails(){
        // Restore only applies when the shared manager exists but has no current item. The saved
        // position must not be -1, and download and talks playlists are excluded. A track without
        // a series becomes a one-item playlist at index 0. A series track reloads the whole series
        // at the saved index. For example, position 3 in a ten-talk series gives a ten-item
        // playlist starting at index 3.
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
                showMiniPlayer(true);
            }
        } else if (iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() != null){
            showMiniPlayer(true);
        }
    }

    /**
     * Saves the current position in seconds under the talk id, but only for items that have a
     * talk. Before any progress exists it instead fetches the stored position and seeks there.
     */
    public void setTrackProgressInFireBase(){
        if (playlistManager.getCurrentItem() == null || playlistManager.getCurrentItem().getTalk() == null){
            return;
        }
        MediaProgress progress = playlistManager.getCurrentProgress();
        if (progress != null) {
            mViewModel.setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), Utils.getDurationInSeconds(progress.getPosition()));
        } else {
            updateTrackPlayback();
        }
    }

    private void updateTrackPlayback() {
        // The item is captured before the asynchronous lookup. If the track changes meanwhile, the
        // callback discards the result rather than seeking the wrong talk.
        final MediaItem requestedItem = playlistManager.getCurrentItem();
        if (requestedItem.getTalk() == null) return;
        mViewModel.getTrackDetails(requestedItem.getTalk().getTalk().getId(), duration -> {
            Log.v(TAG, "duration :" + String.valueOf(duration));
            if (playlistManager.getCurrentItem() != requestedItem) {
                Log.v(TAG, "Current track changed, stored position not applied");
            } else if (duration > 0) {
                try {
                    playlistManager.invokeSeekEnded(Utils.getDurationInMills(duration));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else {
                mViewModel.setTrackDetails(requestedItem.getTalk().getTalk().getId(), 0.0);
            }
        });
    }

    /**
     * Builds one item per talk in series order. selectedPosition must already hold the start index
     * because it goes straight into setParameters. Both overloads always return true.
     */
    public boolean setupPlaylistManager(Series series) {
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        List<MediaItem> mediaItems = new LinkedList<>();
        for (Talks talks : series.getTalks()) {
            MediaItem mediaItem = new MediaItem(talks, series, true);
            mediaItems.add(mediaItem);
        }
        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;
    }

    public boolean setupPlaylistManager(MediaItem mediaItem) {
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        List<MediaItem> mediaItems = new LinkedList<>();
        mediaItems.add(mediaItem);
        playlistManager.setParameters(mediaItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;
    }

    /**
     * Both setup overloads return true, so from their call sites this never takes the early return
     * and always selects selectedPosition and plays. Only the second play argument differs,
     * depending on whether the screen was opened from home.
     */
    public void startPlayback(boolean newMediaItem){
        if(!newMediaItem && playlistManager.getCurrentPosition() == selectedPosition){
            // Already at the selected position; nothing to restart.
            return;
        }
        playlistManager.setCurrentPosition(selectedPosition);
        if (isFromHome){
            playlistManager.play(0, false);
        }else {
            playlistManager.play(0, true);
        }
    }

    private void updateCurrentTrackInformation(){
        MediaItem mediaItem = playlistManager.getCurrentItem();

        // The default image serves both as placeholder and as error image, so a failed load still
        // shows artwork.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.osho_play_default_image).error(R.drawable.osho_play_default_image);

        if (mediaItem != null) {

            // Re-applies the bar layout, including the bottom margin, whenever the bar is already
            // showing.
            if (miniPlayerLayout.getVisibility() == View.VISIBLE){
                showMiniPlayer(true);
            }

            if (mediaItem.getSeries() != null) {
                // For series items the series file path is preferred, with the item thumbnail used
                // when that path is null. Items without a series load the thumbnail only when it
                // is a valid string and clear the album name.
                Glide.with(this).load(mediaItem.getSeries().getFilePath() == null ? mediaItem.getThumbnailUrl() : Utils.getImageUrl(mediaItem.getSeries().getFilePath())).apply(options).into(currentTrackImage);
                currentAlbumName.setText(mediaItem.getSeries().getTitle());
            } else {
                if (Utils.validStr(mediaItem.getThumbnailUrl())) {
                    Glide.with(this).load(mediaItem.getThumbnailUrl()).apply(options).into(currentTrackImage);
                }
                currentAlbumName.setText("");
            }
            if (mediaItem.getTalk() != null) {
                currentTrackName.setText(mediaItem.getTalk().getTalk().getTitle());
            }
        }

    }

    private void updateCurrentPlaybackInformation(){
        PlaylistItemChange<MediaItem> itemChange = playlistManager.getCurrentItemChange();
        if (itemChange != null) {
            onPlaylistItemChanged(itemChange.getCurrentItem(), itemChange.getHasNext(), itemChange.getHasPrevious());
        }

        PlaybackState playbackState = playlistManager.getCurrentPlaybackState();
        // STOPPED is not replayed, so the bar keeps its current button and spinner state.
        if(playbackState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(playbackState);
        }

        MediaProgress progress = playlistManager.getCurrentProgress();
        if (progress != null) {
            onProgressUpdated(progress);
        }
    }

    @Override
    public boolean onPlaybackStateChanged(@NonNull PlaybackState playbackState) {
        Log.v(TAG,"inside onPlaybackStateChanged : " + playbackState.name());
        // Loading states show the spinner and disable play/pause, and PREPARING also restores the
        // stored position for the new talk. SEEKING keeps the spinner, PLAYING hides it and
        // activates the button, and PAUSED deactivates it. Any other state leaves the UI
        // untouched. The method always returns false.
        switch (playbackState){
            case RETRIEVING:
                updateCurrentTrackInformation();
                showProgress(true);
                break;

            case PREPARING:
                updateCurrentTrackInformation();
                updateTrackPlayback();
                showProgress(true);
                break;

            case SEEKING:
            case PLAYING:
                updateCurrentTrackInformation();
                if(playbackState != PlaybackState.SEEKING) {
                    showProgress(false);
                    updatePlayBtn(true);
                }else{
                    showProgress(true);
                }
                break;

            case PAUSED:
                updateCurrentTrackInformation();
                showProgress(false);
                updatePlayBtn(false);
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * The button stays disabled while the spinner is visible, so play/pause cannot be toggled
     * during loading or seeking.
     */
    private void showProgress(boolean shouldShow){
        if (shouldShow){
            pb_miniplayer.setVisibility(View.VISIBLE);
            btnPlayPause.setEnabled(false);
        }else {
            pb_miniplayer.setVisibility(View.GONE);
            btnPlayPause.setEnabled(true);
        }
    }

    @Override
    public boolean onPlaylistItemChanged(@Nullable MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        shouldSetDuration = true;
        // Forward is usable only when the playlist has a next item.
        btnForward.setEnabled(hasNext);
        return false;
    }

    /**
     * Set from outside after a user seek. The next progress update with a positive position saves
     * progress once and then clears it.
     */
    private boolean isSeek = false;
    public void isSeekbyUser(){
        isSeek = true;
    }

    @Override
    public boolean onProgressUpdated(@NonNull MediaProgress progress) {
        // Duration and position are cast to int for the seek bar, so both are in the manager's
        // millisecond units.
        if(shouldSetDuration && progress.getDuration() > 0) {
            shouldSetDuration = false;
            seekBarMiniPlayer.setMax((int) progress.getDuration());
        }

        // Updates at position 0 are skipped, leaving the bar at its previous value until playback
        // moves.
        if(progress.getPosition() > 0){
            seekBarMiniPlayer.setProgress((int) progress.getPosition());
            if (isSeek){
                isSeek = false;
                setTrackProgressInFireBase();
            }
        }
        return false;
    }

    private void updatePlayBtn(boolean shouldPlay) {
        // The activated state is true while playing and false when paused.
        btnPlayPause.setActivated(shouldPlay);
    }

    @Override
    public void onBackPressed() {
        // With the full-screen player open and a current item, back returns to the mini bar
        // instead of leaving the screen.
        if (miniPlayerLayout.getVisibility() == View.GONE && iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() != null){
            showMiniPlayer(true);
        }else {
            super.onBackPressed();
        }
    }
}
