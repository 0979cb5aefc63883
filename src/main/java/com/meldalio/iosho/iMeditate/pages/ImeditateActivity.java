/*
 * Hosts the iMeditate screens as fragments in one container and chooses the first screen from the
 * launching intent. An offline launch that asks for the player reads the downloaded track from the
 * local DAO on a disk thread and converts it. It then hands the track to the shared
 * ImeditateViewModel on the main thread before showing the player. Other launches either load a
 * meditation by id, with a retry popup on timeout, or show the list. A change to the view model's
 * selected meditation opens the details page, and back presses are offered to the active fragment
 * before the base class handles them.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iOSHO;

public class ImeditateActivity extends MenuPage {
    private ImeditateViewModel mViewModel;
    private int meditation_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imeditate_activity);
        super.setHomeMenu(Config.App.iMEDITATE);
        iOSHO.getInstance().setCurrentModule("imeditate");

        // Fragments reach this instance through getViewModel, so they all share its active and
        // selected meditation.
        mViewModel = new ViewModelProvider(getViewModelStore(), new ImeditateViewModelFactory(this)).get(ImeditateViewModel.class);

        // The default of 1 never reaches a loader, because both loading paths also require the
        // "meditation" extra.
        meditation_id = getIntent().getIntExtra("meditation", 1);

        // All four conditions must hold. For example, startPlayer=true and meditation=5 with no
        // internet reads downloaded audio 5, while the same intent with a connection goes through
        // loadMeditationbyId.
        if (getIntent().hasExtra("startPlayer") && getIntent().getBooleanExtra("startPlayer", false) && !Utils.isInternetAvailable(this) && getIntent().hasExtra("meditation"))  {
            // Player requested while offline, show the downloaded player
            // Get downloaded audio instead of trying API call
            AppExecutors.getInstance().diskIO().execute(() -> {
                // The DAO query runs on the disk executor, and the result is posted back to the
                // main thread because fragments and toasts must be handled there.
                ImeditateAudio downloadedAudio = iOSHO.getInstance().getImeditateDao().getAudioById(meditation_id);
                AppExecutors.getInstance().mainThread().execute(() -> {
                    // A missing download or a failed conversion ends the activity with a toast,
                    // since there is nothing to play offline.
                    if (downloadedAudio != null) {
                        // Convert to Imeditate object
                        Imeditate meditation = ImeditateAudio.convertToImeditate(downloadedAudio);
                        // Set as active meditation and load player
                        if (mViewModel != null && meditation != null) {
                            mViewModel.setActiveMeditation(meditation);
                            loadFragment(Config.iMeditatePage.iMEDITATE_PLAYER);
                        } else {
                            // Handle error - view model or converted meditation missing
                            Toast.makeText(this, "Error: Downloaded track not found: View modal issue.", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        // Handle error - downloaded track not found
                        Toast.makeText(this, "Error: Downloaded track not found.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            });

        }else {
            if (getIntent().hasExtra("meditation")) {
                loadMeditationbyId();
            } else {
                loadFragment(Config.iMeditatePage.iMEDITATE_LIST);
            }
        }



        // A selection opens details only while online; offline, the current page stays in place.
        mViewModel.getSelectedMeditation().observe(this, selectedMeditation -> {
            if (selectedMeditation != null && Utils.isInternetAvailable(this)) {
                loadFragment(Config.iMeditatePage.iMEDITATE_DETAILS);
            }
        });

        // API errors are shown only while online, so an offline failure produces no message here.
        mViewModel.onApiError().observe(this, apiError -> {
            if (Utils.isInternetAvailable(this)) {
                Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), apiError, false);
            }
        });
    }

    public void setFullScreenWindow() {
        // Short-edge cutout mode exists only from API 28, hence the version check; the flags below
        // hide the status and navigation bars in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Set to hide Navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // Set to hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Reverses setFullScreenWindow: it restores default cutout handling and a visible status bar
     * drawn with dark icons.
     */
    public void removeFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void loadMeditationbyId() {

        // The returned LiveData reports true on timeout; each retry calls this method again and
        // adds another observer for the same id.
        mViewModel.loadMeditationbyId(meditation_id).observe(this, (isTimeout) -> {
            if (isTimeout) {
                // Show timeout error popup with retry option
                showTimeOutError();
            }
        });
    }

    private void showTimeOutError() {

        // Retry repeats the same load by id, while cancel closes the activity.
        PopUpDialog.createTimeoutError(this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {

            @Override
            public void onRetry() {
                loadMeditationbyId();
            }

            @Override
            public void onCancel() {
                finish();
            }

        }, 0);

    }

    /**
     * Any page other than PLAYER and DETAILS falls through to the list, and only the details page
     * turns the menu on. replace drops whatever fragment the container held before.
     */
    public void loadFragment(Config.iMeditatePage page) {
        Fragment fragment;
        switch (page) {
            case iMEDITATE_PLAYER: {
                fragment = ImeditatePlayerPage.newInstance();
                break;
            }
            case iMEDITATE_DETAILS: {
                fragment = new MeditationDetailPage();
                showMenu(true);
                break;
            }
            default: {
                fragment = new MeditationListPage();
                break;
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.containerImeditate, fragment);
        transaction.commit();

    }

    public ImeditateViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow follows the same path as the hardware back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Let the active fragment handle back first
        boolean handled = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are asked in the manager's order until one reports that it handled back.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MeditationDetailPage) {
                // Details pages take part only when the activity was not opened for one
                // meditation, and then the list is shown again whatever they return; with a
                // "meditation" extra, back from details falls through to super.
                if (!getIntent().hasExtra("meditation")) {
                    handled = ((MeditationDetailPage) fragment).onBackPressed();
                    loadFragment(Config.iMeditatePage.iMEDITATE_LIST);
                }
            } else if (fragment instanceof ImeditatePlayerPage) {
                handled = ((ImeditatePlayerPage) fragment).onBackPressed();
            }

            if (handled) {
                break;
            }
        }

        if (!handled) {
            // No fragment consumed the press, so the base class handles it as a normal back.
            super.onBackPressed();
        }
    }

    @Override
    public void showMenu(boolean show) {
        super.showMenu(show);
    }

    public void onOptionClick(View view) {
        // Settings open only with a network connection; otherwise a short toast reports that there
        // is none.
        if (Utils.isNetworkConnected()) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

}
