/*
 * Presents the paid plans, fills their prices from billing product details, and carries a store
 * purchase through to server registration. Tapping subscribe records an initial payment and asks
 * BillingViewModel to buy. Its buyEvent launches the billing flow, the billing client's
 * purchaseUpdateEvent feeds registerPurchases, and that calls registerSubscription or
 * updateRegistration depending on isUpgrade. A failed registration is saved as a pending
 * SubscriptionPurchase, which loadSubscriptionData later finds and replays at most once per
 * activity instance. Gift codes, the free plan and account deletion share the same
 * SubscriptionStatusViewModel, and their timeouts go through showTimeOutError and its retry keys.
 */
package com.meldalio.iosho.common.subscription.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.content.ContextCompat;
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
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.services.BillingClientLifecycle;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NavigationService.SubscriptionStatus only so that isChecking drives the progress bar;
 * the onError and status callbacks are left empty.
 */
public class SubscriptionPage extends AppCompatActivity implements NavigationService.SubscriptionStatus {
    private static final String TAG = "SubscriptionPage";
    private SubscriptionListAdapter adapter;
    private NothoughtService nothoughtService;
    /**
     * btnFree is shown only for a signed-in user whose subscription status is null, as set in
     * loadSubscriptionData.
     */
    private View subscriptionPage,progressBar,progressBarSubscription, layoutLoginText, skuProgressBarSubscription, btnFree;
    private View btnMonthly, btnAnnual;
    private ImageView bgAnnualSubActive,bgAnnualSubInActive;
    private RecyclerView subscriptionList;
    /**
     * Holds the last trimmed code typed in the gift code dialog. validateGC reads this field
     * rather than a parameter, so a timeout retry under the "gc" key re-sends the same code.
     */
    private String giftcode;
    private SubscriptionStatusViewModel subscriptionViewModel;
    /**
     * Kept as a field so that validateGC can dismiss the gift code dialog when a validation result
     * arrives.
     */
    private AlertDialog alertDialog;
    private TextView giftCodeAppliedText,subscriptionAmount,monthlySubAmt,annualSubAmt,annualMonthlySubAmt;
    private TextView tryFreeText, textViewCurrentPlan;
    public static Boolean isFree = false;
    private LinearLayout layoutAnualSubText;
    private BillingClientLifecycle billingClientLifecycle;
    private BillingViewModel billingViewModel;
    /**
     * Annual product details from the price emission, null until prices load.
     * refreshUiWithoutGiftCode reads it to restore the annual price after a gift code is dropped.
     */
    private ProductDetails yearlySku;
    /**
     * isUpgrade is true while a signed-in user's status is neither ACTIVE nor TRIAL, and it makes
     * registerPurchases send an update instead of a new registration. isLogout is set true for a
     * signed-in user with no status and false when nobody is signed in.
     */
    private boolean isLogout = false, isUpgrade;
    /**
     * Makes the pending-purchase replay in loadSubscriptionData run at most once per activity
     * instance, even if the stored purchase is emitted again.
     */
    private boolean isRegistrationAPICalled = false;
    /**
     * Purchase being registered right now, or the pending one loaded from storage. The
     * registration methods read it both when they send the request and inside their callbacks, and
     * it is deleted after a success or after the gift code alert.
     */
    private SubscriptionPurchase subscriptionPurchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_page);
        setStatusBarColor(R.color.white);

        // Every branch goes back the same way, so isUpgrade and isLogout make no difference to how
        // the close button behaves.
        findViewById(R.id.btnCloseSubscription).setOnClickListener(v -> {
            if(isUpgrade){
                onBackPressed();
            }else if(isLogout){
                onBackPressed();
            }else {
                onBackPressed();
            }
        });

        progressBar = findViewById(R.id.progressBarLayout);
        subscriptionPage = findViewById(R.id.subscriptionPage);
        textViewCurrentPlan = (TextView) findViewById(R.id.textViewCurrentPlan);
        tryFreeText = (TextView) findViewById(R.id.tryFreeText);
        progressBarSubscription = findViewById(R.id.progressBarSubscription);
        skuProgressBarSubscription = findViewById(R.id.skuprogressBarLayout);

        monthlySubAmt = (TextView) findViewById(R.id.subscriptionAmtMonthly);
        annualMonthlySubAmt = (TextView) findViewById(R.id.subscriptionAmtMonthlyYear);
        annualSubAmt = (TextView)findViewById(R.id.subscriptionAmountYearly);
        layoutAnualSubText = (LinearLayout)findViewById(R.id.layout_anual_sub);

        giftCodeAppliedText = (TextView)findViewById(R.id.text_gift_code_applied);
        subscriptionAmount = (TextView)findViewById(R.id.subscriptionAmount);
        layoutLoginText = findViewById(R.id.layoutLoginText);
        btnFree = findViewById(R.id.btnFree);
        subscriptionList = findViewById(R.id.subscriptionListView);
        adapter = new SubscriptionListAdapter();

        // Finishes this page before going to login and passes the chosen plan under
        // "subscription", the same extra that the billing-ready observer below reads from the
        // launching intent.
        layoutLoginText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("module", "login");
            bundle.putString("subscription",btnAnnual.isSelected()?"annual":"monthly");
            finish();
            NavigationService.getInstance().navigateToLogin(this, bundle);
        });

        // The terms and privacy links both open SettingsActivity and differ only in the module
        // extra: "tac" here and "pp" below.
        TextView tacTextView = (TextView)findViewById(R.id.termsAndConditions);
        tacTextView.setOnClickListener(v -> {
            Intent intent =   new Intent(this, SettingsActivity.class);
            intent.putExtra("module", "tac");
            startActivity(intent);
        });

        TextView ppTextView = (TextView)findViewById(R.id.privacyPolicy);
        ppTextView.setOnClickListener(v -> {
            Intent intent =   new Intent(this, SettingsActivity.class);
            intent.putExtra("module", "pp");
            startActivity(intent);
        });

        // Must run after the adapter is created, because it attaches the adapter and fills it with
        // the fixed feature list.
        setSubscriptionListView();
        // Both view models are scoped to this activity, so configuration changes reuse the same
        // instances and their LiveData.
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionStatusViewModel.class);

        // The billing client comes from the application singleton and is attached to this
        // activity's lifecycle as an observer.
        billingClientLifecycle = iOSHO.getInstance().getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);
        // When the billing client reports ready and the page was opened with a "subscription"
        // extra, it starts that purchase without a tap. "annual" picks the annual plan, any other
        // value the monthly one, and an applied gift code replaces the purchase with gift code
        // registration.
        billingClientLifecycle.billingClientEvent.observe(this,aBoolean -> {
            if(aBoolean){
                String subscription = getIntent().getStringExtra("subscription");
                if(subscription != null){
                    if(subscription.equals("annual")) {
                        if(subscriptionViewModel.checkGiftCodeApplied()){
                            // The page is hidden while the gift code registers; registerGiftCode
                            // shows it again only on the failure path.
                            subscriptionPage.setVisibility(View.GONE);
                            registerGiftCode();
                        }else {
                            btnMonthly.setSelected(false);
                            setAnnualSelected(true);
                            // The summary is rewritten only if the annual price label already
                            // holds text, because prices may not have arrived yet when the client
                            // becomes ready.
                            if(annualSubAmt!= null && Utils.validStr(annualSubAmt.getText().toString()))
                                subscriptionAmount.setText(getString(R.string.try_7_days_free_then) +  annualSubAmt.getText() + getString(R.string.yr)+ getString(R.string.cancel_anytime));
                            billingViewModel.buyAnnual();
                        }
                    }else{
                        btnMonthly.setSelected(true);
                        setAnnualSelected(false);
                        if(monthlySubAmt!= null && Utils.validStr(monthlySubAmt.getText().toString()))
                            subscriptionAmount.setText(getString(R.string.try_7_days_free_then) +  monthlySubAmt.getText() + getString(R.string.mo)+ getString(R.string.cancel_anytime));
                        billingViewModel.buyMonthly();
                    }
                }
            }
        });
        // Each non-null batch of updated purchases is sent to the server through
        // registerPurchases.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, purchases -> {
            if (purchases != null) {
                registerPurchases(purchases);
            }
        });

        // Shown whenever the billing client reports a cancelled flow; the page stays open so the
        // user can try again.
        billingClientLifecycle.onSubscriptionCanceled.observe(this,aBoolean -> {
            if(aBoolean){
                Toast.makeText(this,getString(R.string.you_must_complete_subscription_process_to_use_app),Toast.LENGTH_SHORT).show();
            }
        });

        // Open Google Play if a new purchase is required
        billingViewModel.buyEvent.observe(this,billingFlowParams -> {
            if (billingFlowParams != null) {
                billingClientLifecycle.launchBillingFlow(this, billingFlowParams);
            }
        });

        // A null product id opens the general subscriptions page of the store account. Otherwise
        // the product id and this app's package name are added as query parameters, so the store
        // can open the page for that product.
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, sku -> {
            Log.i(TAG, "Viewing subscriptions on the Google Play Store");
            String url = null;
            if (sku == null) {
                url = "https://play.google.com/store/account/subscriptions";
            } else {
                url = String.format(
                        "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                        sku, getApplicationContext().getPackageName());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });

        // These buttons are looked up after the billing observers are registered. That works
        // because LiveData delivers to an observer only once the activity is started, which
        // happens after onCreate returns.
        btnMonthly = findViewById(R.id.btnMonthly);
        btnAnnual = findViewById(R.id.btnAnnual);
        bgAnnualSubActive = (ImageView)findViewById(R.id.bgAnnualSubActive);
        bgAnnualSubInActive = (ImageView)findViewById(R.id.bgAnnualSubInActive);

        // Annual is the default plan, so its price starts tinted and the login and subscribe
        // handlers report "annual" unless the user switches.
        setAnnualSelected(true);
        if(btnAnnual.isSelected()){
            annualSubAmt.setTextColor(ContextCompat.getColor(this, R.color.blue_ribbon));
        }
        // Selecting monthly also calls refreshUiWithoutGiftCode, so any applied gift code is
        // cleared and the annual price is restored. The annual handler below does not do this.
        btnMonthly.setOnClickListener(view -> {
            btnMonthly.setSelected(true);
            setAnnualSelected(false);
            String stringtext = getString(R.string.try_7_days_free_then) +  monthlySubAmt.getText() + getString(R.string.mo)+ getString(R.string.cancel_anytime);
            SpannableString spannableString = new SpannableString(stringtext);
            // Only the first 15 characters of the composed sentence get the blue colour. The same
            // span is used in the annual handler and in the price observer.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SubscriptionPage.this,R.color.blue_ribbon)), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subscriptionAmount.setText(spannableString);
            refreshUiWithoutGiftCode();
            adapter.setSubscriptionList(loadSubscriptionList());
            monthlySubAmt.setTextColor(ContextCompat.getColor(this, R.color.blue_ribbon));
            annualSubAmt.setTextColor(ContextCompat.getColor(this, R.color.black));
        });

        btnAnnual.setOnClickListener(view -> {
            btnMonthly.setSelected(false);
            setAnnualSelected(true);
            String stringText = getString(R.string.try_7_days_free_then) +  annualSubAmt.getText() + getString(R.string.yr)+ getString(R.string.cancel_anytime);
            SpannableString spannableString = new SpannableString(stringText);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SubscriptionPage.this,R.color.blue_ribbon)), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subscriptionAmount.setText(spannableString);
            adapter.setSubscriptionList(loadSubscriptionList());
            monthlySubAmt.setTextColor(ContextCompat.getColor(this, R.color.black));
            annualSubAmt.setTextColor(ContextCompat.getColor(this, R.color.blue_ribbon));
        });
        btnFree.setOnClickListener(v -> {
            freePlan();
        });
        // A user with an empty id is sent to login with the chosen plan instead of buying.
        // Otherwise the plan that is selected decides which purchase to start.
        findViewById(R.id.btnSubscribe).setOnClickListener(v -> {
            if(iOSHO.getInstance().getUserId_2().isEmpty()){
                Bundle bundle = new Bundle();
                bundle.putString("subscription",btnAnnual.isSelected()?"annual":"monthly");
                finish();
                NavigationService.getInstance().navigateToLogin(this, bundle);
            } else {
                if(btnAnnual.isSelected()) {
                    // The initial payment record is requested before the purchase flow starts, and
                    // a true result from it is treated as a timeout with the "subscription" retry.
                    initialPayment();
                    billingViewModel.buyAnnual();
                }else if(btnMonthly.isSelected()){
                    initialPayment();
                    billingViewModel.buyMonthly();
                }else {
                    // Reached only when neither plan button is selected, for example after
                    // refreshUiWithGiftCode disables monthly and something later clears the annual
                    // selection.
                    freePlan();
                }
            }
        });

        // The price spinner stays visible until the first product details map arrives.
        skuProgressBarSubscription.setVisibility(View.VISIBLE);
        billingViewModel.getSkuDetails().observe(this,skuDetails -> {
            skuProgressBarSubscription.setVisibility(View.GONE);
            // Products are looked up by id. A missing id leaves that label unchanged.
            ProductDetails monthSku = skuDetails.get("monthly2020");
            if(monthSku != null ) {
                // Only the first offer's pricing phases are read. When the first phase shows
                // "Free", the label uses the second phase: for phases ["Free", "59.99"] it shows
                // "59.99", and for the single phase ["Free"] it shows "Free".
                List<ProductDetails.PricingPhase> pricingPhaseList = monthSku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                if(pricingPhaseList.size() > 0 ) {
                    if(pricingPhaseList.get(0).getFormattedPrice().equalsIgnoreCase("Free")){
                        if(pricingPhaseList.size() >= 2){
                            monthlySubAmt.setText(pricingPhaseList.get(1).getFormattedPrice());
                        }else {
                            monthlySubAmt.setText(pricingPhaseList.get(0).getFormattedPrice());
                        }
                    }else {
                        monthlySubAmt.setText(pricingPhaseList.get(0).getFormattedPrice());
                    }
                }
            }

            // Kept in a field so refreshUiWithoutGiftCode can use the same phase choice later
            // without waiting for another emission.
            yearlySku = skuDetails.get("annual2020");
            if(yearlySku != null){
                List<ProductDetails.PricingPhase> pricingPhaseList = yearlySku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                if(pricingPhaseList.size() > 0) {
                    if(pricingPhaseList.get(0).getFormattedPrice().equalsIgnoreCase("Free")){
                        if(pricingPhaseList.size() >= 2){
                            // The monthly-equivalent figure comes from Utils.getPriceForMonth,
                            // using the paid phase's price in micros and its currency code rather
                            // than its formatted text.
                            annualMonthlySubAmt.setText(Utils.getPriceForMonth(pricingPhaseList.get(1).getPriceAmountMicros(),pricingPhaseList.get(1).getPriceCurrencyCode()));
                            setAnnualAmountText(pricingPhaseList.get(1).getFormattedPrice());
                            String stringText = getString(R.string.try_7_days_free_then) +  pricingPhaseList.get(1).getFormattedPrice() + getString(R.string.yr)+ getString(R.string.cancel_anytime);
                            SpannableString spannableString = new SpannableString(stringText);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SubscriptionPage.this,R.color.blue_ribbon)), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            subscriptionAmount.setText(spannableString);
                        }else {
                            // With a single "Free" phase, the sentence is built from "Free" itself
                            // and set without the colour span.
                            annualMonthlySubAmt.setText(Utils.getPriceForMonth(pricingPhaseList.get(0).getPriceAmountMicros(),pricingPhaseList.get(0).getPriceCurrencyCode()));
                            setAnnualAmountText(pricingPhaseList.get(0).getFormattedPrice());
                            String stringText = getString(R.string.try_7_days_free_then) +  pricingPhaseList.get(0).getFormattedPrice() + getString(R.string.yr)+ getString(R.string.cancel_anytime);
                            subscriptionAmount.setText(stringText);
                        }
                    }else {
                        annualMonthlySubAmt.setText(Utils.getPriceForMonth(pricingPhaseList.get(0).getPriceAmountMicros(),pricingPhaseList.get(0).getPriceCurrencyCode()));
                        setAnnualAmountText(pricingPhaseList.get(0).getFormattedPrice());
                        String stringText = getString(R.string.try_7_days_free_then) +  pricingPhaseList.get(0).getFormattedPrice() + getString(R.string.yr)+ getString(R.string.cancel_anytime);
                        subscriptionAmount.setText(stringText);
                    }
                }
            }

        });

        // Shown only while the page is visible, because isActivityVisible is cleared in onPause.
        // Dismissing the alert finishes the activity.
        billingViewModel.onSkuError().observe(this,aBoolean -> {
            if(isActivityVisible) {
                handleProgressBar(false);
                PopUpDialog.createAlert(SubscriptionPage.this, findViewById(R.id.header_layout).getRootView(), getString(R.string.play_store_configuration_error),this::finish);
            }
        });

        // Runs once here, and again after a failed gift code registration, to refresh the plan
        // header and check for a pending purchase to replay.
        loadSubscriptionData();

        // API errors from the status view model are shown only while the page is in the
        // foreground.
        subscriptionViewModel.onApiError().observe(this, apiError -> {
            if(isActivityVisible) {
                showAlertError(apiError);
            }
        });

        // Loading state from the view model drives the same progress bar that isChecking and the
        // SKU error handler use.
        subscriptionViewModel.isLoading().observe(this, this::handleProgressBar);

        // Called once, so the delete-account observers are registered only one time.
        deleteUserAccountFlow();

        // When the view model reports the free plan as active, this page closes.
        subscriptionViewModel.isFree().observe(this,aBoolean -> {
            if(aBoolean){
                finish();
            }
        });

    }

    /**
     * Asks for confirmation, then clears stored user data and leaves through back navigation.
     * Cancel does nothing.
     */
    private void logout(String msg) {
        MessageUtil
                .getInstance(SubscriptionPage.this)
                .showConfirmDialog(getString(R.string.logout), msg, getString(R.string.logout), getString(R.string.cancel), () -> {
                    iOSHO.getInstance().clearUserData();
                    onBackPressed();
                });
    }

    /**
     * Connects the delete button to a two-button confirm dialog and subscribes to the deletion
     * errors and timeouts. Only onContinue starts deleteUserAccount.
     */
    private void deleteUserAccountFlow(){
        findViewById(R.id.delete_user).setOnClickListener(v ->
                PopUpDialog.createAlertWithTitleAndTwoButton(this, findViewById(R.id.header_layout).getRootView(), getString(R.string.user_delete_title), getString(R.string.user_delete_meassage),
                        new PopUpDialog.DeleteUserListner() {
            @Override
            public void onContinue() {
                deleteUserAccount();
            }

            @Override
            public void onCancel() {

            }
        }));

        subscriptionViewModel.onApiErrorDeleteAccount().observe(this, apiError -> {
           Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), apiError, false);
        });

        // The lambda ignores the emitted value, so every emission of isTimeOut shows the timeout
        // dialog.
        subscriptionViewModel.isTimeOut().observe(this,aBoolean -> showTimeOutErrorDeleteAccount());
    }

    /**
     * Retry runs deleteUserAccount again, which checks connectivity first. Cancel leaves the page
     * as it is.
     */
    private void showTimeOutErrorDeleteAccount() {
        PopUpDialog.createTimeoutError(this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                deleteUserAccount();
            }

            @Override
            public void onCancel() {

            }
        }, 1);
    }

    private void deleteUserAccount(){
        // Without a network connection only a toast is shown, and no request is made.
        if(Utils.isInternetAvailable(this)) {
            deleteUserAccountCall();
        }else {
            Toast.makeText(this, getString(R.string.err_msg_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles success only: it clears user data and navigates home in the signed-out state.
     * Failures arrive through the observers in deleteUserAccountFlow.
     */
    private void deleteUserAccountCall(){
        subscriptionViewModel.deleteUserAccount(new ServerFunctionsImpl.CommonSubCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(SubscriptionPage.this, getString(R.string.user_account_deleted), Toast.LENGTH_LONG).show();
                iOSHO.getInstance().clearUserData();
                NavigationService.getInstance().navigateToHomeLogout(SubscriptionPage.this);
            }
        });
    }

    /**
     * Registers the gift code held by the application singleton. A valid result marks the code as
     * applied and shows the confirmation alert. Any other result first saves a pending
     * "gc_registration" purchase and then reports the error.
     */
    private void registerGiftCode(){
        progressBar.setVisibility(View.VISIBLE);
        subscriptionViewModel.registerGiftCode().observe(this, cvalidity -> {
            progressBar.setVisibility(View.GONE);
            if(cvalidity.isValid() == true) {
                subscriptionViewModel.showGiftCodeStatus(true);
                showAlert();
            } else {
                SubscriptionPurchase purchase = new SubscriptionPurchase();
                purchase.setUserId(iOSHO.getInstance().getUserId_2());
                purchase.setActionType("gc_registration");
                purchase.setCouponCode(iOSHO.getInstance().getGiftCode());
                // The error is reported only after the save emits, so the pending record exists
                // before the user sees the message or retries.
                subscriptionViewModel.saveSubscriptionPurchase(purchase).observe(this, aBoolean -> {
                    // "timeout" offers a retry under "gcregister", and "invalid" shows a toast;
                    // any other message shows the attached ApiError. All three paths then reload
                    // data and show the page again.
                    if(cvalidity.getMessage().equals("timeout")){
                        showTimeOutError("gcregister");
                    }else if(cvalidity.getMessage().equals("invalid")){
                        Toast.makeText(this, "Invalid Gift Code!", Toast.LENGTH_SHORT).show();
                    }else {
                        showAlertError(cvalidity.getError());
                    }
                    loadSubscriptionData();
                    subscriptionPage.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    private void showAlertError(ApiError apiError) {
        Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), apiError, false);
    }

    /**
     * On dismissal, the pending purchase is deleted if one was loaded, and the activity finishes.
     */
    private void showAlert(){
        PopUpDialog.createAlert(this, findViewById(R.id.header_layout).getRootView(), "You have activated the gift code subscription",() -> {
            if(subscriptionPurchase != null )
                subscriptionViewModel.deleteSubscriptionPurchase(subscriptionPurchase);
            finish();
        });
    }

    /**
     * Restores the annual price using the same phase choice as the price observer. It then clears
     * the gift code flag and shows the normal annual and summary text again. If yearlySku is still
     * null, only the flag and visibility change.
     */
    private void refreshUiWithoutGiftCode(){
        if(yearlySku!= null){
            List<ProductDetails.PricingPhase> pricingPhaseList = yearlySku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            if(pricingPhaseList.size() > 0) {
                if(pricingPhaseList.get(0).getFormattedPrice().equalsIgnoreCase("Free")){
                    if(pricingPhaseList.size() >= 2){
                        setAnnualAmountText(pricingPhaseList.get(1).getFormattedPrice());
                    }else {
                        setAnnualAmountText(pricingPhaseList.get(0).getFormattedPrice());
                    }
                }else {
                    setAnnualAmountText(pricingPhaseList.get(0).getFormattedPrice());
                }
            }
        }
        subscriptionViewModel.setIsGiftCodeApplied(false);
        layoutAnualSubText.setVisibility(View.VISIBLE);
        giftCodeAppliedText.setVisibility(View.GONE);
        subscriptionAmount.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the header from the server status, and only then looks for a pending purchase to
     * replay. The replay therefore sees the isUpgrade value that this status produced.
     */
    private void loadSubscriptionData() {
        subscriptionViewModel.getSubscriptionData().observe(this,subscriptionData -> {
            // An empty user id means nobody is signed in, so only the login prompt is shown, and
            // isUpgrade stays false.
            if(!iOSHO.getInstance().getUserId_2().isEmpty()) {
                if (subscriptionData.getStatus() == null) {
                    isUpgrade = false;
                    isLogout = true;
                    tryFreeText.setText(R.string.choose_your_plan);
                    btnFree.setVisibility(View.VISIBLE);
                    textViewCurrentPlan.setVisibility(View.GONE);
                } else {
                    // Any status other than ACTIVE or TRIAL is treated as an upgrade case. For
                    // example, a status that maps to neither value shows the upgrade text and
                    // hides the free button.
                    if (!(Config.getSubscriptionStatus(subscriptionData.getStatus()).equals(Config.SubscriptionStatus.ACTIVE) ||
                            Config.getSubscriptionStatus(subscriptionData.getStatus()).equals(Config.SubscriptionStatus.TRIAL))) {
                        isUpgrade = true;
                        tryFreeText.setText(R.string.upgrade_your_subscription);
                        Spanned txtSpanned = Html.fromHtml(getString(R.string.your_current_plan_open_access_free_please_upgrade_to_access_iosho_content));
                        textViewCurrentPlan.setText(txtSpanned);
                        textViewCurrentPlan.setVisibility(View.VISIBLE);
                        btnFree.setVisibility(View.GONE);
                    }else{
                        isUpgrade = false;
                        tryFreeText.setText(R.string.try_it_for_free_for_7_days);
                        textViewCurrentPlan.setVisibility(View.GONE);
                        btnFree.setVisibility(View.GONE);
                    }
                }
                layoutLoginText.setVisibility(View.GONE);
            } else {
                isUpgrade = false;
                isLogout = false;
                layoutLoginText.setVisibility(View.VISIBLE);
            }
            // Replays a stored purchase that failed earlier. "sub_updation" is replayed only when
            // isNextSubscription is false, "sub_registration" always, and "gc_registration" after
            // restoring its coupon code.
            subscriptionViewModel.getRegistrationSubscriptionPurchase().observe(this, subscriptionPurchase -> {
                this.subscriptionPurchase = subscriptionPurchase;
                if (subscriptionPurchase != null && !isRegistrationAPICalled) {
                    if (subscriptionPurchase.getActionType().equals("sub_updation") &&
                            !subscriptionPurchase.isNextSubscription()) {
                        updateRegistration();
                    } else if (subscriptionPurchase.getActionType().equals("sub_registration")) {
                        registerSubscription();
                    } else if (subscriptionPurchase.getActionType().equals("gc_registration")) {
                        // The coupon code goes back into the singleton because registerGiftCode
                        // reads the code from there, both to register it and when saving it again
                        // on failure.
                        iOSHO.getInstance().setGiftCode(subscriptionPurchase.getCouponCode());
                        registerGiftCode();
                    }
                    // Set even when the action type matches no branch, so a stored purchase
                    // triggers at most one replay attempt.
                    isRegistrationAPICalled = true;
                }
            });
        });
    }

    private void setAnnualAmountText(String formattedPrice) {
        annualSubAmt.setText(formattedPrice);
    }

    /**
     * Builds the gift code dialog on a transparent background. The view model's validation loading
     * flag swaps the Apply button for the spinner and locks the text field while a request runs.
     */
    private void showApplyCouponCard() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(SubscriptionPage.this);
        View mView = getLayoutInflater().inflate(R.layout.layout_apply_gift_card, null);

        mBuilder.setView(mView);
        final EditText giftCodeEditText = (EditText)mView.findViewById(R.id.gift_code_edittext);
        final ProgressBar progressBar = (ProgressBar)mView.findViewById(R.id.validate_progressbar);
        final Button button = (Button)mView.findViewById(R.id.apply_button);

        alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        subscriptionViewModel.onValidationLoading().observe(this,aBoolean -> {
            if(aBoolean == true){
                giftCodeEditText.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
            }else {
                giftCodeEditText.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
        });
        button.setOnClickListener(v -> {
            giftcode = giftCodeEditText.getText().toString().trim();
            // Input is trimmed first, so input made only of spaces becomes empty and gets a toast
            // instead of a request.
            if (giftcode.isEmpty()){
                Toast.makeText(this,getString(R.string.please_provide_a_gift_code),Toast.LENGTH_SHORT).show();
            } else {
                validateGC();
            }
        });
        alertDialog.show();
    }


    /**
     * Any result dismisses the dialog. A valid code switches the page to gift code mode. An
     * invalid code or a timeout returns to normal pricing, and a timeout also offers a "gc" retry.
     */
    private void validateGC() {

        subscriptionViewModel.validateGiftCode(giftcode).observe(this, cvalidity -> {
            if(alertDialog != null){
                alertDialog.dismiss();
            }
            if(cvalidity.isValid() == true) {
                refreshUiWithGiftCode();
            } else {
                if(cvalidity.getMessage().equals("timeout")){
                    showTimeOutError("gc");
                }else {
                    Toast.makeText(this, getString(R.string.this_gift_code_is_invalid), Toast.LENGTH_SHORT).show();
                }
                refreshUiWithoutGiftCode();
            }
        });

    }

    /**
     * Gift code mode locks the page to annual: monthly is deselected and disabled, the annual
     * price shows zero, and the summary is replaced by the gift code notice.
     */
    private void refreshUiWithGiftCode(){

        btnMonthly.setSelected(false);
        btnMonthly.setEnabled(false);
        setAnnualSelected(true);
        setAnnualAmountText("₹0");
        giftCodeAppliedText.setVisibility(View.VISIBLE);
        layoutAnualSubText.setVisibility(View.GONE);
        subscriptionAmount.setVisibility(View.GONE);
    }

    /**
     * Keeps the annual selection and its two background images in step; exactly one of the images
     * is visible after each call.
     */
    private void setAnnualSelected(boolean isSelected){
        btnAnnual.setSelected(isSelected);
        if(isSelected){
            bgAnnualSubActive.setVisibility(View.VISIBLE);
            bgAnnualSubInActive.setVisibility(View.GONE);
        }else {
            bgAnnualSubActive.setVisibility(View.GONE);
            bgAnnualSubInActive.setVisibility(View.VISIBLE);
        }
    }
    private void setSubscriptionListView() {
        subscriptionList.setLayoutManager(new LinearLayoutManager(this));
        subscriptionList.setAdapter(adapter);
        adapter.setSubscriptionList(loadSubscriptionList());
    }

    @Override
    public void onError(Config.ErrorType errorType, String message, Class<?> aClass, Bundle bundle, boolean clearStack) {

    }

    @Override
    public void status(Config.STATUS status) {

    }

    /**
     * Builds a new list of six fixed feature entries on each call, so the adapter always receives
     * a fresh list.
     */
    public List<Banner> loadSubscriptionList()
    {
        List<Banner> subscriptionList = new ArrayList<>();
        subscriptionList.add(new Banner("OSHO No-Thought","Start your day with OSHO's No-Thought for awareness",R.drawable.ic_osho_checkmark));
        subscriptionList.add(new Banner("OSHO Play","OSHO Talk series and playlists on various topics and music",R.drawable.ic_osho_checkmark));
        subscriptionList.add(new Banner("OSHO TV","A vast selection of OSHO videos – updated weekly",R.drawable.ic_osho_checkmark));
        subscriptionList.add(new Banner("OSHO iMeditate","16 OSHO Active Meditations, plus The OSHO Evening Meeting",R.drawable.ic_osho_checkmark));
        subscriptionList.add(new Banner("OSHO Radio","Listen to OSHO Talks in English or Hindi 24/7",R.drawable.ic_osho_checkmark));
        subscriptionList.add(new Banner("OSHO Tarot","OSHO Zen Tarot and OSHO Transformation Tarot",R.drawable.ic_osho_checkmark));
        return subscriptionList;
    }

    /**
     * Each purchase becomes a SubscriptionPurchase built from its first product id, token, time
     * and order id. It is stored in the shared field and sent at once. The isUpgrade value at the
     * moment of the update picks both the action type and the endpoint.
     */
    private void registerPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            String sku = purchase.getProducts().get(0);
            String thePurchaseToken = purchase.getPurchaseToken();
            String orderId = purchase.getOrderId();
            long thePurchaseTime = purchase.getPurchaseTime();
            Log.d(TAG, "Register purchase with sku: " + sku);
            // The token and product id are also handed to the application singleton before the
            // server call, whatever its result.
            iOSHO.getInstance().updatePurchaseReceipt(thePurchaseToken,sku);
            SubscriptionPurchase subscriptionPurchaseLocal = new SubscriptionPurchase();
            subscriptionPurchaseLocal.setSku(sku);
            subscriptionPurchaseLocal.setPurchaseToken(thePurchaseToken);
            subscriptionPurchaseLocal.setPurchaseTime(thePurchaseTime);
            subscriptionPurchaseLocal.setUserId(iOSHO.getInstance().getUserId_2());
            subscriptionPurchaseLocal.setOrderId(orderId);
            if(isUpgrade){
                subscriptionPurchaseLocal.setActionType("sub_updation");
            }else {
                subscriptionPurchaseLocal.setActionType("sub_registration");
            }
            // The field is overwritten for every purchase in the batch, and the call below reads
            // it, so each request uses the purchase from its own iteration.
            subscriptionPurchase = subscriptionPurchaseLocal;
            if(isUpgrade){
                updateRegistration();
            }else{
                registerSubscription();
            }
        }
    }

    /**
     * On success, deletes the pending record, marks the subscription as valid and closes the page.
     * On failure, saves the purchase as pending and then shows a "update" retry for a timeout, or
     * the ApiError otherwise.
     */
    private void updateRegistration() {
        subscriptionViewModel.updateSubscription(subscriptionPurchase, false).observe(this,cvalidity -> {
            if(cvalidity.isValid()) {
                subscriptionViewModel.deleteSubscriptionPurchase(subscriptionPurchase);
                iOSHO.getInstance().setValidSubscription(true);
                Toast.makeText(this, "Subscription successful", Toast.LENGTH_SHORT).show();
                finish();
            }else {
                subscriptionViewModel.saveSubscriptionPurchase(subscriptionPurchase).observe(this,aBoolean -> {
                    if(cvalidity.getMessage().equals("timeout")){
                        showTimeOutError("update");
                    }else {
                        showAlertError(cvalidity.getError());
                    }
                });
            }
        });
    }

    /**
     * Works like updateRegistration, but a success shows the receipt popup instead of finishing. A
     * failure saves the purchase and offers a "register" retry for a timeout.
     */
    private void registerSubscription() {
        subscriptionViewModel.registerSubscription(subscriptionPurchase).observe(this,cvalidity -> {
            if(cvalidity.isValid()) {
                // The receipt needs an order id of at least five characters and a trial period
                // that Utils derives from the purchase time.
                subscriptionReceiptDialog(subscriptionPurchase.getOrderId(), Utils.getTrailPeriod(subscriptionPurchase.getPurchaseTime()));
                subscriptionViewModel.deleteSubscriptionPurchase(subscriptionPurchase);
                iOSHO.getInstance().setValidSubscription(true);
            }else {
                subscriptionViewModel.saveSubscriptionPurchase(subscriptionPurchase).observe(this,aBoolean -> {
                    if(cvalidity.getMessage().equals("timeout")){
                        showTimeOutError("register");
                    }else {
                        showAlertError(cvalidity.getError());
                    }
                });
            }
        });
    }

    /**
     * The key chooses what Retry runs: register, subscription, gc, gcregister or update. An
     * unknown key makes Retry do nothing. Cancel always finishes the activity.
     */
    private void showTimeOutError(String method) {
        PopUpDialog.createTimeoutError(SubscriptionPage.this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                if(method.equals("register")){
                    registerSubscription();
                }else if(method.equals("subscription")){
                    checkSubscription();
                }else if(method.equals("gc")) {
                    validateGC();
                }else if(method.equals("gcregister")){
                    registerGiftCode();
                }else if(method.equals("update")){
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
     * Shows a full-screen popup with a receipt sentence. Closing it hands control to
     * NavigationService.navigate, passing this page as both the context and the SubscriptionStatus
     * listener.
     */
    public void subscriptionReceiptDialog(String  orderId, String trail_period) {

        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.subscription_confirm_dialog, null);
        ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.subscriptionPage);
        PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the last five characters of the order id are shown. For order id "ABCDEFGHIJ", the
        // sentence contains "#FGHIJ" followed by the trial period text.
        String text = getString(R.string.subscription_receipt_1) + " #" + orderId.subSequence(orderId.length()-5,orderId.length()) + " " +
                getString(R.string.subscription_receipt_2) + " " + trail_period + " " +   getString(R.string.subscription_receipt_3);
        TextView textView = (TextView) popupView.findViewById(R.id.textViewReceipt);
        textView.setText(text);

        View btnClose = popupView.findViewById(R.id.btnCloseDialog);
        btnClose.setOnClickListener(v -> {
            popupWindow.dismiss();
            NavigationService.getInstance().navigate(SubscriptionPage.this, this, true);
        });
        // The popup is anchored to the page's root layout and centred with no offset.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void handleProgressBar(boolean value) {
        if (value)
            progressBarSubscription.setVisibility(View.VISIBLE);
        else
            progressBarSubscription.setVisibility(View.GONE);
    }

    /**
     * A NavigationService callback that shows or hides the same progress bar used by the view
     * model's loading state.
     */
    @Override
    public void isChecking(boolean value) {
        handleProgressBar(value);
    }

    private void setStatusBarColor(int color){
        Window window = getWindow();
        // The platform applies a status bar colour only when this flag is set on the window, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(color));
    }

    /**
     * True between onResume and onPause. It keeps the SKU and API error dialogs from opening while
     * the activity is not in the foreground.
     */
    private boolean isActivityVisible = false;
    @Override
    protected void onResume() {
        super.onResume();
        // The subscription status is checked on every resume, so returning from the store or from
        // settings refreshes the status.
        checkSubscription();
        isActivityVisible = true;
        // The delete-account button becomes visible only for a valid user id. It is never hidden
        // again here.
        if(Utils.validStr(iOSHO.getInstance().getUserId_2())){
            findViewById(R.id.delete_user).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A true emission is treated as a timeout and offers the "subscription" retry, which calls
     * this method again.
     */
    private void checkSubscription() {
        subscriptionViewModel.checkSubscriptionStatus(false).observe(this,value -> {
            if(value) {
                showTimeOutError("subscription");
            }
        });
    }

    /**
     * Requests the free plan using its plan key and the stored email. A true result leads to the
     * same timeout handling as checkSubscription.
     */
    private void freePlan() {
        subscriptionViewModel.freePlan("FREE_NO_THOUGHTS_PLAN",iOSHO.getInstance().getUserEmail()).observe(this,value -> {
            if(value) {
                showTimeOutError("subscription");
            }
        });
    }

    /**
     * Records the initial payment under its own key and the stored email before a purchase starts.
     * A true result is handled as a timeout.
     */
    private void initialPayment() {
        subscriptionViewModel.initialPayment("INITIAL_PAYMENT",iOSHO.getInstance().getUserEmail()).observe(this,value -> {
            if(value) {
                showTimeOutError("subscription");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that error observers that fire while the activity is paused show nothing.
        isActivityVisible = false;
    }

}
