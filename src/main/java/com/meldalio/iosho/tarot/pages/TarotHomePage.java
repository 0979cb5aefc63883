/*
 * Hosts the tarot home screen with three tabs, Reading, Favorites and Guide, each shown as a
 * fragment swapped into one container. onCreate builds the shared TarotHomePageViewModel, which
 * the tab fragments fetch through getViewModel. It then styles the screen for the selected tarot
 * app, wires the tab clicks and the loading spinner, registers for language-change broadcasts and
 * selects the Reading tab. The tabPage field remembers the current tab, so loadFragment can
 * rebuild it on resume or after a language change reloads all cards.
 */
package com.meldalio.iosho.tarot.pages;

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

/**
 * Parent page that contains card readings, favorites and guide texts.
 */
public class TarotHomePage extends MenuPage {

    /**
     * Created in onCreate before any tab fragment is loaded, since every tab page reads it through
     * getViewModel when it is created.
     */
    private TarotHomePageViewModel tarotHomePageViewModel;

    /**
     * Action name that both this activity and TarotGuideDetailPage filter on for language changes.
     */
    public static String ACTION_STRING_LANGUAGE_CHANGE = "com.meldalio.LanguageChange";

    private TextView readingTV;

    private TextView favoritesTV;

    private TextView guideTV;

    private View tabIndicatorReading;

    private View tabIndicatorFavorites;

    private View tabIndicatorGuide;

    ConstraintLayout toolbar;

    private ImageView tarotLogo;

    /**
     * The latest fragment placed in the container; each loadFragment call makes a new instance.
     */
    private BaseFragment fragment;

    /**
     * The current tab; it starts at READING and is updated by the tab click listeners.
     */
    private Config.ZenTarotPage tabPage = Config.ZenTarotPage.READING;

    private View btnBack;

    /**
     * Lets onDestroy unregister only a receiver that was actually registered. onCreate can return
     * before registering, and unregisterReceiver throws IllegalArgumentException for an unknown
     * receiver.
     */
    private boolean receiverRegistered = false;

