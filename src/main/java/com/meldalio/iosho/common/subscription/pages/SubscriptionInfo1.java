/*
 * Shows the paid plans, lets the user pick monthly or annual, buy it through Play billing or apply
 * a gift code, and then registers the result with the backend through SubscriptionStatusViewModel.
 * onCreate wires the views and LiveData observers: product details fill in the prices and may
 * resume a purchase, purchaseUpdateEvent feeds registerPurchases, and that calls
 * registerSubscription or updateRegistration. When a backend call fails, the purchase is saved
 * with saveSubscriptionPurchase, and loadSubscriptionData later reads a pending record through
 * getRegistrationSubscriptionPurchase and replays it in onPurchaseRegistered. Timeouts go through
 * showTimeOutError, which maps a string key back to the call to retry. Shared fields tie these
 * together: isUpgrade picks update over registration, and subscriptionPurchase holds the record in
 * flight.
 */
package com.meldalio.iosho.common.subscription.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.adapters.SubscriptionListAdapter;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.models.Banner;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.services.BillingClientLifecycle;
import com.meldalio.iosho.iOSHO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NavigationService.SubscriptionStatus so that navigation status checks can drive this
 * screen's progress spinner through isChecking.
 */
public class SubscriptionInfo1 extends AppCompatActivity implements NavigationService.SubscriptionStatus {
    private TextView textViewCurrentPlan;
    private TextView tryFreeText;
    private BillingViewModel billingViewModel;
    private BillingClientLifecycle billingClientLifecycle;
    private AlertDialog alertDialog;
    private View progressBar,
            skuProgressBarSubscription;
    /**
     * Cached yearly product, null until product details arrive; refreshUiWithoutGiftCode reads it
     * to restore the real annual price after a gift code is removed.
     */
    private ProductDetails yearlySku;

    /**
     * Set by loadSubscriptionData: true only when the user has a stored status that is neither
     * ACTIVE nor TRIAL. It makes purchases use the update call instead of registration, and it
     * makes the close button ask for logout.
     */
    private boolean isUpgrade;

    private SubscriptionStatusViewModel subscriptionViewModel;

