package com.meldalio.iosho.common.subscription.pages;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.common.collect.ImmutableList;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.subscription.model.SkuError;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;
import com.meldalio.iosho.common.subscription.services.BillingUtilities;
import com.meldalio.iosho.iOSHO;

import java.util.List;
import java.util.Map;

/**
 * This is mostly a data-binding wrapper around BillingClientLifecycle. It will be used by
 * Data-aware UI components, which only needs to observe LiveData.
 * The role of this class is to make it easier to supply UI with LiveData and to handle users'
 * clicks when one of the SKU buttons is clicked.
 */
public class BillingViewModel extends AndroidViewModel {

    private static final String SKU_SUBSCRIPTION_MONTHLY = "monthly2020";
    private static final String SKU_SUBSCRIPTION_ANNUAL = "annual2020";

    public SingleLiveEvent<BillingFlowParams> buyEvent = new SingleLiveEvent<>();

    public SingleLiveEvent<String> openPlayStoreSubscriptionsEvent = new SingleLiveEvent<>();

    /**
     * Data sources
     */
    private final MutableLiveData<List<Purchase>> purchases =
            iOSHO.getInstance().getBillingClientLifecycle().purchases;

    /**
     * Like purchases above, this and the fields below are the same LiveData objects held by the
     * app-wide billing client lifecycle and repository. Values posted there reach observers of
     * this view model, which creates none of them.
     */
    private final MutableLiveData<java.util.Map<String, ProductDetails>> skusWithSkuDetails =
            iOSHO.getInstance().getBillingClientLifecycle().skusWithSkuDetails;

    private final LiveData<List<SubscriptionStatus>> subscriptions = iOSHO.getInstance().getRepository().getSubscriptions();

    private final MutableLiveData<SkuError> skuError = iOSHO.getInstance().getBillingClientLifecycle().skuError;

    public BillingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * When the UI is connected, it can simply observe the SkuDetails list.
     */
    public LiveData<java.util.Map<String, ProductDetails>> getSkuDetails() {
        return skusWithSkuDetails;
    }

    public LiveData<SkuError> onSkuError() {
        return skuError;
    }

