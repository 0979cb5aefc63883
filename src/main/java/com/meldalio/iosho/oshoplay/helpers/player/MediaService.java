/*
 * Runs playback as a foreground service. On each start command it makes sure the low-importance
 * playback channel exists, builds a notification from the current item and promotes the service
 * with it, and only then hands the command to the playlist base class. The manager comes from the
 * application singleton, so the service and the app share one playlist.
 */
package com.meldalio.iosho.oshoplay.helpers.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.meldalio.iosho.common.helpers.Utils$$ExternalSyntheticApiModelOutline0;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.MediaItem;

/**
 * The service the app-wide PlaylistManager keeps started while it plays. It holds the app in the
 * foreground with a notification naming the current item.
 */
public class MediaService extends BasePlaylistService<MediaItem, PlaylistManager> {
    /**
     * One fixed id, so each start replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "osho_play_playback";

    @Override
    protected PlaylistManager getPlaylistManager() {
        return iOSHO.getInstance().getPlaylistManager();
    }

    /**
     * Runs on every play, so the notification follows the current item.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    Utils$$ExternalSyntheticApiModelOutline0.m(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        // With no manager or no current item, the title and text fall back to empty strings.
        MediaItem item = getPlaylistManager() != null ? getPlaylistManager().getCurrentItem() : null;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(item != null ? item.getTitle() : "")
                .setContentText(item != null ? item.getArtist() : "")
                .build();
        // From Android Q the media-playback service type is passed along with the same id and
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Utils$$ExternalSyntheticApiModelOutline0.m(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // The base class sees the command only after the service is in the foreground.
        return super.onStartCommand(intent, flags, startId);
    }
}