    private static final String TAG = "SubscriptionPage";
    private View layoutLoginText;
    private View btnAnnual, btnMonthly;
    /**
     * Set in onResume and cleared in onPause. The error observers show dialogs only while it is
     * true, so errors that arrive while the screen is paused are dropped.
     */
    private boolean isActivityVisible = false;
    private TextView monthlySubAmt;
    private TextView annualMonthlySubAmt;
    private TextView annualSubAmt;
    private ImageView bgAnnualSubActive, bgAnnualSubInActive;
    private TextView subscriptionAmount;
    private TextView applyGiftCardText;
    private TextView giftCodeAppliedText;
    /**
     * Last trimmed code typed into the gift card dialog; validateGC reads this field, so a timeout
     * retry validates the same code again.
     */
    private String giftcode;
    private LinearLayout layoutAnualSubText;
    private View subscriptionPage, progressBarSubscription;
    /**
     * The purchase record currently being registered or replayed; updateRegistration,
     * registerSubscription and showAlert read it instead of taking a parameter.
     */
    private SubscriptionPurchase subscriptionPurchase;
    /**
     * Makes sure a pending record is replayed at most once per activity instance, even if the
     * registration LiveData emits again.
     */
    private boolean isRegistrationAPICalled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_info1);
        setStatusBarColor(R.color.white);

        // During an upgrade, closing means leaving with an unpaid plan, so the user must confirm,
        // and their stored data is cleared before going back.
        findViewById(R.id.btnCloseSubscription).setOnClickListener(v -> {
            if (isUpgrade) {
                MessageUtil.getInstance(this).showConfirmDialog("Logout", "Do you want to cancel the subscription upgrade and logout from the app",
                        getString(R.string.logout), getString(R.string.cancel), () -> {
                            iOSHO.getInstance().clearUserData();
                            onBackPressed();
                        });
            } else {
                onBackPressed();
            }
        });


        progressBar = findViewById(R.id.progressBarLayout);
        subscriptionPage = findViewById(R.id.subscriptionPage);
        textViewCurrentPlan = findViewById(R.id.textViewCurrentPlan);
        tryFreeText = findViewById(R.id.tryFreeText);

        progressBarSubscription = findViewById(R.id.progressBarSubscription);
        skuProgressBarSubscription = findViewById(R.id.skuprogressBarLayout);
        monthlySubAmt = findViewById(R.id.subscriptionAmtMonthly);
        annualMonthlySubAmt = findViewById(R.id.subscriptionAmtMonthlyYear);
        annualSubAmt = findViewById(R.id.subscriptionAmountYearly);
        layoutAnualSubText = findViewById(R.id.layout_anual_sub);
        giftCodeAppliedText = findViewById(R.id.text_gift_code_applied);
        subscriptionAmount = findViewById(R.id.subscriptionAmount);

        layoutLoginText = findViewById(R.id.layoutLoginText);
        // Passes the selected plan as the "subscription" extra; the product observer below reads
        // that extra to resume the purchase once the user comes back.
        layoutLoginText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("module", "login");
            bundle.putString("subscription", btnAnnual.isSelected() ? "annual" : "monthly");
            finish();
            NavigationService.getInstance().navigateToLogin(SubscriptionInfo1.this, bundle);
        });

        TextView tac = findViewById(R.id.termsAndConditions);
        tac.setOnClickListener(v -> {
            Intent in = new Intent(SubscriptionInfo1.this, SettingsActivity.class);
            in.putExtra("module", "tac");
            startActivity(in);
        });

        TextView pp = findViewById(R.id.privacyPolicy);
        pp.setOnClickListener(v -> {
            Intent in = new Intent(SubscriptionInfo1.this, SettingsActivity.class);
            in.putExtra("module", "pp");
            startActivity(in);
        });

        applyGiftCardText = findViewById(R.id.apply_gift_card_text);
        applyGiftCardText.setOnClickListener(v -> {
            // The link's visible text is the toggle state: if it currently reads the
            // remove-gift-code string, a code is applied and this tap removes it.
            if (applyGiftCardText.getText().toString().equals(getString(R.string.remove_gift_code))) {
                refreshUiWithoutGiftCode();
                // Removing a code reselects annual and re-enables monthly, which
                // refreshUiWithGiftCode disabled.
                btnAnnual.performClick();
                btnMonthly.setEnabled(true);
            } else {
                showApplyCouponCard();
            }

        });

        setSubscriptionListView();

        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionStatusViewModel.class);
        billingClientLifecycle = iOSHO.getInstance().getBillingClientLifecycle();

        // Binds the shared billing client to this activity's lifecycle so it can connect and
        // disconnect as the screen starts and stops.
        getLifecycle().addObserver(billingClientLifecycle);
        // Once the products are loaded (after the billing client is ready; buying needs them), a
        // purchase resumes automatically if the intent carries a "subscription" extra, which the
        // login link sets. "annual" with a gift code applied skips Play billing and registers the
        // code instead. Any other non-null value buys monthly. With no extra, nothing starts.
        billingViewModel.getSkuDetails().observe(this, skuDetails -> {
            // An empty product map is skipped, so no purchase starts before prices are known.
            if (!skuDetails.isEmpty()) {
                final String subscription = getIntent().getStringExtra("subscription");
                if (subscription != null) {
                    if (subscription.equals("annual")) {
                        if (subscriptionViewModel.checkGiftCodeApplied()) {
                            // Hides the plans while the gift code registers; registerGiftCode
                            // shows the page again on failure.
                            subscriptionPage.setVisibility(View.GONE);
                            registerGiftCode();
                        } else {
                            billingViewModel.buyAnnual();
                        }
                    } else {
                        billingViewModel.buyMonthly();
                    }
                }
            }
        });
        // Each list of purchases completed in the billing flow is sent to the backend; null
        // emissions are ignored.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, list -> {
            if (list != null) {
                registerPurchases(list);
            }
        });
        billingClientLifecycle.onSubscriptionCanceled.observe(this, isCanceled -> {
            // Fires when the user backs out of the billing flow; only a toast is shown and the
            // screen stays open.
            if (isCanceled) {
                Toast.makeText(SubscriptionInfo1.this, getString(R.string.you_must_complete_subscription_process_to_use_app),
                        Toast.LENGTH_SHORT).show();
            }

        });

        // Launch the billing flow when a subscription buy was initiated.
        billingViewModel.buyEvent.observe(this, billingFlowParams -> {
            if (billingFlowParams != null) {
                billingClientLifecycle.launchBillingFlow(SubscriptionInfo1.this, billingFlowParams);
            }
        });

        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, sku -> {
            Log.i(TAG, "Viewing subscriptions on the Google Play Store");

            String url;
            // A null sku opens the general subscriptions page; otherwise the sku and this app's
            // package name are filled into the two %s placeholders.
            if (sku == null) {
                // Subs management page, rather than a specific sub.
                url = "https://play.google.com/store/account/subscriptions";
            } else {
                // Specific subscription, rather than the overall management page.
                url = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
                url = String.format(url, sku, getApplicationContext().getPackageName());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });


        btnMonthly = findViewById(R.id.btnMonthly);
        btnAnnual = findViewById(R.id.btnAnnual);
        bgAnnualSubActive = findViewById(R.id.bgAnnualSubActive);
        bgAnnualSubInActive = findViewById(R.id.bgAnnualSubInActive);
        // Annual is the default choice, which matches the annual price text set when products
        // load.
        setAnnualSelected(true);
        btnMonthly.setOnClickListener(v -> {
            btnMonthly.setSelected(true);
            setAnnualSelected(false);

            // Builds the price line, for example the trial prefix plus the monthly price, the
            // per-month suffix and the cancel text.
            String subAmtText = getString(R.string.try_7_days_free_then) + monthlySubAmt.getText() + getString(R.string.mo) + getString(R.string.cancel_anytime);
            subscriptionAmount.setText(subAmtText);
            // Gift codes only cover the annual plan, so choosing monthly drops any applied code
            // and restores the annual price.
            refreshUiWithoutGiftCode();
        });

        btnAnnual.setOnClickListener(v -> {
            btnMonthly.setSelected(false);
            setAnnualSelected(true);

            String subAmtText = getString(R.string.try_7_days_free_then) + annualSubAmt.getText() + getString(R.string.yr) + getString(R.string.cancel_anytime);
            subscriptionAmount.setText(subAmtText);
        });

        View btnSubscribe = findViewById(R.id.btnSubscribe);
        // The subscribe button here only does what back does; purchases start from the intent
        // extra in the observer above.
        btnSubscribe.setOnClickListener(v -> onBackPressed());

        // The price spinner stays visible until the first product map arrives.
        skuProgressBarSubscription.setVisibility(View.VISIBLE);
        billingViewModel.getSkuDetails().observe(this, skuDetailsList -> {
            skuProgressBarSubscription.setVisibility(View.GONE);
            // Products are looked up by the keys "monthly2020" and "annual2020"; if a key is
            // missing, that plan keeps its layout text.
            ProductDetails monthlySKU = skuDetailsList.get("monthly2020");
            // Uses the formatted price of the first pricing phase of the first offer.
            if (monthlySKU != null) monthlySubAmt.setText(monthlySKU.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
            ProductDetails yearlySKU = skuDetailsList.get("annual2020");
            this.yearlySku = yearlySKU;
            if (yearlySKU != null) {
                // The per-month figure for the annual plan is computed from the raw price in
                // micros and the currency code, not from the formatted string.
                annualMonthlySubAmt.setText(Utils.getPriceForMonth(yearlySKU.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros(), yearlySKU.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()));
                }

            if (yearlySKU != null) {
                setAnnualAmountText(yearlySKU.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                String subAmtText = getString(R.string.try_7_days_free_then) + yearlySKU.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                        + getString(R.string.yr) + getString(R.string.cancel_anytime);
                subscriptionAmount.setText(subAmtText);
            }
        });

        billingViewModel.onSkuError().observe(this, error -> {
            if (isActivityVisible) {
                handleProgressBar(false);
                // A product loading error is treated as a store configuration problem; the alert
                // closes the activity when dismissed.
                PopUpDialog.createAlert(this, findViewById(R.id.header_layout).getRootView(), getString(R.string.play_store_configuration_error), this::finish);
            }
        });

        // Loads the user's plan status, which also sets isUpgrade before any purchase completes.
        loadSubscriptionData();

        subscriptionViewModel.onApiError().observe(this, (apiError) -> {
            if (isActivityVisible) {
                showAlertError(apiError);
            }
        });

        subscriptionViewModel.isLoading().observe(this, (isLoading) -> {
            handleProgressBar(isLoading);
        });

        // The plan options, the amount line and the login link all start hidden in this layout.
        findViewById(R.id.subscritionOptions).setVisibility(View.GONE);
        findViewById(R.id.subscription_amount_layout).setVisibility(View.GONE);
        findViewById(R.id.layoutLoginText).setVisibility(View.GONE);

        TextView subscriptionText = findViewById(R.id.subscriptionText);
        // LinkMovementMethod is needed for links inside this text to respond to taps.
        subscriptionText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * On success the code is marked as applied and showAlert finishes the activity. On failure a
     * "gc_registration" record with the stored gift code is saved so it can be replayed later, and
     * only after that save does the screen report the error, reload the status and show the page
     * again.
     */
    private void registerGiftCode() {
        progressBar.setVisibility(View.VISIBLE);
        subscriptionViewModel.registerGiftCode().observe(this, cvalidity -> {
            progressBar.setVisibility(View.GONE);
            if (cvalidity.isValid()) {
                subscriptionViewModel.showGiftCodeStatus(true);
                showAlert();
            } else {
                SubscriptionPurchase purchase = new SubscriptionPurchase();
                purchase.setUserId(iOSHO.getInstance().getUserId_2());
                purchase.setActionType("gc_registration");
                purchase.setCouponCode(iOSHO.getInstance().getGiftCode());
                subscriptionViewModel.saveSubscriptionPurchase(purchase).observe(this, isSaved -> {
                    // The message picks the feedback: "timeout" offers a retry under the key
                    // "gcregister", "invalid" shows a toast, and any other message goes to the
                    // general API error handler.
                    if (cvalidity.getMessage().equals("timeout")) {
                        showTimeOutError("gcregister");
                    } else if (cvalidity.getMessage().equals("invalid")) {
                        Toast.makeText(this, "Invalid Gift Code!", Toast.LENGTH_SHORT).show();
                    } else {
                        showAlertError(cvalidity.getError());
                    }
                    loadSubscriptionData();
                    subscriptionPage.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    private void showAlertError(ApiError error) {
        Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), error, false);
    }

    /**
     * When the user confirms, any pending record is deleted so it isn't replayed, and then the
     * activity finishes.
     */
    private void showAlert() {
        PopUpDialog.createAlert(this, findViewById(R.id.header_layout).getRootView(),
                "You have activated the gift code subscription", () -> {
                    if (subscriptionPurchase != null) {
                        subscriptionViewModel.deleteSubscriptionPurchase(subscriptionPurchase);
                    }
                    finish();
                });
    }

    /**
     * Puts back the apply text, the real annual price and the annual price lines; the price is set
     * only when yearlySku has already loaded.
     */
    private void refreshUiWithoutGiftCode() {
        applyGiftCardText.setText(R.string.apply_gift_code);
        // Prices may not be loaded yet
        if (yearlySku != null) {
            setAnnualAmountText(yearlySku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
        }
        subscriptionViewModel.setIsGiftCodeApplied(false);
        layoutAnualSubText.setVisibility(View.VISIBLE);
        giftCodeAppliedText.setVisibility(View.GONE);
        subscriptionAmount.setVisibility(View.VISIBLE);
    }

    /**
     * With an empty user id no status applies and isUpgrade stays false. With a null status the
     * user gets the free-trial text. Any status other than ACTIVE or TRIAL switches to upgrade
     * mode, shows the current-plan notice and hides the gift code link.
     */
    private void loadSubscriptionData() {
        subscriptionViewModel.getSubscriptionData().observe(this, res -> {
            if (!iOSHO.getInstance().getUserId_2().isEmpty()) {
                SubscriptionData subscription = res;
                if (subscription.getStatus() == null) {
                    isUpgrade = false;
                    tryFreeText.setText(R.string.try_it_for_free_for_7_days);
                    textViewCurrentPlan.setVisibility(View.GONE);
                } else if ((!Config.getSubscriptionStatus(subscription.getStatus()).equals(Config.SubscriptionStatus.ACTIVE) &&
                        !Config.getSubscriptionStatus(subscription.getStatus()).equals(Config.SubscriptionStatus.TRIAL))) {
                    isUpgrade = true;
                    tryFreeText.setText(R.string.upgrade_your_subscription);
                    Spanned spanned = Html.fromHtml(getString(R.string.your_current_plan_open_access_free_please_upgrade_to_access_iosho_content1));
                    textViewCurrentPlan.setText(spanned);
                    textViewCurrentPlan.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the link's space in the layout, so the rows
                    // below don't move.
                    applyGiftCardText.setVisibility(View.INVISIBLE);
                } else {
                    isUpgrade = false;
                    tryFreeText.setText(R.string.try_it_for_free_for_7_days);
                    textViewCurrentPlan.setVisibility(View.GONE);
                }
                layoutLoginText.setVisibility(View.GONE);
            } else {
                isUpgrade = false;
            }
            // The pending-record check is chained inside the status callback, so isUpgrade is
            // already set by the time a replay runs.
            subscriptionViewModel.getRegistrationSubscriptionPurchase().observe(this, this::onPurchaseRegistered);
        });
    }

    /**
     * Stores the record even when it is null, then replays it by action type. "sub_updation" is
     * skipped when isNextSubscription is true. Any non-null record sets the flag, so later
     * emissions are ignored even when the action type matches none of the three.
     */
    private void onPurchaseRegistered(SubscriptionPurchase registrationPurchase) {
        subscriptionPurchase = registrationPurchase;
        if (registrationPurchase != null && !isRegistrationAPICalled) {
            if (registrationPurchase.getActionType().equals("sub_updation") && !registrationPurchase.isNextSubscription()) {
                updateRegistration();
            } else if (registrationPurchase.getActionType().equals("sub_registration")) {
                registerSubscription();
            } else if (registrationPurchase.getActionType().equals("gc_registration")) {
                // The gift code is restored globally first because registerGiftCode reads it from
                // iOSHO rather than from the record.
                iOSHO.getInstance().setGiftCode(registrationPurchase.getCouponCode());
                registerGiftCode();
            }
            isRegistrationAPICalled = true;
        }
    }

    private void setAnnualAmountText(String amount) {
        annualSubAmt.setText(amount);
    }

    /**
     * Builds the gift code dialog. Its transparent window background lets the inflated layout
     * supply its own shape.
     */
    private void showApplyCouponCard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_apply_gift_card, null);
        builder.setView(layout);
        EditText giftCardEdittext = layout.findViewById(R.id.gift_code_edittext);
        ProgressBar proressBar = layout.findViewById(R.id.validate_progressbar);
        Button applyButton = layout.findViewById(R.id.apply_button);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // While validation runs, the input is disabled and the button is swapped for the spinner,
        // so the same code can't be sent twice.
        subscriptionViewModel.onValidationLoading().observe(this, res -> {
            if (res) {
                giftCardEdittext.setEnabled(false);
                proressBar.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);
            } else {
                giftCardEdittext.setEnabled(true);
                proressBar.setVisibility(View.GONE);
                applyButton.setVisibility(View.VISIBLE);
            }
        });

        applyButton.setOnClickListener(view -> {
            giftcode = giftCardEdittext.getText().toString().trim();

            // Trimming comes first, so input of only spaces, such as "  ", becomes empty and only
            // shows a toast.
            if (giftcode.isEmpty()) {
                Toast.makeText(this, getString(R.string.please_provide_a_gift_code), Toast.LENGTH_SHORT).show();
            } else {
                validateGC();

            }
        });
        alertDialog.show();
    }

    /**
     * The dialog is dismissed on every result. A valid code switches to the gift code UI. A
     * timeout offers a retry under the key "gc", and any other failure shows an invalid-code
     * toast. Both failure paths reset the UI to the no-code state.
     */
    private void validateGC() {
        subscriptionViewModel.validateGiftCode(giftcode).observe(this, cvalidity -> {
            if (alertDialog != null) alertDialog.dismiss();
            if (cvalidity.isValid()) {
                refreshUiWithGiftCode();
            } else {
                if (cvalidity.getMessage().equals("timeout")) {
                    showTimeOutError("gc");
                } else {
                    Toast.makeText(this, getString(R.string.this_gift_code_is_invalid), Toast.LENGTH_SHORT).show();
                }
                refreshUiWithoutGiftCode();
            }
        });
    }

    /**
     * A gift code covers only the annual plan, so annual is forced, monthly is disabled, the
     * annual price shows as zero, and the trial and price lines are hidden.
     */
    private void refreshUiWithGiftCode() {
        btnMonthly.setSelected(false);
        btnMonthly.setEnabled(false);
        setAnnualSelected(true);
        setAnnualAmountText("₹0");
        applyGiftCardText.setText(R.string.remove_gift_code);
        giftCodeAppliedText.setVisibility(View.VISIBLE);
        layoutAnualSubText.setVisibility(View.GONE);
        subscriptionAmount.setVisibility(View.GONE);
    }

    /**
     * Uses two background images, one visible at a time, to show the annual card's selected state
     * next to the button's own selected flag.
     */
    private void setAnnualSelected(boolean isSelected) {
        btnAnnual.setSelected(isSelected);
        if (isSelected) {
            bgAnnualSubActive.setVisibility(View.VISIBLE);
            bgAnnualSubInActive.setVisibility(View.GONE);
        } else {
            bgAnnualSubActive.setVisibility(View.GONE);
            bgAnnualSubInActive.setVisibility(View.VISIBLE);
        }
    }


    private void setSubscriptionListView() {
        RecyclerView subscriptionListView = findViewById(R.id.subscriptionListView);
        subscriptionListView.setLayoutManager(new LinearLayoutManager(this));
        SubscriptionListAdapter adapter = new SubscriptionListAdapter();
        subscriptionListView.setAdapter(adapter);
        adapter.setSubscriptionList(loadSubscriptionList());
    }

    /**
     * Fixed list of six feature banners, each a title and a description, shown in the list above
     * the plans.
     */
    public List<Banner> loadSubscriptionList() {
        List<Banner> list = new ArrayList<>();
        list.add(new Banner("OSHOPlay", "OSHO Talk series and playlist on various topics, plus music from the world of OSHO"));
        list.add(new Banner("OSHO TV", "100+ Talks on video with one new video added each week"));
        list.add(new Banner("iMeditate", "The most popular OSHO Active Meditations, plus the OSHO Evening Meetings"));
        list.add(new Banner("OSHO Radio", "Listen to OSHO Talks in English or Hindi 24/7"));
        list.add(new Banner("OSHO Zen Tarot", "Award winning Game of Zen"));
        list.add(new Banner("OSHO Transformation Tarot", "60 Illustrated Parables for Everyday Life"));

        return list;
    }


    /**
     * Each purchase uses only its first product id as the sku, and its token and sku are stored
     * through updatePurchaseReceipt before the backend call. The action type follows isUpgrade, so
     * one screen state decides whether every purchase in the list is registered or updated.
     */
    private void registerPurchases(List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            String sku = purchase.getProducts().get(0);
            String purchaseToken = purchase.getPurchaseToken();
            String orderId = purchase.getOrderId();
            long purchaseTime = purchase.getPurchaseTime();
            Log.d(TAG, "Register purchase with sku: " + sku + ", token: " + purchaseToken);
            iOSHO.getInstance().updatePurchaseReceipt(purchaseToken, sku);

            SubscriptionPurchase subscriptionPurchase = new SubscriptionPurchase();
            subscriptionPurchase.setSku(sku);
            subscriptionPurchase.setPurchaseToken(purchaseToken);
            subscriptionPurchase.setPurchaseTime(purchaseTime);
            subscriptionPurchase.setUserId(iOSHO.getInstance().getUserId_2());
            subscriptionPurchase.setOrderId(orderId);
            if (isUpgrade) {
                subscriptionPurchase.setActionType("sub_updation");
            } else {
                subscriptionPurchase.setActionType("sub_registration");
            }

            // The field is set before the call because updateRegistration and registerSubscription
            // read subscriptionPurchase, not a parameter.
            this.subscriptionPurchase = subscriptionPurchase;
            if (isUpgrade) {
                updateRegistration();
            } else {
                registerSubscription();
            }
        }
    }

    /**
     * On success the pending record is deleted and the activity finishes. On failure the record is
     * saved for replay first, and then either a retry under the key "update" or the API error is
     * shown.
     */
    private void updateRegistration() {
        subscriptionViewModel.updateSubscription(subscriptionPurchase, false).observe(this, (cvalidity) -> {
            if (cvalidity.isValid()) {
                subscriptionViewModel.deleteSubscriptionPurchase(subscriptionPurchase);
                Toast.makeText(SubscriptionInfo1.this, "Subscription successful", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                subscriptionViewModel.saveSubscriptionPurchase(subscriptionPurchase).observe(this, isSaved -> {
                    if (cvalidity.getMessage().equals("timeout")) {
                        showTimeOutError("update");
                    } else {
                        showAlertError(cvalidity.getError());
                    }
                });
            }
        });
    }


    /**
     * On success the receipt popup shows a validity derived from the purchase time and the pending
     * record is deleted. On failure the record is saved for replay, and then either a retry under
     * the key "register" or the API error is shown.
     */
    private void registerSubscription() {
        subscriptionViewModel.registerSubscription(subscriptionPurchase).observe(this, cvalidity -> {
            if (cvalidity.isValid()) {
                String validity = Utils.getTrailPeriod(subscriptionPurchase.getPurchaseTime());
                subscriptionReceiptDialog(subscriptionPurchase.getOrderId(), validity);
                subscriptionViewModel.deleteSubscriptionPurchase(subscriptionPurchase);
            } else {
                subscriptionViewModel.saveSubscriptionPurchase(subscriptionPurchase).observe(this, isSaved -> {
                    if (cvalidity.getMessage().equals("timeout")) {
                        showTimeOutError("register");
                    } else {
                        showAlertError(cvalidity.getError());
                    }
                });

            }
        });
    }

    /**
     * The key names the call to repeat: "register", "subscription", "gc", "gcregister" or
     * "update". An unknown key makes retry do nothing. Cancel always finishes the activity.
     */
    private void showTimeOutError(String method) {
        PopUpDialog.createTimeoutError(this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if (method.equals("register")) {
                    registerSubscription();
                } else if (method.equals("subscription")) {
                    checkSubscription();
                } else if (method.equals("gc")) {
                    validateGC();
                } else if (method.equals("gcregister")) {
                    registerGiftCode();
                } else if (method.equals("update")) {
                    updateRegistration();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        }, 0);
    }

    /**
     * Shows a full-screen popup anchored to the subscription page. The receipt text includes only
     * the last five characters of the order id; for an id ending in "12345" it reads "#12345".
     */
    public void subscriptionReceiptDialog(String orderid, String validity) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.subscription_confirm_dialog, null);
        ConstraintLayout cl = findViewById(R.id.subscriptionPage);

        // create the popup window
        int width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        int height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        String text = getString(R.string.subscription_receipt_1) + " #" + orderid.subSequence(orderid.length() - 5, orderid.length()) + " " +
                getString(R.string.subscription_receipt_2) + " " + validity + " " + getString(R.string.subscription_receipt_3);
        TextView receiptText = popupView.findViewById(R.id.textViewReceipt);
        receiptText.setText(text);
        // dismiss the popup window and navigate on close
        popupView.findViewById(R.id.btnCloseDialog).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Closing the receipt dismisses the popup and hands control to NavigationService to
            // leave the screen.
            NavigationService.getInstance().navigate(this, this, true);
        });

        popupWindow.showAtLocation(cl, Gravity.CENTER, 0, 0);
    }

    private void handleProgressBar(boolean isLoading) {
        if (isLoading) {
            progressBarSubscription.setVisibility(View.VISIBLE);
        } else {
            progressBarSubscription.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation status checks reuse the screen's own spinner.
     */
    @Override
    public void isChecking(boolean isLoading) {
        handleProgressBar(isLoading);
    }

    private void setStatusBarColor(int color) {
        Window window = getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The plan status is checked again on every resume, for example after returning from the
        // store or from login, before error dialogs are allowed again.
        checkSubscription();
        isActivityVisible = true;
    }

    private void checkSubscription() {
        // The LiveData emits true on timeout, which offers a retry under the key "subscription";
        // false does nothing.
        subscriptionViewModel.checkSubscriptionStatus(false).observe(this, isTimeout -> {
            if (isTimeout) {
                showTimeOutError("subscription");
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Interface callbacks with no effect on this screen; only isChecking changes the UI.
     */
    @Override
    public void onError(Config.ErrorType errorType, String message, Class<?> cls, Bundle bundle, boolean clearStack) {
    }

    @Override
    public void status(Config.STATUS status) {
    }

}
