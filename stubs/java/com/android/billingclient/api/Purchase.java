// Stand-in for Google Play Billing Library 5+ (com.android.billingclient.api.Purchase): a purchase the stand-in store made.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the library's Purchase, this stub has no purchase state, acknowledgement, signature or
 * JSON getters.
 */
public class Purchase {

    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime;
    private final String accountId;

    Purchase(String productId, String purchaseToken, String orderId, long purchaseTime, String accountId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.accountId = accountId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
