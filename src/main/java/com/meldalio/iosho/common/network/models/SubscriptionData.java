/*
 * Gson model that is filled through its setters to build request bodies and read through its
 * getters from replies. Each JSON key comes from its @SerializedName, so a Java field can be
 * renamed without changing the wire format. A key missing from a reply leaves the field at its
 * Java default: null for objects, false for the boolean.
 */
package com.meldalio.iosho.common.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subscription of a user: sent to register or update it, and returned by the status check.
 * Dates are text in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
 */
public class SubscriptionData {

    /**
     * There is no getter, so Java code only sets this value for sending; Gson can still fill it
     * from a reply, because it works on the fields directly.
     */
    @SerializedName("oshoUserId")
    @Expose
    private String oshoUserId;
    /**
     * The Java name is used as it stands; only the annotation decides the JSON key
     * "appTransactionId".
     */
    @SerializedName("appTransactionId")
    @Expose
    private String appTransctionId;
    @SerializedName("appUserId")
    @Expose
    private String appUserId;
    @SerializedName("subscriptionId")
    @Expose
    private String subscriptionId;
    @SerializedName("subscriptionMode")
    @Expose
    private String subscriptionMode;
    /**
     * Text here, whereas CommonApiResponse's own status is an int.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("subscriptionName")
    @Expose
    private String subscriptionName;
    @SerializedName("subscriptionType")
    @Expose
    private String subscriptionType;
    @SerializedName("subscriptionStartDate")
    @Expose
    private String subscriptionStartDate;
    @SerializedName("subscriptionEndDate")
    @Expose
    private String subscriptionEndDate;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Boxed, so it stays null until set. Gson by default leaves null fields out of the JSON it
     * writes, so a request without a coupon sends no couponTypeId key.
     */
    @SerializedName("couponTypeId")
    @Expose
    private Integer couponTypeId;
    /**
     * This field and paymentMethod have getters but no setters, so they only come in from replies.
     */
    @SerializedName("couponTypeName")
    @Expose
    private String couponTypeName;
    @SerializedName("couponCode")
    @Expose
    private String couponCode;
    @SerializedName("paymentMethod")
    @Expose
    private String paymentMethod;
    /**
     * This is a primitive, so it is never null: a reply without the key reads as false, and every
     * request sends it, false included.
     */
    @SerializedName("isNextSubscription")
    @Expose
    private boolean nextSubscription;
    @SerializedName("nextSubscriptionType")
    @Expose
    private String nextSubscriptionType;
    @SerializedName("nextSubscriptionId")
    @Expose
    private String nextSubscriptionId;
    @SerializedName("nextSubscriptionStartDate")
    @Expose
    private String nextSubscriptionStartDate;
    @SerializedName("nextSubscriptionEndDate")
    @Expose
    private String nextSubscriptionEndDate;
    @SerializedName("nextAppTransactionId")
    @Expose
    private String nextAppTransactionId;

    public void setOshoUserId(String oshoUserId) {
        this.oshoUserId = oshoUserId;
    }

    public void setAppTransctionId(String appTransctionId) {
        this.appTransctionId = appTransctionId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getSubscriptionMode() {
        return subscriptionMode;
    }

    public void setSubscriptionMode(String subscriptionMode) {
        this.subscriptionMode = subscriptionMode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getSubscriptionStartDate() {
        return subscriptionStartDate;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        this.subscriptionStartDate = subscriptionStartDate;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public void setSubscriptionEndDate(String subscriptionEndDate) {
        this.subscriptionEndDate = subscriptionEndDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The int argument is autoboxed into the Integer field, so this setter cannot set the field
     * back to null.
     */
    public void setCouponTypeId(int couponTypeId) {
        this.couponTypeId = couponTypeId;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isNextSubscription() {
        return nextSubscription;
    }

    public void setNextSubscription(boolean nextSubscription) {
        this.nextSubscription = nextSubscription;
    }

    public String getNextSubscriptionType() {
        return nextSubscriptionType;
    }

    public void setNextSubscriptionType(String nextSubscriptionType) {
        this.nextSubscriptionType = nextSubscriptionType;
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

    public void setNextSubscriptionEndDate(String nextSubscriptionEndDate) {
        this.nextSubscriptionEndDate = nextSubscriptionEndDate;
    }

    public void setNextAppTransactionId(String nextAppTransactionId) {
        this.nextAppTransactionId = nextAppTransactionId;
    }
}
