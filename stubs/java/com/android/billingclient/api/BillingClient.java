// Stand-in for Google Play Billing Library 5+ (com.android.billingclient.api.BillingClient): a store that lists the app's subscriptions and sells none.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Lists the subscriptions the app names (monthly2020, annual2020 with a 7-day free phase). No
 * purchase is owned and every purchase flow ends USER_CANCELED: this device cannot pay. Only test
 * code in this package may switch to paid with setPaidForTest; then a flow buys the product.
 * Answers come on the main looper.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";

        private ProductType() {}
    }

    private static final List<ProductDetails> CATALOGUE = Arrays.asList(
            subscription("monthly2020", new ProductDetails.PricingPhase("$9.99", 9_990_000L, "USD")),
            subscription("annual2020", new ProductDetails.PricingPhase("Free", 0L, "USD"),
                    new ProductDetails.PricingPhase("$59.99", 59_990_000L, "USD")));
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean paidForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** TEST HOOK, for test code only: true makes purchase flows succeed. */
    static void setPaidForTest(boolean paid) {
        paidForTest = paid;
        if (!paid) OWNED.clear();
    }

    /**
     * The context is ignored in this stub, unlike the library, which needs it to connect to the
     * Play billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here. In the library, build() throws if this was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds even with a null listener, where the library's build() throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The connection always succeeds here, on the next main-looper turn, and
     * onBillingServiceDisconnected is never called. The library connects to the real billing
     * service.
     */
    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        handler.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (ready) {
                for (QueryProductDetailsParams.Product p : params.productList) {
                    for (ProductDetails d : CATALOGUE) {
                        if (d.getProductId().equals(p.productId) && d.getProductType().equals(p.productType)) found.add(d);
                    }
                }
            }
            listener.onProductDetailsResponse(readyResult(), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        handler.post(() -> listener.onQueryPurchasesResponse(readyResult(),
                ready && ProductType.SUBS.equals(params.productType) ? new ArrayList<>(OWNED) : new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return readyResult();
        handler.post(() -> {
            if (!paidForTest) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            if (params.subscriptionUpdateParams != null) {
                OWNED.removeIf(p -> p.getPurchaseToken().equals(params.subscriptionUpdateParams.oldPurchaseToken));
            }
            Purchase purchase = new Purchase(params.productDetailsParamsList.get(0).productDetails.getProductId(),
                    UUID.randomUUID().toString(), "GPA.TEST-" + UUID.randomUUID(), System.currentTimeMillis(),
                    params.obfuscatedAccountId);
            OWNED.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return result(BillingResponseCode.OK, "");
    }

    private BillingResult readyResult() {
        return ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static ProductDetails subscription(String id, ProductDetails.PricingPhase... phases) {
        return new ProductDetails(id, ProductType.SUBS, Collections.singletonList(
                new ProductDetails.SubscriptionOfferDetails(id + "-offer", new ProductDetails.PricingPhases(Arrays.asList(phases)))));
    }
}
