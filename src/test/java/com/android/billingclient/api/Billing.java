package com.android.billingclient.api;

/** Test side of the billing stand-in: only test code may let this device pay. */
public final class Billing {
    private Billing() {
    }

    public static void paid(boolean paid) {
        BillingClient.setPaidForTest(paid);
    }
}
