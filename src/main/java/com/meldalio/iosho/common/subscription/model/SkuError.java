package com.meldalio.iosho.common.subscription.model;

/**
 * Why the subscription products could not be loaded from the store.
 */
public class SkuError {

    private String message;

    public SkuError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
