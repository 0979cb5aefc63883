/*
 * Callback for deleting an offline talk; failure carries a message.
 */
package com.meldalio.iosho.oshoplay.services;

public interface OfflineTalkDeleteCallBack {
    void onSuccess();
    void onFailure(String message);
}
