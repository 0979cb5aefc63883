/*
 * Activity that hosts either the spread page or the quick reading page, chosen by the "category",
 * "transformation" and "title" intent extras. It themes the background, toolbar and status bar by
 * the current tarot app name. It listens for this app's "languageChange" broadcast, which reloads
 * card details with languageChanged true and rebuilds the fragment on success. Fragments reach its
 * TarotDetailPageViewModel through getViewModel.
 */
package com.meldalio.iosho.tarot.pages;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotDataService;

public class TarotDetailPage extends MenuPage {

    private static final String ACTION_LANGUAGE_CHANGE = "languageChange";
    private ImageView btnMenu;
    private ProgressBar progressBar;
    private Config.ZenTarotDetailPage category;
    /**
     * Used as a 1-based index into the reading names in loadFragment: transformation 2 selects
     * categoryNames[1].
     */
    private int transformation = 0;
    private TarotDetailPageViewModel mTarotDetailPageViewModel;
    private BaseFragment fragment;
    private String pageTitle = "";
    private ConstraintLayout toolbar;
    /**
     * Tracks registration so onDestroy unregisters only a receiver that was registered.
     */
    private boolean receiverRegistered = false;

    private void showAlertMsg() {
        MessageUtil.getInstance(this).showAttentionMessages(getString(R.string.error_something_went_wrong), () -> {
            // Close the screen
            this.finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_detail);
        toolbar = findViewById(R.id.zenTarotDetailToolbar);
        setToolbarColor();

        mTarotDetailPageViewModel = new ViewModelProvider(getViewModelStore(),
                new TarotDetailPageViewModelFactory(this)).get(TarotDetailPageViewModel.class);
        View view = findViewById(R.id.backgroundTarot);
        // The background, extras, fragment, receiver and button handlers are set up only when the
        // app instance and its tarot app name are non-null. Otherwise the screen keeps just its
        // toolbar colours and view model.
        if (iOSHO.getInstance() != null && iOSHO.getInstance().getTarotAppName() != null) {

            if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
                view.setBackground(getResources().getDrawable(R.drawable.bg_tarot_zen));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.bg_tarot_transformation));
            }

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                category = (Config.ZenTarotDetailPage) bundle.getSerializable("category");
                transformation = bundle.getInt("transformation");
                pageTitle = bundle.getString("title");
            }
            loadFragment();
            if (activityReceiver != null) {
                IntentFilter intentFilter = new IntentFilter(ACTION_LANGUAGE_CHANGE);
                // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app.
                ContextCompat.registerReceiver(this, activityReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                receiverRegistered = true;
            }

            progressBar = findViewById(R.id.progressBarTarotDetail);

            btnMenu = findViewById(R.id.btnMenuTarotSettings);
            btnMenu.setOnClickListener(v -> {
                if (Utils.isNetworkConnected()) {
                    startActivity(new Intent(this, SettingsActivity.class));
                } else {
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            });

            findViewById(R.id.btnBackZenTarotDetail).setOnClickListener(v -> finish());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(activityReceiver);
            receiverRegistered = false;
        }
    }

    private void setToolbarColor() {
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.lipstick));
            setStatusBarColor(R.color.burnt_red);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.bright_orange));
            setStatusBarColor(R.color.blood_orange);
        }
    }

    public void loadFragment() {
        String[] categoryNames = iOSHO.getInstance().getResources().
                getStringArray(TarotDataService.getInstance().getReadingListNameResource());
        TextView tvPageTitle = findViewById(R.id.zenTarotDetailPageTitle);
        // Reading the title from resources here means a language reload also refreshes the title.
        tvPageTitle.setText(categoryNames[transformation - 1]);

        // Only CARDS and QUICK_READING assign a fragment; any other value leaves the field holding
        // its earlier fragment.
        switch (category) {
            case CARDS:
                fragment = new TarotSpreadPage();
                // Only the spread page receives arguments: the transformation number and the title
                // from the extras.
                Bundle data = new Bundle();
                data.putInt("transformation", transformation);
                data.putString("title", pageTitle);
                fragment.setArguments(data);
                break;
            case QUICK_READING:
                fragment = new TarotQuickReadingPage();
                break;

        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops the current fragment, so each reload shows a fresh instance.
        fragmentTransaction.replace(R.id.zenTarotDetailContainer, fragment);
        fragmentTransaction.commit();
    }

    private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast creates a new result LiveData and an observer tied to this activity's
            // lifecycle.
            mTarotDetailPageViewModel
                    .loadAllCardDetails(true)
                    .observe(TarotDetailPage.this, val -> {
                        if (val) {
                            loadFragment();
                        } else {
                            // Report loading failure
                            showAlertMsg();
                        }
                    });
        }
    };

    /**
     * TarotAllCardsLayoutPage calls this when it was re-created without a view model.
     */
    public TarotDetailPageViewModel getViewModel() {
        return mTarotDetailPageViewModel;
    }

    private void setStatusBarColor(int id) {
        Window window = getWindow();

        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor(id));
    }
}
