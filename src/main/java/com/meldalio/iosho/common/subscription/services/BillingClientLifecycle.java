/*
 * Play Billing results reach the app only through LiveData fields. connect() builds one
 * BillingClient and starts it. onBillingSetupFinished then fills skusWithSkuDetails, purchases and
 * purchaseResult, or posts skuError. A purchase started with launchBillingFlow comes back through
 * onPurchasesUpdated as a one-time event. Every public entry point that finds the client not ready
 * calls connect() and returns, so the work it asked for happens only after setup succeeds. Values
 * are set with postValue, so the callbacks may run on any thread and observers still get them on
 * the main thread.
 */
package com.meldalio.iosho.common.subscription.services;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.meldalio.iosho.common.subscription.model.SkuError;
import com.meldalio.iosho.common.subscription.pages.SingleLiveEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one connection to Play Billing. It connects when its first lifecycle owner is created,
 * then loads the two subscription products and the purchases the store holds for this device.
 * Purchases are not verified here: the server validates them when they are registered.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener {

    private static final String TAG = "BillingLifecycle";
    /**
     * Ids of the two subscription products requested in querySkuDetails; skusWithSkuDetails is
     * keyed by these same ids, so pages look up prices with them.
     */
    private static final String SKU_SUBSCRIPTION_MONTHLY = "monthly2020";
    private static final String SKU_SUBSCRIPTION_ANNUAL = "annual2020";

    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null INSTANCE also sees its fields written.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /**
     * Store purchases of this device, from the last query or purchase.
     */
    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    /**
     * Product details keyed by product id.
     */
    public MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();

    /**
     * Posted when setup fails or when the product query fails; a failed purchase query only logs
     * and does not post here.
     */
    public MutableLiveData<SkuError> skuError = new MutableLiveData<>();

    /**
     * True once the client is connected.
     */
    public MutableLiveData<Boolean> billingClientEvent = new MutableLiveData<>();

    /**
     * Purchases just made through the billing flow, handed once.
     */
    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();

    /**
     * True when the user left the billing flow without buying, handed once.
     */
    public SingleLiveEvent<Boolean> onSubscriptionCanceled = new SingleLiveEvent<>();

    /**
     * Result of each purchase query and of each purchase made.
     */
    public MutableLiveData<List<Purchase>> purchaseResult = new MutableLiveData<>();

    /**
     * The Application, not an Activity, is kept, so the single instance does not hold on to any
     * screen.
     */
    private final Application app;
    /**
     * Null until the first connect(), then reused for the life of the instance; it is never set
     * back to null.
     */
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * The Application passed in is used only by the call that creates the instance; every later
     * call returns that instance and ignores its argument.
     */
    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Every owner it observes replays ON_CREATE, so it connects only when not yet connected.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        connect();
    }

    /**
     * The builder runs once; after that only the connection is restarted, for example after
     * onBillingServiceDisconnected left the client not ready. The outcome arrives in
     * onBillingSetupFinished.
     */
    private void connect() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(app)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // Only after a successful setup are both queries run, so billingClient is non-null and
        // ready when they use it; on failure billingClientEvent is not changed and the debug
        // message goes to skuError.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClientEvent.postValue(true);
            querySkuDetails();
            queryPurchases();
        } else {
            skuError.postValue(new SkuError(billingResult.getDebugMessage()));
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // No reconnect is tried here; the next onCreate, queryPurchases or launchBillingFlow call
        // reconnects.
        billingClientEvent.postValue(false);
    }

    /**
     * The map is rebuilt from scratch on each success, so a product the store does not return is
     * simply absent. For example, if only the annual product comes back, the map has one entry. On
     * failure the previous map stays as it was.
     */
    private void querySkuDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : new String[]{SKU_SUBSCRIPTION_MONTHLY, SKU_SUBSCRIPTION_ANNUAL}) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Map<String, ProductDetails> details = new HashMap<>();
                for (ProductDetails productDetails : productDetailsList) {
                    details.put(productDetails.getProductId(), productDetails);
                }
                skusWithSkuDetails.postValue(details);
            } else {
                skuError.postValue(new SkuError(billingResult.getDebugMessage()));
            }
        });
    }

    /**
     * Asks the store for this device's subscriptions; before the client is connected, it connects
     * and the query follows the connection.
     */
    public void queryPurchases() {
        // The query is not queued: connect() starts setup, and onBillingSetupFinished runs
        // queryPurchases again once it succeeds.
        if (billingClient == null || !billingClient.isReady()) {
            connect();
            return;
        }
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (billingResult, purchasesList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The same list goes to purchases and purchaseResult; on failure both keep
                        // their previous values.
                        purchases.postValue(purchasesList);
                        purchaseResult.postValue(purchasesList);
                    } else {
                        Log.e(TAG, "queryPurchases: " + billingResult.getDebugMessage());
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchasesList) {
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + billingResult.getDebugMessage());
        // postValue reaches SingleLiveEvent.setValue on the main thread, so purchaseUpdateEvent
        // hands this list to its observer once, while purchases and purchaseResult keep it.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchasesList != null) {
            purchases.postValue(purchasesList);
            purchaseUpdateEvent.postValue(purchasesList);
            purchaseResult.postValue(purchasesList);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Response codes other than OK and USER_CANCELED are only logged above; no LiveData
            // changes for them.
            onSubscriptionCanceled.postValue(true);
        }
    }

    /**
     * Opens the store's purchase screen; the result arrives in onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The purchase screen is not opened and the request is not kept: the caller gets
        // SERVICE_DISCONNECTED and must try again once billingClientEvent turns true.
        if (billingClient == null || !billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
            connect();
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        Log.d(TAG, "launchBillingFlow: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // This code only tells whether the screen opened; whether anything was bought comes later
        // through onPurchasesUpdated.
        return billingResult.getResponseCode();
    }
}
