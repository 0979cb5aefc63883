/*
 * Plain mutable bean with a no-arg constructor, filled and read one field at a time through its
 * setters and getters. The next-subscription fields have the same names as the fields of
 * SubscriptionData.
 */
package com.meldalio.iosho.common.subscription.model;

/**
 * Row of the SubscriptionPurchase table: a purchase or gift code waiting to be registered with the
 * server. An id of 0 means the row is not stored yet.
 */
public class SubscriptionPurchase {

    private int id;
    /**
     * Together with purchaseToken and orderId, this identifies the store purchase that the row
     * stands for.
     */
    private String sku;
    private String purchaseToken;
    /**
     * A long, unlike the other fields, so it holds the store's numeric time value; it is 0 until
     * set.
     */
    private long purchaseTime;
    private String userId;
    private String orderId;
    /**
     * Free text; this class puts no rule on which values it may hold.
     */
    private String actionType;
    /**
     * Set for gift-code rows; for a plain purchase it can stay null.
     */
    private String couponCode;
    /**
     * The field is named isNextSubscription, but its accessors are isNextSubscription and
     * setNextSubscription, so accessor-based tools see the property as nextSubscription.
     */
    private boolean isNextSubscription;
    private String nextSubscriptionType;
    private String nextSubscriptionId;
    private String nextSubscriptionStartDate;
    private String nextSubscriptionEndDate;
    private String nextAppTransactionId;

    /**
     * All strings start null, id and purchaseTime start at 0, and the flag starts false.
     */
    public SubscriptionPurchase() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public boolean isNextSubscription() {
        return isNextSubscription;
    }

    public void setNextSubscription(boolean nextSubscription) {
        // Assigns the field without "this."; this works because the parameter name differs from
        // the field name.
        isNextSubscription = nextSubscription;
    }

    public String getNextSubscriptionType() {
        return nextSubscriptionType;
    }

    public void setNextSubscriptionType(String nextSubscriptionType) {
        this.nextSubscriptionType = nextSubscriptionType;
    }

    public String getNextSubscriptionId() {
        return nextSubscriptionId;
    }

    public void setNextSubscriptionId(String nextSubscriptionId) {
        this.nextSubscriptionId = nextSubscriptionId;
    }

    public String getNextSubscriptionStartDate() {
        return nextSubscriptionStartDate;
    }

    public void setNextSubscriptionStartDate(String nextSubscriptionStartDate) {
        this.nextSubscriptionStartDate = nextSubscriptionStartDate;
    }

    public String getNextSubscriptionEndDate() {
        return nextSubscriptionEndDate;
    }

    public void setNextSubscriptionEndDate(String nextSubscriptionEndDate) {
        this.nextSubscriptionEndDate = nextSubscriptionEndDate;
    }

    public String getNextAppTransactionId() {
        return nextAppTransactionId;
    }

    public void setNextAppTransactionId(String nextAppTransactionId) {
        this.nextAppTransactionId = nextAppTransactionId;
    }
}
