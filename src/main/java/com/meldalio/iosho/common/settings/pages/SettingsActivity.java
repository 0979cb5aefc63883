/*
 * Activity that hosts the settings screens. loadFragment swaps one BaseFragment at a time into the
 * settings container and sets the toolbar title. A shared SettingsViewModel drives the progress
 * bar, the update toasts and API error handling for whichever page is shown. The intent's module
 * extra can open the terms or privacy pages directly, and back then closes the activity instead of
 * returning to the list. Opening the subscription screen waits for subscription data and may show
 * an alert instead of the page. onSettingsOptionClick maps a clicked view's id to a screen or an
 * action.
 */
package com.meldalio.iosho.common.settings.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;
import com.meldalio.iosho.iOSHO;

public class SettingsActivity extends AppCompatActivity {

    TextView toolbarTitle;
    private SettingsViewModel viewModel;
    /**
     * The page currently shown. onBackPressed and the update observer inspect it, so it is set by
     * the loadFragment call in onCreate.
     */
    BaseFragment fragment = null;
    /**
     * Non-null whenever the intent carries a module extra, even a value other than tac or pp. In
     * that case back closes the activity instead of showing the settings list.
     */
    private String module;
    /**
     * Kept so that createAlert does not stack a second popup while one is already showing.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle statebundle) {
        super.onCreate(statebundle);
        setContentView(R.layout.settings_activity);
        setStatusBarColor(R.color.white);

        // The model is scoped to this activity, so pages that reach it through getViewModel share
        // one instance with these observers.
        viewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        toolbarTitle = findViewById(R.id.toolbarTitleSettings);

        Intent intent = getIntent();
        if (intent != null) {
            String module = intent.getStringExtra("module");
            this.module = module;
            // For example, tac opens the terms, pp opens the privacy policy, and any other value
            // or no extra opens the settings list.
            if (this.module != null && module.equals("tac"))
                loadFragment(Config.SettingsFragment.TERMS);
            else if (this.module != null && module.equals("pp"))
                loadFragment(Config.SettingsFragment.POLICY);
            else loadFragment(Config.SettingsFragment.SETTINGS);
        } else loadFragment(Config.SettingsFragment.SETTINGS);

        findViewById(R.id.btnBackSettings).setOnClickListener(view -> onBackPressed());

        viewModel.onLoading().observe(this, isLoading -> {
            if (isLoading) findViewById(R.id.progressBarSettings).setVisibility(View.VISIBLE);
            else findViewById(R.id.progressBarSettings).setVisibility(View.GONE);
        });

        viewModel.onUpdated().observe(this, response -> {
            if (response.isUpdated()) {
                Toast.makeText(SettingsActivity.this, R.string.updated, Toast.LENGTH_SHORT).show();
                // After a successful password change, leaves that page; onBackPressed then loads
                // the profile page.
                if (fragment instanceof ChangePaswordPage)
                    onBackPressed();
            } else {
                Toast.makeText(SettingsActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.onApiError().observe(this, apiError -> {
            Utils.handleApiError(this, this.findViewById(R.id.header_layout).getRootView(), apiError, false);
        });

    }


    private void showAlert(SubscriptionData subscriptionData) {

        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setMessage("You are using a gift subscription ending on " + Utils.getDateInFormat(subscriptionData.getSubscriptionEndDate()))
                .setPositiveButton("Ok", (dialog, which) -> {
                    // Records that the gift notice was seen. The subscription page is not opened
                    // after this alert.
                    viewModel.setGiftCodeShowStatus(false);
                    dialog.dismiss();
                }).create().show();

    }

    public void loadFragment(Config.SettingsFragment id) {
        // Drops any pending subscription observer, so an earlier subscription request cannot swap
        // pages after the user has moved elsewhere.
        viewModel.getSubscriptionData().removeObservers(this);
        switch (id) {
            case PROFILE:
                toolbarTitle.setText(R.string.my_profile);
                fragment = new ProfilePage();
                break;

            case PASSWORD:
                toolbarTitle.setText(R.string.change_password);
                fragment = new ChangePaswordPage();
                break;

            case SUBSCRIPTION:
                // Waits for data with a subscription mode, then removes itself so it acts only
                // once. A mode other than Android shows the store alert with that mode as the
                // source. Android with a Gift coupon shows the gift alert. Android whose payment
                // method matches the stripe string shows the alert with source Web. Any other case
                // loads the subscription page.
                viewModel.getSubscriptionData().observe(this, data -> {
                    if (data.getSubscriptionMode() == null) return;
                    viewModel.getSubscriptionData().removeObservers(this);
                    if (!data.getSubscriptionMode().equalsIgnoreCase("Android")) {
                        createAlert(SettingsActivity.this, findViewById(R.id.header_layout).getRootView(), data.getSubscriptionMode());
                    } else {

                        if (data.getCouponTypeName() != null && data.getCouponTypeName().equalsIgnoreCase("Gift"))
                            showAlert(data);
                        else if (Utils.validStr(data.getPaymentMethod()) && data.getPaymentMethod().equalsIgnoreCase(getString(R.string.stripe)))
                            createAlert(SettingsActivity.this, this.findViewById(R.id.header_layout).getRootView(), "Web");
                        else {
                            toolbarTitle.setText(R.string.my_subscription);
                            fragment = new MySubscriptionPage();
                            viewModel.getSubscriptionData().removeObservers(this);
                            getSupportFragmentManager().beginTransaction().replace(R.id.settingsContainer, fragment).commit();
                        }


                    }
                });
                // The fragment is left unchanged here, so the transaction below puts the current
                // page back into the container. The subscription page, if any, is committed inside
                // the observer.
                break;

            case LANGUAGE:
                toolbarTitle.setText(R.string.language);
                fragment = new LanguageSettingPage();
                break;

            case REMINDERS:
                toolbarTitle.setText(R.string.reminders);
                fragment = new ReminderSettingPage();
                break;

            case ABOUT:
                toolbarTitle.setText(R.string.about);
                // WebPage gets the path of the page it should show.
                fragment = WebPage.newInstance("/about-us");
                break;

            case TERMS:
                toolbarTitle.setText(R.string.terms_amp_condition);
                fragment = WebPage.newInstance("/terms-and-services");
                break;

            case POLICY:
                toolbarTitle.setText(R.string.privacy_policy_text);
                fragment = WebPage.newInstance("/privacy-policy");
                break;

            case CONTACT_US:
                toolbarTitle.setText(R.string.contact_us);
                fragment = WebPage.newInstance("/contact-us");
                break;

            default:
                toolbarTitle.setText(R.string.my_settings);
                fragment = new SettingsPage();
                break;
        }

        // Pages replace each other without a back stack, which is why back navigation is handled
        // by hand in onBackPressed.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.settingsContainer, fragment);
        ft.commit();
    }

    public SettingsViewModel getViewModel() {
        return viewModel;
    }

    public void onSettingsOptionClick(View view) {
        int resId = view.getId();
        if (resId == R.id.myProfile)
            loadFragment(Config.SettingsFragment.PROFILE);
        else if (resId == R.id.mySubscription)
            loadFragment(Config.SettingsFragment.SUBSCRIPTION);
        else if (resId == R.id.languageSettings)
            loadFragment(Config.SettingsFragment.LANGUAGE);
        else if (resId == R.id.reminderSettings)
            loadFragment(Config.SettingsFragment.REMINDERS);
        else if (resId == R.id.aboutPage)
            loadFragment(Config.SettingsFragment.ABOUT);
        else if (resId == R.id.termsAndConditions)
            loadFragment(Config.SettingsFragment.TERMS);
        else if (resId == R.id.privacyPolicy)
            loadFragment(Config.SettingsFragment.POLICY);
        else if (resId == R.id.contactUs)
            loadFragment(Config.SettingsFragment.CONTACT_US);
        else if (resId == R.id.rateUs) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.meldalio.iosho"));
            // Limits the intent to the store app instead of letting any handler for the URL open
            // it.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } else if (resId == R.id.logout) {
            // User data is cleared before navigating away, so the next screen starts logged out.
            iOSHO.getInstance().clearUserData();
            NavigationService.getInstance().navigateToHomeLogout(this);
        }

    }

    @Override
    public void onBackPressed() {
        // A page returning true lets this activity decide. The password page goes to the profile
        // page, a page opened through module closes the activity, and other pages return to the
        // settings list. False falls back to the default back behaviour.
        if (fragment.onBackPressed()) {

            if (fragment instanceof ChangePaswordPage)
                loadFragment(Config.SettingsFragment.PROFILE);
            else {
                if (module != null)
                    super.onBackPressed();
                else
                    loadFragment(Config.SettingsFragment.SETTINGS);
            }
        } else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The color argument is a resource id that is turned into a color value here.
        window.setStatusBarColor(getResources().getColor(color));
    }

    private void createAlert(Context context, View view, String source) {

        if (popupWindow != null && popupWindow.isShowing()) {
            // do nothing
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.subscription_alert_page, null);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        // The popup fills the whole window and is anchored on the root view that is passed in.
        popupWindow = new PopupWindow(popupView, width, height);
        TextView textView = popupView.findViewById(R.id.textViewAlert);
        // The source name is inserted twice, each time followed by " app". For example, source Web
        // gives "… Web app…" after each of the two string resources.
        textView.setText(getString(R.string.your_current_subscription_is_enabled_using_apple_store_or_web) + " "
                + source + " app" + getString(R.string.subscription_cancellation_or_upgrade_will_be_possible_only_at_app_store_web_app)
                + " " + source + " app");
        popupView.findViewById(R.id.btnSubAlertOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed but the field is kept, so isShowing now returns false and
                // a new alert can be created.
                popupWindow.dismiss();
            }
        });

        // show the popup window
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

}
