/*
 * Each has-method is its get-method compared with null, and each get-method returns the first
 * match in list order, so with duplicates a later entry is never returned.
 */
package com.meldalio.iosho.common.subscription.services;

import com.android.billingclient.api.Purchase;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;

import java.util.List;

/**
 * Looks up a SKU in the store purchases of this device or in the subscriptions the server knows.
 * A null list holds nothing.
 */
public class BillingUtilities {

    public static boolean deviceHasGooglePlaySubscription(List<Purchase> purchases, String sku) {
        return getPurchaseForSku(purchases, sku) != null;
    }

    public static Purchase getPurchaseForSku(List<Purchase> purchases, String sku) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // A purchase can hold several products; it matches if any of them equals sku.
                if (purchase.getProducts().contains(sku)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static boolean serverHasSubscription(List<SubscriptionStatus> subscriptions, String sku) {
        return getSubscriptionForSku(subscriptions, sku) != null;
    }

    public static SubscriptionStatus getSubscriptionForSku(List<SubscriptionStatus> subscriptions, String sku) {
        if (subscriptions != null) {
            for (SubscriptionStatus subscription : subscriptions) {
                // sku must be non-null because equals is called on it; a row whose sku is null
                // never matches.
                if (sku.equals(subscription.sku)) {
                    return subscription;
                }
            }
        }
        return null;
    }
}
