/*
 * Callback contract for a download: success or failure, no details.
 */
package com.meldalio.iosho.oshoplay.services;

public interface DownloadCallBack {
    void onSuccess();
    void onFailure();
}
