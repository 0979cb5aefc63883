/*
 * A plain mutable holder for a purchase token, the subscription id it belongs to and a query time,
 * set and read through unvalidated accessors.
 */
package com.meldalio.iosho.common.subscription.model;

public class PurchaseReceipt {

    private String purchaseToken;
    /**
     * Stays 0 until setQueryTime is called; this class fixes no unit.
     */
    private long queryTime;
    private String subscriptionId;
	
	public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }
}