    // Intent receiver for changing language
    private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Load all tarot card items.
            tarotHomePageViewModel.loadAllCards(true, iOSHO.getInstance().getTarotAppName()).observe(TarotHomePage.this, isReady -> {
                if (isReady) {
                    setTabText();
                    loadFragment();
                } else {
                    MessageUtil.getInstance(TarotHomePage.this).showAttentionMessages(getString(R.string.error_something_went_wrong), new MessageUtil.DialogListner() {
                        @Override
                        public void onclick() {
                            finish();
                        }
                    });
                }
            });
        }
    };

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tarot_home);
        super.setHomeMenu(Config.App.TAROT, false);

        // Goes through the factory so the view model receives this activity; the provider returns
        // the same instance for as long as this view model store lives.
        tarotHomePageViewModel = new ViewModelProvider(this.getViewModelStore(), new TarotHomePageViewModelFactory(this)).get(TarotHomePageViewModel.class);

        View bg = findViewById(R.id.backgroundTarot);
        // With no tarot app name, the screen stops after setting its content and creating the view
        // model: no styling, listeners, receiver or initial tab.
        if (iOSHO.getInstance().getTarotAppName() == null) return;
        if (iOSHO.getInstance().getTarotAppName().equals(Config.TarotApp.ZEN)) {
            bg.setBackground(getResources().getDrawable(R.drawable.bg_tarot_zen));
        } else {
            bg.setBackground(getResources().getDrawable(R.drawable.bg_tarot_transformation));
        }

        setView();
        setToolbarColor();
        setClickListeners();
        setViewModelObservers();

        showMenu(true);

        if (activityReceiver != null) {
            final IntentFilter filter = new IntentFilter(ACTION_STRING_LANGUAGE_CHANGE);
            ContextCompat.registerReceiver(this, activityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }

        // The simulated click runs the Reading listener, which sets the selected states and loads
        // the first fragment.
        readingTV.performClick();

        btnBack = findViewById(R.id.btnBackZenTarot);
        btnBack.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(activityReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the current tab is replaced by
        // a new fragment and that page reloads its data.
        setTabText();
        loadFragment();
    }

    /**
     * Set up the initial view.
     */
    private void setView() {
        progressBar = findViewById(R.id.progressBarTarotHome);
        toolbar = findViewById(R.id.zenTarotToolbar);
        tarotLogo = findViewById(R.id.tarotLogo);
        readingTV = findViewById(R.id.readingTab);
        favoritesTV = findViewById(R.id.favoritesTab);
        guideTV = findViewById(R.id.guideTab);
        tabIndicatorReading = findViewById(R.id.tabIndicatorZenTarotReading);
        tabIndicatorFavorites = findViewById(R.id.tabIndicatorZenTarotFavorites);
        tabIndicatorGuide = findViewById(R.id.tabIndicatorZenTarotGuide);

        setTabText();
    }

    /**
     * Reads a string array chosen by TarotDataService and applies entries 0, 1 and 2 to the
     * Reading, Favorites and Guide tabs, each only if Utils.validStr accepts it. The null checks
     * let it run before setView has found the tabs. Any exception, such as an array with fewer
     * than three entries, is swallowed and leaves the previous labels in place.
     */
    private void setTabText() {
        try {
            String[] tabStrs = iOSHO.getInstance().getResources().getStringArray(TarotDataService.getInstance().getHomeTabTextResource());
            if (readingTV != null && Utils.validStr(tabStrs[0])) readingTV.setText(tabStrs[0]);
            if (favoritesTV != null && Utils.validStr(tabStrs[1])) favoritesTV.setText(tabStrs[1]);
            if (guideTV != null && Utils.validStr(tabStrs[2])) guideTV.setText(tabStrs[2]);
        } catch (Exception ignored) {
        }
    }

    /**
     * Set toolbar background colour based on the app selected.
     */
    private void setToolbarColor() {
        // Zen gets a lipstick toolbar, the Zen logo, a burnt red status bar and Zen tab colours
        // and icons; any other app gets the transformation set with bright orange and blood
        // orange.
        if (iOSHO.getInstance().getTarotAppName() == Config.TarotApp.ZEN) {

            // Color background
            toolbar.setBackgroundColor(getResources().getColor(R.color.lipstick));

            // Color logo
            tarotLogo.setImageDrawable(getResources().getDrawable(R.drawable.zen_tarot_logo));

            setStatusBarColor(R.color.burnt_red);

            // Color tab text and icons
            readingTV.setTextColor(getResources().getColorStateList(R.color.zen_tarot_tab_text_color));
            // Icons go on the start edge, so they follow the layout direction in right-to-left
            // languages.
            readingTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.zen_tarot_reading_tab_icon, 0, 0, 0);
            favoritesTV.setTextColor(getResources().getColorStateList(R.color.zen_tarot_tab_text_color));
            favoritesTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.zen_tarot_favorites_tab_icon, 0, 0, 0);
            guideTV.setTextColor(getResources().getColorStateList(R.color.zen_tarot_tab_text_color));
            guideTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.zen_tarot_guide_tab_icon, 0, 0, 0);

            tabIndicatorReading.setBackgroundResource(R.drawable.zen_tarot_tab_indicator_color);
            tabIndicatorFavorites.setBackgroundResource(R.drawable.zen_tarot_tab_indicator_color);
            tabIndicatorGuide.setBackgroundResource(R.drawable.zen_tarot_tab_indicator_color);

        } else {
            // Color background
            toolbar.setBackgroundColor(getResources().getColor(R.color.bright_orange));

            // Color logo
            tarotLogo.setImageDrawable(getResources().getDrawable(R.drawable.trans_tarot_logo));

            setStatusBarColor(R.color.blood_orange);

            // Color tab text and icons
            readingTV.setTextColor(getResources().getColorStateList(R.color.transformation_tarot_tab_text_color));
            readingTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.transformation_tarot_reading_tab_icon, 0, 0, 0);
            favoritesTV.setTextColor(getResources().getColorStateList(R.color.transformation_tarot_tab_text_color));
            favoritesTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.transformation_tarot_favorites_tab_icon, 0, 0, 0);
            guideTV.setTextColor(getResources().getColorStateList(R.color.transformation_tarot_tab_text_color));
            guideTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.transformation_tarot_guide_tab_icon, 0, 0, 0);

            tabIndicatorReading.setBackgroundResource(R.drawable.transformation_tarot_tab_indicator_color);
            tabIndicatorFavorites.setBackgroundResource(R.drawable.transformation_tarot_tab_indicator_color);
            tabIndicatorGuide.setBackgroundResource(R.drawable.transformation_tarot_tab_indicator_color);
        }
    }

    // Set status bar color based on the app selected.
    private void setStatusBarColor(int colorId) {
        Window window = this.getWindow();
        // Without this flag the window does not draw the status bar colour set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(colorId));
    }

    /**
     * Set click listeners for reading, favorites and guide.
     */
    private void setClickListeners() {
        // Each listener marks its own tab and indicator as selected and the other two as
        // unselected, so one tab is highlighted at a time. It then records the tab and reloads the
        // container.
        readingTV.setOnClickListener((view) -> {
            readingTV.setSelected(true);
            tabIndicatorReading.setSelected(true);
            favoritesTV.setSelected(false);
            tabIndicatorFavorites.setSelected(false);
            guideTV.setSelected(false);
            tabIndicatorGuide.setSelected(false);

            tabPage = Config.ZenTarotPage.READING;
            loadFragment();
        });

        favoritesTV.setOnClickListener((view) -> {
            readingTV.setSelected(false);
            tabIndicatorReading.setSelected(false);
            favoritesTV.setSelected(true);
            tabIndicatorFavorites.setSelected(true);
            guideTV.setSelected(false);
            tabIndicatorGuide.setSelected(false);

            tabPage = Config.ZenTarotPage.FAVORITES;
            loadFragment();
        });

        guideTV.setOnClickListener((view) -> {
            readingTV.setSelected(false);
            tabIndicatorReading.setSelected(false);
            favoritesTV.setSelected(false);
            tabIndicatorFavorites.setSelected(false);
            guideTV.setSelected(true);
            tabIndicatorGuide.setSelected(true);

            tabPage = Config.ZenTarotPage.GUIDE;
            loadFragment();
        });
    }

    /**
     * Set view model observers.
     */
    private void setViewModelObservers() {
        // Shows the progress bar while the view model reports loading and hides it otherwise.
        tarotHomePageViewModel.isLoading().observe(this, isLoading -> {
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void loadFragment() {
        // Any value other than FAVORITES or GUIDE falls through to the Reading page.
        switch (tabPage) {
            case FAVORITES:
                fragment = TarotFavoritesPage.newInstance();
                break;
            case GUIDE:
                fragment = new TarotGuidePage();
                break;
            case READING:
            default:
                fragment = new TarotReadingPage();
                break;
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Sets slide animations for the entering and leaving fragment; replace removes whatever
        // fragment the container held.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.replace(R.id.zenTarotContainer, fragment);
        // commit schedules the transaction to run asynchronously rather than executing it
        // immediately.
        transaction.commit();
    }

    /**
     * Accessor the tab fragments use to share this activity's view model.
     */
    public TarotHomePageViewModel getViewModel() {
        return tarotHomePageViewModel;
    }

    @Override
    public void showMenu(boolean flag) {
        super.showMenu(flag);
    }

    /**
     * Opens settings only while the network is connected; otherwise it shows the no-network toast.
     */
    public void onOptionClick(View v) {
        if(Utils.isNetworkConnected()) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_network,Toast.LENGTH_SHORT).show();
        }
    }
}
