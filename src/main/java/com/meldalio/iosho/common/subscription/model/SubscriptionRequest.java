package com.meldalio.iosho.common.subscription.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the subscription status check: the user and the store receipt last seen on the device.
 */
public class SubscriptionRequest {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("subscriptionId")
    @Expose
    private String subscriptionId;
    @SerializedName("appTransactionId")
    @Expose
    private String appTransactionId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setAppTransactionId(String appTransactionId) {
        this.appTransactionId = appTransactionId;
    }
}
