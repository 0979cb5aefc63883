/*
 * Shows plan details and payment actions to a logged-in user in India whose payment is overdue. It
 * observes subscription data from SubscriptionStatusViewModel, which fills in the plan name and
 * price or closes the screen when the user, country, host URL or plan type checks fail. The
 * subscribe and cancel buttons open PaymentOverDue with a URL and a flag. Before opening it they
 * set isGoForPayment, so the next onResume refetches subscriptions and closes the screen once no
 * host URL remains.
 */
package com.meldalio.iosho.common.subscription.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.adapters.SubscriptionListAdapter;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.models.Banner;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.constants.Url;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionInfo extends AppCompatActivity {

    // Logging
    private static final String TAG = "SubscriptionPageInfo";

    private SubscriptionStatusViewModel subscriptionViewModel;
    private TextView planName, annualSubAmt, tryFreeText;
    /**
     * isUpgrade is set only by the data observer once an overdue plan is shown, and it makes the
     * close button ask before logging out. isGoForPayment marks that PaymentOverDue was opened, so
     * onResume refreshes on return.
     */
    private boolean isUpgrade, isGoForPayment = false;
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_info);

        findViewById(R.id.btnCloseSubscription).setOnClickListener(view -> {
            if (isUpgrade) {
                // The confirm callback clears the stored user data before leaving, so closing
                // during an overdue upgrade also logs the user out.
                MessageUtil.getInstance(SubscriptionInfo.this).showConfirmDialog("Logout", "Do you want to cancel the subscription upgrade and logout from the app", getString(R.string.logout), getString(R.string.cancel), () -> {
                    iOSHO.getInstance().clearUserData();
                    onBackPressed();
                });
                return;
            }
            onBackPressed();
        });


        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionStatusViewModel.class);
        planName = findViewById(R.id.subscriptionplanName);
        annualSubAmt = findViewById(R.id.subscriptionAmountYearly);
        tryFreeText = findViewById(R.id.tryFreeText);

        // The observer is registered before the buttons are wired. If the first emission fails any
        // check, back() removes the observer and leaves the screen.
        loadSubscriptionData();
        setSubscriptionListView();

        iOSHO instance = iOSHO.getInstance();

        // This query is reused only by the cancel flow. Each user value passes through Uri.encode
        // and the country is always "in". It is built once here, so later changes to stored user
        // data are not reflected.
        param = "?mode=android&" + "token="
                + Uri.encode(instance.getUserToken()) + "&userid="
                + Uri.encode(instance.getUserId_2())+ "&email="
                + Uri.encode(instance.getUserEmail()) + "&firstname="
                + Uri.encode(instance.getUserName()) + "&country=in";


        findViewById(R.id.btnSubscribe).setOnClickListener(v -> {
            // Subscribe proceeds only for India with a non-empty host URL. It opens PaymentOverDue
            // on that URL with flag false, and the other cases just show a toast.
            if (iOSHO.getInstance().isCountryIndia()) {
                if (Utils.validStr(iOSHO.getInstance().getHostUrl())) {
                    isGoForPayment = true;
                    Intent i = new Intent(this, PaymentOverDue.class);
                    i.putExtra("hostUrl", iOSHO.getInstance().getHostUrl());
                    i.putExtra("flag", false);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Unable to do payment", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "Payment option only for indian user.", Toast.LENGTH_SHORT).show();
            }

        });

        findViewById(R.id.btnCancelSubscribe).setOnClickListener(v -> {

            String baseUrl = Url.getServerUrl() + "/user/my-subscription";
            // load_Url is captured before the dialog, so the confirm callback opens PaymentOverDue
            // with it and flag true, unlike the subscribe flow's false.
            String load_Url = baseUrl + param;
            // The query carries the user token, so only the base URL is logged.
            Log.d(TAG + " load_Url", baseUrl);


            MessageUtil.getInstance(SubscriptionInfo.this).showConfirmDialog("Cancel Subscription", "Do you want to cancel the subscription?", getString(R.string.yes), getString(R.string.no), () -> {
                isGoForPayment = true;
                Intent i = new Intent(this, PaymentOverDue.class);
                i.putExtra("hostUrl", load_Url);
                i.putExtra("flag", true);
                startActivity(i);
            });
        });


    }


    private void setAnnualAmountText(String price) {
        annualSubAmt.setText(price);
    }

    private void loadSubscriptionData() {
        subscriptionViewModel.getSubscriptionData().observe(SubscriptionInfo.this, subscriptionData -> {

            // Each emission runs four checks in order: a non-empty second user id, India, a valid
            // host URL and a valid plan type. The first check that fails calls back().
            if (!iOSHO.getInstance().getUserId_2().isEmpty()) {
                if (iOSHO.getInstance().isCountryIndia()) {
                    if (Utils.validStr(iOSHO.getInstance().getHostUrl())) {
                        isUpgrade = true;
                        tryFreeText.setText("Your payment is overdue");
                        if (Utils.validStr(subscriptionData.getSubscriptionType())) {
                            planName.setText(subscriptionData.getSubscriptionType());
                            // Prices are fixed strings. For example, "Monthly" shows ₹299, and
                            // "annual" or "YEARLY" shows ₹2388 because the match ignores case. Any
                            // other type sets the plan name but leaves the amount text unchanged.
                            if (subscriptionData.getSubscriptionType().equalsIgnoreCase("monthly")) {
                                setAnnualAmountText("₹299");
                            } else if (subscriptionData.getSubscriptionType().equalsIgnoreCase("annual")
                                    || subscriptionData.getSubscriptionType().equalsIgnoreCase("yearly")) {
                                setAnnualAmountText("₹2388");
                            }
                        } else {
                            back();
                        }
                    } else {
                        back();
                    }
                } else {
                    back();
                }
            } else {
                back();
            }
        });
    }

    private void removeObserver() {
        subscriptionViewModel.getSubscriptionData().removeObservers(SubscriptionInfo.this);
    }

    /**
     * Removing the observer first keeps later emissions from calling onBackPressed again while the
     * activity finishes.
     */
    private void back() {
        removeObserver();
        onBackPressed();
    }

    private void setSubscriptionListView() {
        RecyclerView subscriptionListView = findViewById(R.id.subscriptionListView);
        subscriptionListView.setLayoutManager(new LinearLayoutManager(this));

        SubscriptionListAdapter adapter = new SubscriptionListAdapter();
        subscriptionListView.setAdapter(adapter);
        adapter.setSubscriptionList(loadSubscriptionList());
    }

    /**
     * A fixed list of six title and description entries for the adapter. It does not depend on the
     * subscription data.
     */
    public List<Banner> loadSubscriptionList() {
        List<Banner> bannerList = new ArrayList<>();
        bannerList.add(new Banner("OSHOPlay", "OSHO Talk series and playlist on various topics, plus music from the world of OSHO"));
        bannerList.add(new Banner("OSHO TV", "100+ Talks on video with one new video added each week"));
        bannerList.add(new Banner("iMeditate", "The most popular OSHO Active Meditations, plus the OSHO Evening Meetings"));
        bannerList.add(new Banner("OSHO Radio", "Listen to OSHO Talks in English or Hindi 24/7"));
        bannerList.add(new Banner("OSHO Zen Tarot", "Award winning Game of Zen"));
        bannerList.add(new Banner("OSHO Transformation Tarot", "60 Illustrated Parables for Everyday Life"));
        return bannerList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs once per return from PaymentOverDue, because the flag is cleared right
        // after the request starts. The callbacks may arrive after onResume has returned.
        if (isGoForPayment) {
            RelativeLayout prg = findViewById(R.id.progressBarLayout);
            prg.setVisibility(View.VISIBLE);
            iOSHO.getInstance().getRepository().fetchSubscriptions(new ServerFunctionsImpl.SubscriptionCallback() {
                @Override
                public void onValidSubscription() {
                    prg.setVisibility(View.GONE);
                    // Both the valid and invalid results use the same rule: leave when an Indian
                    // user no longer has a host URL. An error only hides the progress overlay.
                    if (iOSHO.getInstance().getHostUrl().isEmpty() && iOSHO.getInstance().isCountryIndia()) {

                        onBackPressed();
                    }
                }

                @Override
                public void onInvalidSubscription() {
                    prg.setVisibility(View.GONE);
                    if (iOSHO.getInstance().getHostUrl().isEmpty() && iOSHO.getInstance().isCountryIndia()) {

                        onBackPressed();
                    }
                }

                @Override
                public void onError(Config.ErrorType error, String errorMessage) {
                    prg.setVisibility(View.GONE);
                }
            });
            isGoForPayment = false;
        }
    }
}
