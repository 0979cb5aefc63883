/*
 * Callback that receives a download's id and its new DownloadStatus.
 */
package com.meldalio.iosho.iMeditate.models;

public interface DownloadObserver {
    void onStatusChanged(String downloadId, DownloadStatus status);
}
