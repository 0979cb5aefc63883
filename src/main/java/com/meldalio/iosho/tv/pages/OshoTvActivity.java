/*
 * Hosts the TV screens in one container and swaps between the detail page, a player page and a
 * related-videos list. When launched with a videoId extra, it asks the shared view model to load
 * videos, shows a progress bar while loading, and offers retry or close on timeout. The detail
 * page opens once the view model signals the video has loaded. The player fragment is chosen from
 * a player type fetched asynchronously, which defaults to Brightcove until the fetch answers.
 * Fragments read the view model through getViewModel.
 */
package com.meldalio.iosho.tv.pages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.services.AuthFirebaseService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.pages.SproutPlayer.OshoTvPlaybackSprout;

public class OshoTvActivity extends MenuPage {
    private static final String TAG = "OshoTvActivity";

    private BaseFragment fragment;
    private OshoTvViewModel mViewModel;
    /**
     * Set from the intent only when a videoId extra is present; when true, back always finishes
     * the activity.
     */
    private boolean deepLink = false;
    private String videoId;
    private OshoTvVideo activeVideo;
    private ProgressBar mTvProgressBar;
    /**
     * Kept at this default until the asynchronous fetch callback overwrites it.
     */
    private String playerType = Constants.BRIGHTCOVE_PLAYER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.osho_tv_activity);

        // Asynchronous, so a player opened before the callback arrives uses the default type.
        fetchAndStorePlayerType();

        // Set up view model & its dependencies
        mViewModel = new ViewModelProvider(getViewModelStore(), new OshoTvViewModelFactory(this)).get(OshoTvViewModel.class);

        mTvProgressBar = findViewById(R.id.tvProgressbar);

        // Without a videoId extra, no load starts here and deepLink stays false.
        if (getIntent().hasExtra("videoId")) {
            videoId = getIntent().getStringExtra("videoId");
            loadVideosFromApi();
            deepLink = getIntent().getBooleanExtra("deepLink", false);
        }

        mViewModel.onVideoLoadingStatus().observe(this, isLoading -> {
            if(isLoading) {
                mTvProgressBar.setVisibility(View.VISIBLE);
            }
            else {
                mTvProgressBar.setVisibility(View.GONE);
            }
        });

        mViewModel.onApiError().observe(this, apiError -> Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), apiError, false));

        // A true value opens the detail page; false is ignored.
        mViewModel.onVideoLoad().observe(this, isTimedOut -> {
            if(isTimedOut) {
                loadFragment(Config.OshoTvPage.TV_DETAILS);
            }
        });

        // Cached because opening the related list needs the active video's category.
        mViewModel.getActiveVideo().observe(this, activeVideo -> this.activeVideo = activeVideo);
    }

    private void loadVideosFromApi() {
        // Observes the LiveData returned for this videoId. A true value shows the timeout dialog,
        // whose retry runs this method again and whose cancel closes the activity.
        mViewModel.loadVideosFromApi(videoId).observe(this, isTimedOut -> {
            if(isTimedOut) {
                showTimeOutError();
            }
        });
    }

    private void showTimeOutError() {
        PopUpDialog.createTimeoutError(this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override public void onRetry() {
                loadVideosFromApi();
            }
            @Override public void onCancel() {
                finish();
            }
        }, 1);
    }

    /**
     * Replaces the container's fragment and remembers it in the field that back handling inspects.
     * For TV_PLAYER, a Sprout type gives the Sprout player; Brightcove or any other value gives
     * OshoTvPlayBack. Pages other than the player and related list fall to the detail page.
     */
    public void loadFragment(Config.OshoTvPage oshoTvPage) {
        switch (oshoTvPage) {
            case TV_PLAYER:
                if (playerType.equals(Constants.SPROUT_VIDEO)) {
                    fragment = new OshoTvPlaybackSprout();
                } else if (playerType.equals(Constants.BRIGHTCOVE_PLAYER)) {
                    fragment = new OshoTvPlayBack();
                } else {
                    fragment = new OshoTvPlayBack();
                }
                break;
            default:
                fragment = new OshoTvDetailPage();
                break;
            case TV_RELATED_LIST:
                fragment = new OshoTvRelatedVideoListPage(mViewModel, activeVideo.getCategory());
                break;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerOshoTv, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Overwrites playerType whenever the service answers.
     */
    private void fetchAndStorePlayerType() {
        AuthFirebaseService authFirebaseService = AuthFirebaseService.getInstance();
        authFirebaseService.getVideoPlayerType(type -> {
            playerType = type;
            Log.d(TAG, "Fetched playerType: " + playerType);
        });
    }

    public OshoTvViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void showMenu(boolean visible) {
        super.showMenu(visible);
    }

    @Override
    public void onBackPressed() {

        // Refreshes the player type on every back press, so a later player launch picks up a
        // changed value.
        fetchAndStorePlayerType();

        boolean handled = false;
        if(fragment != null) {
            // The current fragment is asked first. Leaving the related list or either player
            // always returns to the detail page, whatever the fragment answered.
            handled = fragment.onBackPressed();
            if (fragment instanceof OshoTvRelatedVideoListPage ||
                    fragment instanceof OshoTvPlaybackSprout ||
                    fragment instanceof OshoTvPlayBack) {
                loadFragment(Config.OshoTvPage.TV_DETAILS);
            }
        }
        // A deep-linked launch finishes on back even after the detail page was just loaded;
        // otherwise the default back runs only if the fragment did not handle it.
        if(deepLink) {
            finish();
        }
        else if(!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Routes the toolbar's up button through the same back logic.
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens settings only when a network connection is present; otherwise it shows a short
     * no-network toast.
     */
    public void onOptionClick(View v){
        if (Utils.isNetworkConnected()) {
            startActivity(new Intent(OshoTvActivity.this, SettingsActivity.class));
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

}
