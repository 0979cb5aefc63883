/*
 * Entry activity for the tarot section. It sets up the home menu, builds a TarotViewModel through
 * its factory and puts a TarotMenuPage in the container. It then watches the view model's loading
 * flag: a true shows the progress bar, and each later false hides it. That false opens
 * TarotHomePage when the network is up and shows a toast otherwise.
 */
package com.meldalio.iosho.tarot.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;

public class TarotActivity extends MenuPage {

    BaseFragment fragment;
    ProgressBar progressBar;
    TarotViewModel viewModel;
    boolean skipStoredResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot);

        super.setHomeMenu(Config.App.TAROT, true);
        // The view model is keyed to this activity's store, so it survives configuration changes,
        // and the factory receives the activity.
        viewModel = new ViewModelProvider(
                getViewModelStore(),
                new TarotViewModelFactory(this)).get(TarotViewModel.class);

        // Observing before progressBar is looked up works because LiveData delivers to a lifecycle
        // observer only once the activity is started, which is after onCreate returns.
        setViewModelObservers();
        loadFragment(Config.TarotPage.MENU);
        progressBar = findViewById(R.id.progressBarTarot);
    }

    /**
     * The category argument is not read. Each call builds a fresh TarotMenuPage sharing the view
     * model and replaces whatever the container held.
     */
    public void loadFragment(Config.TarotPage category) {
        fragment = new TarotMenuPage(viewModel);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerTarot, fragment);
        fragmentTransaction.commit();
    }

    private void setViewModelObservers() {

        // Every new false value opens TarotHomePage when online, so each completed load starts
        // another home page. A false value already held when observing starts is not a new load.
        skipStoredResult = Boolean.FALSE.equals(viewModel.isLoading().getValue());
        viewModel.isLoading().observe(this, isLoading -> {
            if (isLoading) {
                // Clearing the flag makes the false that ends this load count as a completed load.
                skipStoredResult = false;
                progressBar.setVisibility(View.VISIBLE);
            } else {
                if (skipStoredResult) {
                    skipStoredResult = false;
                } else if (Utils.isNetworkConnected()) {
                    startActivity(new Intent(this, TarotHomePage.class));
                } else {
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
                // The progress bar is hidden for every false value, skipped or not.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void onOptionClick(View v) {
        // Settings opens only when the network is up; otherwise a short toast is shown.
        if (Utils.isNetworkConnected()) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
