/*
 * States of a download: not started, in progress, done or failed.
 */
package com.meldalio.iosho.iMeditate.models;

public enum DownloadStatus {
    NOT_STARTED,
    DOWNLOADING,
    DOWNLOADED,
    FAILED
}
