/*
 * Static one-line wrappers, each overload of m making a single platform call: building a
 * NotificationChannel or an AudioFocusRequest.Builder, setting a window's display-cutout mode, or
 * starting MediaService in the foreground with an explicit service type.
 */
package com.meldalio.iosho.common.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.AudioFocusRequest;
import android.view.WindowManager;

import com.meldalio.iosho.oshoplay.helpers.player.MediaService;

public final class Utils$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static AudioFocusRequest.Builder m(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static void m() {
    }

    public static void m(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    /**
     * Uses the startForeground overload that also takes a foreground service type bitmask, passing
     * all three arguments straight through.
     */
    public static void m(MediaService mediaService, int notificationId, Notification notification,
                         int foregroundServiceType) {
        mediaService.startForeground(notificationId, notification, foregroundServiceType);
    }
}
