package com.meldalio.iosho.common.subscription.model;

import com.google.gson.Gson;
import com.meldalio.iosho.common.network.models.SubscriptionData;

/**
 * Row of the subscriptions table. Fields are public because the DAO and the billing code read
 * them directly.
 */
public class SubscriptionStatus {

    public int primaryKey;
    public String subscriptionStatusJson;
    public boolean subAlreadyOwned;
    public boolean isLocalPurchase;
    public String sku;
    public String purchaseToken;
    public boolean isEntitlementActive;
    public boolean willRenew;
    public Long activeUntilMillisec;
    public boolean isFreeTrial;
    public boolean isGracePeriod;
    public boolean isAccountHold;

    public SubscriptionStatus() {
    }

    /**
     * Built only from a subscription the server reported as valid; sku is the server's
     * subscription id, and the whole record is kept as JSON.
     */
    public SubscriptionStatus(SubscriptionData data) {
        this.subscriptionStatusJson = new Gson().toJson(data);
        this.sku = data.getSubscriptionId();
        this.isEntitlementActive = true;
        this.isFreeTrial = "Trial".equals(data.getStatus());
    }
}
