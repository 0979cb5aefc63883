/*
 * Posts a No-Thought reminder notification when the broadcast arrives, but only if the app-wide
 * No-Thought setting is enabled at that moment. It creates the notification channel on Android O
 * and later and builds an intent that opens MainPage on its home module. It then shows a
 * notification that opens that page when tapped and dismisses itself.
 */
package com.meldalio.iosho.nothought.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.iOSHO;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d("BroadcastR_NOTHOUGHT", "onReceive: isEnable : " + iOSHO.getInstance().isNothoughtEnable());
            if (iOSHO.getInstance().isNothoughtEnable()) {
                String channelId = "NoThoghtDailyNotification";

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from Android O on. There the channel must be registered
                // before notify, and registering the same id again reuses the existing channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(channelId, "No-Thought Reminder", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription("iOSHO No-Thought Notification Channel");
                    mChannel.enableLights(true);
                    notificationManager.createNotificationChannel(mChannel);
                }

                Intent notificationIntent = new Intent(context, MainPage.class);
                Bundle bundle = new Bundle();
                bundle.putString("module", "home");
                bundle.putBoolean("notification", true);
                notificationIntent.putExtras(bundle);
                // The custom action, together with request code 3, keeps this PendingIntent apart
                // from others aimed at MainPage, and FLAG_UPDATE_CURRENT refreshes the extras of
                // an existing one.
                notificationIntent.setAction("com.meldalio.ACTION_NOTIFICATION_3");

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 3,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Log.d("BroadcastR_NOTHOUGHT", "onReceive: App Intent receive");

                // The fixed id 1550 means each new alarm replaces the previous reminder instead of
                // stacking another.
                notificationManager.notify(1550, new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("iOSHO No-Thought")
                        .setContentText("You have new No-Thought for the Day")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build());
            }
        } catch (Exception ignored) {
        }
    }
}
