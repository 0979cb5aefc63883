/*
 * Hosts the audio section's main screen: tab pages, a search page, a mini player and a full-screen
 * player fragment, all fed by two view models and the app-wide playlist manager held by the iOSHO
 * singleton. onCreate reads the launch extras, may restore the last-played track, wires the views,
 * starts the data load and then observes loading state to choose the first page. onResume
 * registers this activity as playlist and progress listener, and onPause unregisters it. Those
 * callbacks drive the mini player's artwork, titles, seek bar and buttons. Track positions are
 * saved and restored through the album view model, and the pending-seek flag plus a captured item
 * decide when a stored position is applied.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.Talks;

import java.util.LinkedList;
import java.util.List;

/**
 * Gets playback events from the shared playlist manager only while it is between onResume and
 * onPause, since listener registration happens only in those two methods.
 */
public class OshoPlayActivity extends MenuPage implements ProgressListener, PlaylistListener<MediaItem> {

    private static final String TAG = "OshoPlayActivity";
    /**
     * Full-screen spinner layer, shown while either loading LiveData reports true.
     */
    private RelativeLayout progressBarLayout;
    private ImageView btnChangeLanguage;
    private View tabIndicatorExplore, tabIndicatorMusic, tabIndicatorPlaylist, tabLayout, toolbarSearch;
    private TextView tabExplore, tabMusic, tabPlaylist;
    private EditText editTextSearch;
    private ImageView  btnSearchClose, btnSearch, btnSearchClear;
    private OshoPlayViewModel mOshoPlayViewModel;
    /**
     * The extras fields below stay null when the activity is started without extras, and are
     * forwarded unchanged to the album activity or the player fragment.
     */
    private Config.AlbumDetailFragment pageType;
    private Config.AlbumType albumType;
    private String albumId, albumTitle, albumImage, playlistName;
    private OshoPlayAlbumViewModel mViewModel;
    /**
     * Static, so the last page chosen by any instance is kept across instances; ReloadData
     * switches on it.
     */
    private static Config.OshoPlayPage currentPage;
    private PlaylistManager playlistManager;
    /**
     * Public, static and incremented on each playlist setup, so every playlist handed to the
     * manager gets a new id within the process.
     */
    public static int PLAYLIST_ID = 4;
    /**
     * Queue position captured in onPause and used in onResume when the manager has items but no
     * current item.
     */
    private int saveLastPosition = 0;
    private ConstraintLayout miniPlayerLayout;
    private ImageView currentTrackImage, btnPlayPause, btnForward;
    private AppCompatSeekBar seekBarMiniPlayer;
    private TextView currentTrackName,currentAlbumName;
    /**
     * Set when the playlist item changes, so that the next progress update with a positive
     * duration resizes the seek bar once.
     */
    private boolean shouldSetDuration;
    /**
     * The full-screen player fragment while it is attached, otherwise null; the mini player click
     * uses it to avoid adding a second copy.
     */
    private BaseFragment fragment;
    private FrameLayout oshoPlayFSPLayerContainer;
    private boolean isSearchOpened;
    /**
     * Queue index passed to setupPlaylistManager and startPlayback; 0 for a single restored track.
     */
    private int selectedPosition = 0;
    private ProgressBar pb_miniplayer;
    /**
     * Set by isSeekbyUser; consumed by the next progress update with a positive position, which
     * saves the progress once.
     */
    private boolean isSeek=false;

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the activity reaches STARTED; the grant result is not acted on.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this activity's ViewModelStore, so fragments reaching
        // them through getViewModel and getPlayAlbumViewModel share the same instances.
        mOshoPlayViewModel = new ViewModelProvider(getViewModelStore(), new OshoPlayViewModelFactory(this)).get(OshoPlayViewModel.class);
        mViewModel = new ViewModelProvider(getViewModelStore(), new OshoPlayAlbumViewModelFactory(this)).get(OshoPlayAlbumViewModel.class);
        setContentView(R.layout.osho_play_activity);
        iOSHO.getInstance().setCurrentModule("oshoplay");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageType = (Config.AlbumDetailFragment) extras.getSerializable("pageType");
            albumType = (Config.AlbumType) extras.getSerializable("albumType");
            albumId = extras.getString("albumId");
            albumTitle = extras.getString("albumTitle");
            albumImage = extras.getString("image");
            playlistName = extras.getString("playlistName");
        }
        // After the extras, because its last-track restore checks albumType.
        setMiniPlayerView();
        // setMiniPlayerView has already run, and it binds only mini player views and the
        // full-screen container, none of which setView touches.
        setView();
        setListeners();
        // Must follow setView and setListeners, because loadData clicks tabExplore and that runs
        // the listener set just above.
        loadData();
        setHomeMenu(Config.App.OSHO_PLAY);
        // Observers are attached after loadData, so LiveData delivers the latest loading values
        // when the activity starts.
        setViewModelObservers();
        showMenu(false);
    }

    private void setView() {
        progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
        btnChangeLanguage = findViewById(R.id.btnChangeLanguage);
        tabLayout = findViewById(R.id.tabLayoutOshoPlay);
        toolbarSearch = findViewById(R.id.toolbarSearch);
        tabIndicatorExplore = findViewById(R.id.tabIndicatorOshoPlayHome);
        tabIndicatorMusic = findViewById(R.id.tabIndicatorOshoPlayMusic);
        tabIndicatorPlaylist = findViewById(R.id.tabIndicatorOshoPlayLibrary);
        tabExplore = findViewById(R.id.tabOshoPlayHome);
        tabMusic = findViewById(R.id.tabOshoPlayMusic);
        tabPlaylist = findViewById(R.id.tabOshoPlayLibrary);
        editTextSearch = findViewById(R.id.editTextSearch);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearchClose = findViewById(R.id.btnBackSearch);
        btnSearchClear = findViewById(R.id.btnSearchClear);
    }

    private void setListeners() {
        // The language popup calls ReloadData as its callback, so the page currently shown is
        // refetched in the newly chosen language.
        btnChangeLanguage.setOnClickListener(v -> PopUpDialog.showLanguagePopup(Config.App.OSHO_PLAY, findViewById(R.id.oshoPlayActLayout), this, this::ReloadData));
        // Each tab handler selects its own tab and indicator and deselects the other two, so
        // exactly one tab looks selected after any click.
        tabExplore.setOnClickListener(view -> {
            tabExplore.setSelected(true);
            tabIndicatorExplore.setSelected(true);
            tabMusic.setSelected(false);
            tabIndicatorMusic.setSelected(false);
            tabPlaylist.setSelected(false);
            tabIndicatorPlaylist.setSelected(false);
            loadFragment(Config.OshoPlayPage.HOME, null);
        });
        tabMusic.setOnClickListener(view -> {
            tabExplore.setSelected(false);
            tabIndicatorExplore.setSelected(false);
            tabMusic.setSelected(true);
            tabIndicatorMusic.setSelected(true);
            tabPlaylist.setSelected(false);
            tabIndicatorPlaylist.setSelected(false);
            loadFragment(Config.OshoPlayPage.MUSIC, null);
        });
        tabPlaylist.setOnClickListener(view -> {
            tabExplore.setSelected(false);
            tabIndicatorExplore.setSelected(false);
            tabMusic.setSelected(false);
            tabIndicatorMusic.setSelected(false);
            tabPlaylist.setSelected(true);
            tabIndicatorPlaylist.setSelected(true);
            loadFragment(Config.OshoPlayPage.LIBRARY, null);
        });
        // Opening search hides the tab bar, loads the search page and clears the text; clearing
        // the text runs the watcher, which searches with "".
        btnSearch.setOnClickListener(view -> {
            isSearchOpened = true;
            showSearchBar(true);
            editTextSearch.setText("");
            showMenu(false);
        });
        // The flag is cleared before going back, so a later data-fetched update loads HOME instead
        // of being ignored.
        btnSearchClose.setOnClickListener(view -> {
            isSearchOpened = false;
            onBackPressed();
        });
        btnSearchClear.setOnClickListener(v -> editTextSearch.setText(""));
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Null or empty text is passed on as an empty keyword, so clearing the field
                // resets the search instead of leaving earlier results.
                if (editable == null || editable.length() < 1)
                    searchByKeyword("");
                else searchByKeyword(editable.toString());
            }
        });
    }

    private void setViewModelObservers() {
        // While loading, the header is disabled so no tab click or search can replace the page
        // mid-load; false reverses both steps.
        mOshoPlayViewModel.getLoadingStatus().observe(this, status -> {
            if (status) {
                enableTabHeaderItems(false);
                progressBarLayout.setVisibility(View.VISIBLE);
            } else {
                enableTabHeaderItems(true);
                progressBarLayout.setVisibility(View.GONE);
            }
        });
        // A true value is treated like loading. A false value ends loading and picks the first
        // page: an intent with extras goes straight to OshoPlayAlbumActivity with the same extras,
        // and otherwise HOME loads unless the search page is open.
        mOshoPlayViewModel.isDataFetched().observe(this, isDataFetched -> {
            if (isDataFetched) {
                enableTabHeaderItems(false);
                progressBarLayout.setVisibility(View.VISIBLE);
            } else {
                enableTabHeaderItems(true);
                progressBarLayout.setVisibility(View.GONE);
                // Any extras bundle counts here, even when it lacks album keys, because the check
                // is only for null.
                if (getIntent().getExtras() != null) {
                    // Offline, only a toast is shown, and the activity stays on whatever page is
                    // already loaded.
                    if (Utils.isNetworkConnected()) {
                        Intent intent = new Intent(this, OshoPlayAlbumActivity.class);
                        intent.putExtra("pageType", pageType);
                        intent.putExtra("albumType", albumType);
                        intent.putExtra("albumTitle", albumTitle);
                        intent.putExtra("image", albumImage);
                        intent.putExtra("albumId", albumId);
                        intent.putExtra("playlistName", playlistName);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!isSearchOpened)
                        loadFragment(Config.OshoPlayPage.HOME, null);
                }
            }
        });
        // API errors are shown against the root view of the activity layout; the last argument is
        // passed as false.
        mOshoPlayViewModel.onApiError().observe(this, apiError -> Utils.handleApiError(this, findViewById(R.id.oshoPlayActLayout).getRootView(), apiError, false));
    }

    /**
     * Disables the three tabs and the search button together; the language and settings controls
     * are not affected.
     */
    void enableTabHeaderItems(boolean enable) {
        tabExplore.setEnabled(enable);
        tabMusic.setEnabled(enable);
        tabPlaylist.setEnabled(enable);
        btnSearch.setEnabled(enable);

    }

    void searchByKeyword(String keyword) {
        mOshoPlayViewModel.searchByKeyword(keyword);
    }

    /**
     * True only when the system ConnectivityManager exists and reports an active network that is
     * connected; a missing service or no active network gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr != null && connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void showMenu(boolean isLongPress) {
        super.showMenu(isLongPress);
    }

    /**
     * MUSIC and LIBRARY are reloaded by clicking their tabs, which rebuilds the fragment; any
     * other page, HOME, SEARCH or ALBUM_LIST, refetches all details instead.
     */
    private void ReloadData() {
        switch (currentPage) {
            case MUSIC:
                tabMusic.performClick();
                break;
            case LIBRARY:
                tabPlaylist.performClick();
                break;
            default:
                getAllDetails();
                break;
        }
    }

    private void getAllDetails() {
        // Only a true error value acts, and it opens the timeout dialog that retries this same
        // fetch.
        mOshoPlayViewModel.getAllDetails().observe(this, isErrorOccurred -> {
            if (isErrorOccurred) {
                showTimeOutError("getAllDetails");
            }
        });
    }

    /**
     * The method name picks what Retry runs again: "getAllSeries" and "getAllDetails" are handled,
     * and any other name makes Retry do nothing. Cancel closes the activity.
     */
    private void showTimeOutError(String method) {
        PopUpDialog.createTimeoutError(this, findViewById(R.id.oshoPlayActLayout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if (method.equals("getAllSeries")) {
                    getAllSeries();
                } else if (method.equals("getAllDetails")) {
                    getAllDetails();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        }, 0);
    }

    /**
     * Fetches all details and shows the HOME tab at once; the observers then hide or show the
     * spinner while the fetch runs.
     */
    private void loadData() {
        getAllDetails();
        tabExplore.performClick();
    }

    private void getAllSeries() {
        mOshoPlayViewModel.getAllSeries().observe(this, isErrorOccurred -> {
            if (isErrorOccurred) {
                showTimeOutError("getAllSeries");
            }
        });
    }

    /**
     * Showing the bar focuses the field, forces the keyboard open and loads the search page;
     * hiding it hides the keyboard through the toolbar's window token before the toolbar is
     * hidden.
     */
    private void showSearchBar(boolean isVisible) {
        if (isVisible) {
            tabLayout.setVisibility(View.GONE);
            toolbarSearch.setVisibility(View.VISIBLE);
            editTextSearch.requestFocus();
            showKeyboard();
            loadFragment(Config.OshoPlayPage.SEARCH, null);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            editTextSearch.clearFocus();
            closeKeyboard(toolbarSearch);
            toolbarSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the page container and records the page in the static currentPage. Only ALBUM_LIST
     * and SEARCH are added to the back stack, so Back returns from them to the previous page,
     * while switching tabs replaces without history. The albumType parameter is used only for
     * ALBUM_LIST and shadows the field.
     */
    public void loadFragment(Config.OshoPlayPage page, Config.AlbumType albumType) {
        currentPage = page;
        Fragment fragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (page) {
            case HOME:
                fragment = new OshoPlayHomePage();
                break;
            case MUSIC:
                fragment = new OshoPlayMusicPage();
                break;
            case LIBRARY:
                fragment = new OshoPlayLibraryPage(mOshoPlayViewModel);
                break;
            case ALBUM_LIST:
                Bundle bundle = new Bundle();
                bundle.putSerializable("albumType", albumType);
                fragment = new OshoPlayAlbumsListPage();
                fragment.setArguments(bundle);
                transaction.addToBackStack(null);
                break;
            case SEARCH:
                fragment = new OshoPlaySearchPage();
                transaction.addToBackStack(null);
                break;
        }
        transaction.replace(R.id.oshoPlayContainer, fragment);
        transaction.commit();
    }

    public OshoPlayViewModel getViewModel() {
        return mOshoPlayViewModel;
    }

    /**
     * Forces the soft keyboard open whether or not a view has focus.
     */
    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Settings opens only when Utils reports a network; otherwise a toast is shown.
     */
    public void onOptionClick(View v) {
        if (Utils.isNetworkConnected())
            startActivity(new Intent(this, SettingsActivity.class));
        else
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    public OshoPlayAlbumViewModel getPlayAlbumViewModel() {
        return mViewModel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again on every resume because it belongs to the app singleton,
        // not to this activity.
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        iOSHO.getInstance().setHlsEnabled(true);
        playlistManager.registerPlaylistListener(this);
        playlistManager.registerProgressListener(this);
        // With no current item but a loaded queue, playback restarts at the position saved in
        // onPause. With no queue at all the method returns early, so the UI sync, the Firebase
        // flag and the mini player check below are skipped.
        if (playlistManager.getCurrentItem() == null) {
            if (playlistManager.getItemsInPlaylist() == null)
                return;
            playlistManager.setCurrentPosition(saveLastPosition);
            playlistManager.play(0, false);
        }
        // Replays the manager's current item, state and progress into this activity's callbacks,
        // so the mini player is correct after returning from another screen.
        updateCurrentPlaybackInformation();
        iOSHO.getInstance().setTrackPlaybackInFirebase(false);
        // Brings back the mini player when the activity resumes with it hidden while a track is
        // loaded.
        if (miniPlayerLayout.getVisibility() == View.GONE && iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() != null)
            showMiniPlayer(true);
    }

    @Override
    protected void onPause() {
        // Set before the listeners are removed; onResume sets it back to false.
        iOSHO.getInstance().setTrackPlaybackInFirebase(true);
        super.onPause();
        // The null check guards only the saved position; the two unregister calls below still need
        // onResume to have set the manager.
        if (playlistManager != null)
            saveLastPosition = playlistManager.getCurrentPosition();
        playlistManager.unRegisterPlaylistListener(this);
        playlistManager.unRegisterProgressListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        iOSHO.getInstance().setTrackPlaybackInFirebaseWhenDestroy(true);
    }

    public void setMiniPlayerView() {
        miniPlayerLayout = findViewById(R.id.miniPlayerLayout);
        // A click adds the full-screen player fragment only if none is attached. It passes the
        // album extras and skips null title, image and playlist name. It then hides the mini
        // player and shows the full-screen container.
        miniPlayerLayout.setOnClickListener(view -> {
            if (fragment == null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("albumType", albumType);
                bundle.putString("albumId", albumId);
                if (albumTitle != null)
                    bundle.putString("albumTitle", albumTitle);

                if (albumImage != null)
                    bundle.putString("image", albumImage);

                if (playlistName != null)
                    bundle.putString("playlistName", playlistName);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                fragment = new OshoPlayPlayerPage();
                fragment.setArguments(bundle);
                transaction.add(R.id.oshoPlayFSPLayerContainer, fragment);
                transaction.commit();
            }
            showMiniPlayer(false);
        });
        seekBarMiniPlayer = miniPlayerLayout.findViewById(R.id.seekBarMiniPlayer);
        // Zero padding lets the thin seek bar span the mini player edge to edge.
        seekBarMiniPlayer.setPadding(0, 0, 0, 0);
        currentTrackImage = miniPlayerLayout.findViewById(R.id.currentTrackImage);
        currentTrackName = miniPlayerLayout.findViewById(R.id.currentTrackName);
        currentAlbumName = miniPlayerLayout.findViewById(R.id.currentAlbumName);
        btnPlayPause = miniPlayerLayout.findViewById(R.id.btnPlayMiniPlayer);
        pb_miniplayer = miniPlayerLayout.findViewById(R.id.pb_miniplayer);
        oshoPlayFSPLayerContainer = findViewById(R.id.oshoPlayFSPLayerContainer);
        // Checks the notification permission and saves the current position before toggling, so
        // the stored position matches the moment of the pause.
        btnPlayPause.setOnClickListener(view -> {
            checkPermissionForNotification();
            setTrackProgressInFireBase();
            playlistManager.invokePausePlay();
        });
        btnForward = miniPlayerLayout.findViewById(R.id.btnFwdMiniPlayer);
        // The position is saved before skipping, because after invokeNext the current item is the
        // next track.
        btnForward.setOnClickListener(view -> {
            setTrackProgressInFireBase();
            playlistManager.invokeNext();
        });
        // Runs last, because restoring a track can call showMiniPlayer, which needs the mini
        // player and container views bound above.
        setLastTrackDetails();
    }

    private void checkPermissionForNotification() {
        // The permission check and request run only on Android 13 (TIRAMISU) and later, where
        // posting notifications needs a runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Does nothing until both views are bound. Showing the mini player removes any full-screen
     * fragment and sets the page container's bottom margin to the mini player height so content is
     * not covered. Hiding it shows the full-screen container and sets the margin to 0.
     */
    public void showMiniPlayer(boolean isVisibleState) {
        if (oshoPlayFSPLayerContainer != null && miniPlayerLayout != null) {
            if (isVisibleState) {
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    fragment = null;
                }
                oshoPlayFSPLayerContainer.setVisibility(View.GONE);
                miniPlayerLayout.setVisibility(View.VISIBLE);
                ((ConstraintLayout.LayoutParams) findViewById(R.id.oshoPlayContainer).getLayoutParams()).bottomMargin = getResources().getDimensionPixelSize(R.dimen.osho_play_miniplayer_height);
            } else {
                oshoPlayFSPLayerContainer.setVisibility(View.VISIBLE);
                miniPlayerLayout.setVisibility(View.GONE);
                ((ConstraintLayout.LayoutParams) findViewById(R.id.oshoPlayContainer).getLayoutParams()).bottomMargin = 0;
            }
        }

    }

    /**
     * Restores the last track only when the manager has nothing loaded, a stored track and
     * position exist (position not -1), and the launch album type is neither DOWNLOAD_PLAYLIST nor
     * TALKS_PLAYLIST.
     */
    private void setLastTrackDetails() {
        if (iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() == null) {
            MediaItem lastPlayedTrack = iOSHO.getInstance().getLastTrackPlayedInOshoplay();
            int lastPlayedTrackPos = iOSHO.getInstance().getLastTrackPlayedInOshoplayPosition();
            if (lastPlayedTrack != null && lastPlayedTrackPos != -1 && albumType != Config.AlbumType.DOWNLOAD_PLAYLIST && albumType != Config.AlbumType.TALKS_PLAYLIST) {
                // A track without a series is queued alone at index 0. A track with a series
                // queues the whole series at the stored index, so for example a stored position of
                // 3 starts the fourth talk.
                if (lastPlayedTrack.getSeries() == null) {
                    selectedPosition = 0;
                    startPlayback(setupPlaylistManager(lastPlayedTrack));
                } else {
                    selectedPosition = lastPlayedTrackPos;
                    startPlayback(setupPlaylistManager(lastPlayedTrack.getSeries()));
                }
                showMiniPlayer(true);
            }
        }

    }

    /**
     * Stores the current position, converted to seconds, against the talk id. If the manager has
     * no progress yet, updateTrackPlayback runs instead, which reads the stored position. Items
     * without a talk are ignored.
     */
    public void setTrackProgressInFireBase() {
        if (playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null) {
            MediaProgress progress = playlistManager.getCurrentProgress();
            if (progress != null)
                mViewModel.setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), Utils.getDurationInSeconds(progress.getPosition()));
            else
                updateTrackPlayback();
        }
    }

    private void updateTrackPlayback() {
        // The item is captured before the asynchronous lookup so the callback can detect a track
        // change made in the meantime.
        final MediaItem requestedItem = playlistManager.getCurrentItem();
        if (requestedItem.getTalk() == null)
            return;
        mViewModel.getTrackDetails(requestedItem.getTalk().getTalk().getId(), duration -> {
            Log.v(TAG, "duration :" + String.valueOf(duration));
            // An identity comparison: a different object means another track started, and seeking
            // it to this talk's position would be wrong.
            if (playlistManager.getCurrentItem() != requestedItem) {
                Log.v(TAG, "Current track changed, stored position not applied");
            } else if (duration > 0) {
                try {
                    playlistManager.invokeSeekEnded(Utils.getDurationInMills(duration));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else {
                // A zero or negative stored value is written back as 0.0, which starts this talk's
                // saved progress from the beginning.
                mViewModel.setTrackDetails(requestedItem.getTalk().getTalk().getId(), 0.0);
            }
        });
    }

    /**
     * Builds one MediaItem per talk of the series, in the series' order, and starts the queue at
     * selectedPosition. It always returns true, so startPlayback always plays after a setup.
     */
    public boolean setupPlaylistManager(Series details) {
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        List<MediaItem> playlistItems = new LinkedList<>();
        for (Talks talks : details.getTalks()) {
            playlistItems.add(new MediaItem(talks, details, true));
        }
        playlistManager.setParameters(playlistItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;
    }

    /**
     * Single-item variant: the queue holds just this item, so selectedPosition should be 0 here.
     */
    public boolean setupPlaylistManager(MediaItem details) {
        playlistManager = iOSHO.getInstance().getPlaylistManager();
        List<MediaItem> playlistItems = new LinkedList<>();
        playlistItems.add(details);
        playlistManager.setParameters(playlistItems, selectedPosition);
        playlistManager.setId(PLAYLIST_ID++);
        return true;
    }

    /**
     * Plays either after a fresh setup or when the requested index differs from the manager's; a
     * repeat request for the index already playing does nothing.
     */
    public void startPlayback(boolean isSetup) {
        if (isSetup || playlistManager.getCurrentPosition() != selectedPosition) {
            playlistManager.setCurrentPosition(selectedPosition);
            playlistManager.play(0, true);
        }
    }

    /**
     * Fills the mini player from the current item. Series artwork uses the series file path when
     * present, otherwise the item thumbnail. Items without a series load the thumbnail only if
     * Utils.validStr accepts it, and clear the album name. The track title changes only when the
     * item has a talk.
     */
    private void updateCurrentTrackInformation() {
        MediaItem currentItem = playlistManager.getCurrentItem();
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop().placeholder(R.drawable.osho_play_default_image)
                .error(R.drawable.osho_play_default_image);
        if (currentItem != null) {
            // Re-applying the visible state removes any leftover full-screen fragment and resets
            // the container margin.
            if(miniPlayerLayout.getVisibility() == View.VISIBLE)
                showMiniPlayer(true);
            if(currentItem.getSeries() != null) {
                Glide.with(this)
                        .load(currentItem.getSeries().getFilePath() == null ? currentItem.getThumbnailUrl() : Utils.getImageUrl(currentItem.getSeries().getFilePath()))
                        .apply(requestOptions)
                        .into(currentTrackImage);
                currentAlbumName.setText(currentItem.getSeries().getTitle());
            } else {
                if (Utils.validStr(currentItem.getThumbnailUrl()))
                    Glide.with(this).load(currentItem.getThumbnailUrl()).apply(requestOptions).into(currentTrackImage);
                currentAlbumName.setText("");
            }
            if(currentItem.getTalk() != null){
                currentTrackName.setText(currentItem.getTalk().getTalk().getTitle());
            }
        }
    }

    /**
     * Calls the listener methods directly with the manager's current values. STOPPED is skipped
     * because onPlaybackStateChanged has no case for it.
     */
    private void updateCurrentPlaybackInformation() {
        PlaylistItemChange<MediaItem> currentChange = playlistManager.getCurrentItemChange();
        if (currentChange != null) {
            onPlaylistItemChanged(currentChange.getCurrentItem()
                    , currentChange.getHasNext()
                    , currentChange.getHasPrevious());
        }

        PlaybackState currentState = playlistManager.getCurrentPlaybackState();
        // A null progress is also skipped, since onProgressUpdated reads the progress object
        // without a null check.
        if (currentState != PlaybackState.STOPPED) {
            onPlaybackStateChanged(currentState);
        }

        MediaProgress currentProgress = playlistManager.getCurrentProgress();
        if (currentProgress != null) {
            onProgressUpdated(currentProgress);
        }
    }

    @Override
    public boolean onPlaybackStateChanged(PlaybackState playbackState) {
        Log.v(TAG, "inside onPlaybackStateChanged : " + playbackState.name());
        // PLAYING and PAUSED set the play button and hide the spinner; SEEKING, RETRIEVING and
        // PREPARING show the spinner, which also disables play/pause. PREPARING also loads the
        // stored position so a new track can resume where it was left. Other states leave the UI
        // unchanged.
        switch (playbackState) {
            case PLAYING:
            case SEEKING:
                updateCurrentTrackInformation();
                if (playbackState == PlaybackState.SEEKING) {
                    showProgress(true);
                } else {
                    showProgress(false);
                    updatePlayBtn(true);
                }
                break;
            case RETRIEVING:
                updateCurrentTrackInformation();
                showProgress(true);
                break;
            case PAUSED:
                updateCurrentTrackInformation();
                showProgress(false);
                updatePlayBtn(false);
                break;
            case PREPARING:
                updateCurrentTrackInformation();
                updateTrackPlayback();
                showProgress(true);
                break;
        }
        return false;
    }

    /**
     * The play/pause button is disabled while the spinner shows, so it can't be toggled during
     * loading or seeking.
     */
    private void showProgress(boolean show) {
        if (show) {
            pb_miniplayer.setVisibility(View.VISIBLE);
            btnPlayPause.setEnabled(false);
        } else {
            pb_miniplayer.setVisibility(View.GONE);
            btnPlayPause.setEnabled(true);
        }
    }

    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        // The new track's duration is not known yet, so the seek bar maximum is set on the next
        // progress update instead.
        shouldSetDuration = true;
        // Forward is enabled only when the queue has an item after the current one.
        btnForward.setEnabled(hasNext);
        return false;
    }

    /**
     * Called by other code after a user seek, so the position reached is saved on the next
     * progress update.
     */
    public void isSeekbyUser() {
        isSeek=true;
    }

    @Override
    public boolean onProgressUpdated(MediaProgress progress) {
        // The maximum is set once per track, from the first update with a positive duration: a
        // 180000 ms track gives a max of 180000, so later positions map straight onto the bar.
        if (shouldSetDuration && progress.getDuration() > 0) {
            shouldSetDuration = false;
            seekBarMiniPlayer.setMax((int) progress.getDuration());
        }
        // Updates with position 0 are ignored, so a newly prepared track does not reset the bar or
        // clear the seek flag early.
        if (progress.getPosition() > 0) {
            seekBarMiniPlayer.setProgress((int) progress.getPosition());
            if (isSeek) {
                isSeek = false;
                setTrackProgressInFireBase();
            }
        }
        return false;
    }

    private void updatePlayBtn(boolean playing) {
        btnPlayPause.setActivated(playing);
    }

    /**
     * When the full-screen player is open and a track is loaded, Back only collapses it to the
     * mini player. Otherwise the default back handling runs, one more back-stack entry is popped
     * if any remain, HOME data reloads if the Explore tab is selected, and the search bar and menu
     * are hidden.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        if (miniPlayerLayout.getVisibility() == View.GONE && iOSHO.getInstance().getPlaylistManager() != null && iOSHO.getInstance().getPlaylistManager().getCurrentItem() != null) {
            showMiniPlayer(true);
        } else {
            super.onBackPressed();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            if (tabExplore.isSelected()) {
                loadData();
            }
            showSearchBar(false);
            showMenu(false);
        }
    }
}