    /**
     * Both buy methods choose between opening Play Store subscriptions and starting a purchase,
     * based on which of the two SKUs the device purchases already contain. The event carries the
     * SKU the user tapped.
     */
    public void buyMonthly() {

        boolean hasMonthly = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), SKU_SUBSCRIPTION_MONTHLY);
        boolean hasAnnual = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), SKU_SUBSCRIPTION_ANNUAL);
        Log.d("Billing", "hasMonthly: " + hasMonthly + ", hasAnnual: " + hasAnnual);
        if (hasMonthly && hasAnnual) {
            // The user needs to cancel their annual subscription.
            // If the user isn't listening, they may think the button does nothing,
            // so at least go open Play Store Subscriptions!
            openPlayStoreSubscriptionsEvent.postValue(SKU_SUBSCRIPTION_MONTHLY);
        } else if (hasMonthly && !hasAnnual) {
            // Already subscribed monthly: open Play Store Subscriptions.
            openPlayStoreSubscriptionsEvent.postValue(SKU_SUBSCRIPTION_MONTHLY);
        } else if (!hasMonthly && hasAnnual) {
            // User wants to downgrade.
            buy(SKU_SUBSCRIPTION_MONTHLY, SKU_SUBSCRIPTION_ANNUAL);
        } else {
            // !hasMonthly && !hasAnnual
            // Purchase a monthly subscription.
            buy(SKU_SUBSCRIPTION_MONTHLY, null);
        }
    }


    public void buyAnnual()  {
        boolean hasMonthly = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), SKU_SUBSCRIPTION_MONTHLY);
        boolean hasAnnual = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), SKU_SUBSCRIPTION_ANNUAL);
        Log.d("Billing", "hasMonthly: " + hasMonthly + ", hasAnnual: " + hasAnnual);

        if (hasMonthly && hasAnnual) {
            // The user needs to cancel their monthly subscription.
            // If the user isn't listening, they may think the button does nothing,
            // so at least go open Play Store Subscriptions!
            openPlayStoreSubscriptionsEvent.postValue(SKU_SUBSCRIPTION_ANNUAL);
        } else if (!hasMonthly && hasAnnual) {
            // Already subscribed annually: open Play Store Subscriptions.
            openPlayStoreSubscriptionsEvent.postValue(SKU_SUBSCRIPTION_ANNUAL);
        }
        else if (hasMonthly && !hasAnnual) {
            // User wants to upgrade.
            buy(SKU_SUBSCRIPTION_ANNUAL, SKU_SUBSCRIPTION_MONTHLY);
        } else {
            // !hasMonthly && !hasAnnual
            // Purchase an annual subscription.
            buy(SKU_SUBSCRIPTION_ANNUAL, null);
        }

    }

    /**
     * Unlike buyAnnual, this skips the device ownership checks and calls buy directly. buy still
     * refuses if annual is already owned, and keeps monthly as the replaced SKU only if it passes
     * isOldSkuReplaceable.
     */
    public void buyUpgrade() {
        buy(SKU_SUBSCRIPTION_ANNUAL, SKU_SUBSCRIPTION_MONTHLY);
    }

    /**
     * Mirror of buyUpgrade: monthly replaces annual, with the same checks left to buy.
     */
    public void buyDowngrade() {
        buy(SKU_SUBSCRIPTION_MONTHLY, SKU_SUBSCRIPTION_ANNUAL);
    }

    /**
     * @param sku  The sku that the user wants to purchase
     * @param oldSku The sku that user wants to replace (null if there is none)
     */
    private void buy(String sku, String oldSku) {
        // A purchase goes ahead only when the SKU is on neither the server nor the device. The
        // three branches below log and return, so no buyEvent is posted and the UI receives
        // nothing.
        boolean isSkuOnServer = BillingUtilities.serverHasSubscription(subscriptions.getValue(), sku);
        boolean isSkuOnDevice = BillingUtilities.deviceHasGooglePlaySubscription(purchases.getValue(), sku);
        Log.d("Billing", sku + " - isSkuOnServer: " + isSkuOnServer +", isSkuOnDevice: " + isSkuOnDevice);
        if (isSkuOnDevice && isSkuOnServer) {
            // Server says we already own it, and so does the Google Play Store.
            // So, don't let the user buy it again.
            Log.e("Billing", "You cannot buy a SKU that is already owned: " + sku +
                    "This is an error in the application trying" +
                    " to use Google Play Billing.");
            return;
        } else if (isSkuOnDevice && !isSkuOnServer) {
            // This can be caused by a failure to register the subscription on the server.
            Log.e("Billing", "The Google Play Billing Library APIs indicate that" +
                    "this SKU is already owned, but the purchase token is not " +
                    "registered with the server. There might be an issue registering the " +
                    "purchase token.");
            return;
        } else if (!isSkuOnDevice && isSkuOnServer) {
            Log.w("Billing", "WHOA! The server says that the user already owns this item: " + sku + ". " +
                    "This could be from another Google account. You should warn the user that" +
                    " they are trying to buy something from Google Play that they " +
                    "might already have access to from another purchase, possibly from a" +
                    " different Google account on another device." +
                    "\nYou can choose to block this purchase.\nIf you are able to cancel " +
                    "the existing subscription on the server, you should allow the user " +
                    "to subscribe with Google Play, and then cancel the subscription after " +
                    "this new subscription is complete. This will allow the user to seamlessly " +
                    "transition their payment method from an existing payment method " +
                    "to this Google Play account.");
            return;
        }

        // If we need to specify which subscription is being replaced, it is stored here.
        // If it is null, no subscription is being upgraded or downgraded.
        // There are a couple states:
        // - oldSku is null: make sure that we don't specify an old Sku for
        //   the oldPurchase token.
        // - oldSku equals sku. User is re-subscribing.
        // - oldSku != sku: specify the old purchase token to replace.

        String oldPurchaseToken = null;
        // An old SKU that fails this check does not block the purchase. It is dropped and the
        // purchase proceeds as a regular one with no replacement.
        if (!isOldSkuReplaceable(subscriptions.getValue(), purchases.getValue(), oldSku)) {
            // Server hasn't registered the old SKU, it can't be replaced, or it does
            // not exist on the device.
            oldSku = null;
        }

        // Logging only; the branch taken here does not change the billing params.
        if (sku.equals(oldSku)) {
            Log.i("Billing", "Re-subscribe.");
        } else if (SKU_SUBSCRIPTION_ANNUAL.equals(sku) && SKU_SUBSCRIPTION_MONTHLY.equals(oldSku)) {
            Log.i("Billing", "Upgrade!");
        } else if (SKU_SUBSCRIPTION_MONTHLY.equals(sku) && SKU_SUBSCRIPTION_ANNUAL.equals(oldSku)) {
            Log.i("Billing", "Downgrade...");
        } else {
            Log.i("Billing", "Regular purchase.");
        }

        // Get the ProductDetails, which includes price, title, and description.
        ProductDetails details = skusWithSkuDetails.getValue() == null ? null : skusWithSkuDetails.getValue().get(sku);

        if (details == null) {
            Log.e("Billing", "Could not find SkuDetails to make purchase.");
            return;
        }
        // Always uses the first subscription offer of the product and its offer token.
        ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = details.getSubscriptionOfferDetails().get(0);
        String offerToken = subscriptionOfferDetails.getOfferToken();


        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParams = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(offerToken).build());
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams);


        // Profile and account ids are attached only when Utils.validStr accepts them; otherwise
        // the flow is built without them.
        if (Utils.validStr(iOSHO.getInstance().getOshoPlayUserId())) {
            builder.setObfuscatedProfileId(iOSHO.getInstance().getOshoPlayUserId());
        }
        if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            builder.setObfuscatedAccountId(iOSHO.getInstance().getUserId_2());
        }

        // If oldSku equals sku, then we are re-subscribing, so we shouldn't
        // attempt to upgrade or downgrade from sku to sku.
        if (oldSku != null && !oldSku.equals(sku)) {
            Purchase oldPurchase = BillingUtilities.getPurchaseForSku(purchases.getValue(), oldSku);
            // Once a replacement is intended, a missing device purchase for oldSku aborts the
            // whole purchase instead of falling back to a regular one.
            if (oldPurchase == null) {
                Log.e("Billing","Could not find oldPurchase token.");
                return;
            }
            oldPurchaseToken = oldPurchase.getPurchaseToken();

            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams  = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken)
                    .build();
            builder.setSubscriptionUpdateParams(subscriptionUpdateParams);
        }

        BillingFlowParams billingParams = builder.build();

        // postValue hands the value over to the main thread, so buy may run on any thread.
        buyEvent.postValue(billingParams);

    }

    /**
     * Returns true if the oldSku is subscribed on the server and on this device.
     * If we don't know that oldSku has been registered on the server, we can't allow
     * users to downgrade from it because it could be a pre-paid subscription.
     *
     * The only time we allow upgrading or downgrading is when oldSku is registered
     * on the server and this device.
     */
    private boolean isOldSkuReplaceable(List<SubscriptionStatus> serverSubscriptions, List<Purchase> devicePurchases, String oldSku) {
        // Checks run in order: device, then server, then ownership by another account. This
        // returns true only when oldSku is non-null and passes all three.
        if (oldSku == null) return false;
        boolean isSkuOnServer = BillingUtilities.serverHasSubscription(serverSubscriptions,oldSku);
        boolean isSkuOnDevice = BillingUtilities.deviceHasGooglePlaySubscription(devicePurchases, oldSku);

        if (!isSkuOnDevice) {
            // A user is requesting to downgrade or upgrade an item they don't already own?
            // This is an application bug.
            Log.e("Billing", "You cannot replace a SKU that is NOT already owned: " + oldSku +
                    "This is an error in the application trying" +
                    " to use Google Play Billing.");
            return false;
        }

        if (!isSkuOnServer) {
            // The old SKU hasn't been registered on the server yet, so refuse to
            // upgrade or downgrade from this SKU.
            Log.i("Billing", "Refusing to replace the old SKU because it is not registered with the"
                    + " server. Instead just buy the new SKU as an original purchase. The old "
                    + "SKU might already be owned by a different app account, and we should not "
                    + "transfer the subscription without user permission.");
            return false;
        }

        SubscriptionStatus status = BillingUtilities.getSubscriptionForSku(serverSubscriptions, oldSku);
        // A missing server status for oldSku does not block replacement; only a status with
        // subAlreadyOwned set does.
        if (!(status == null) && status.subAlreadyOwned) {
            // This user already owns the requested subscription on another account.
            Log.i("Billing", "The old subscription is used by a different app account. " +
                    "However, it was paid for by the same Google account that is on this" +
                    " device.");
            return false;
        }
        return true;
    }

}
