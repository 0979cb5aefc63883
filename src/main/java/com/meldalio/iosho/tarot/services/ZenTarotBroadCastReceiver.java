/*
 * Posts a daily-style Zen tarot reminder notification whenever its broadcast arrives and reminders
 * are enabled for that app. It picks a random card index and, when the card count can be read,
 * avoids one excluded index and the index shown last time. Tapping the notification opens
 * MainPage, which receives extras naming the tarot module, the Zen app and the chosen card index.
 * Any exception while building the notification is swallowed, so a failure simply means no
 * notification is shown.
 */
package com.meldalio.iosho.tarot.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.iOSHO;

import java.util.Random;

public class ZenTarotBroadCastReceiver extends BroadcastReceiver {
    String TAG = "BroadcastR_ZEN";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Catching everything keeps the receiver from crashing the app process; a failed reminder
        // is silently skipped.
        try {
            showNotification(context, intent);
        }catch (Exception e){}
    }
    private void showNotification(Context context, Intent intent){
        if (TarotDataService.getInstance().isReminderEnabled(Config.App.ZT)) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8.0; the builder below posts to this
            // same "Tarot" channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("Tarot","tarot_reminder", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("iOSHO Tarot Notification channel");
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // When the card count can be read, draws again until the index is neither 14 nor the
            // last index shown. The accepted index is then stored so the next reminder shows a different card.
            int index = generateRandomNumber(context,"zen");
            boolean isExist = TarotDataService.getInstance().isCardCountAvailable(context,"zen");
            while (isExist) {
                if (index == 14) {
                    index = generateRandomNumber(context,"zen");
                } else {
                    if (index == iOSHO.getInstance().getZenNotificationLastIndex()) {
                        index = generateRandomNumber(context,"zen");
                    } else {
                        iOSHO.getInstance().setZenNotificationLastIndex(index);
                        isExist = false;
                    }
                }
            }
            // These extras tell MainPage to open the tarot module on the Zen app at the chosen
            // card.
            Intent myIntent = new Intent(context, MainPage.class);
            Bundle bundle = new Bundle();
            bundle.putString("module", "tarot");
            bundle.putString("tarotApp", "zen");
            bundle.putBoolean("notification", true);
            bundle.putInt("cardIndex", index);
            myIntent.putExtras(bundle);
            myIntent.setAction("com.meldalio.ACTION_NOTIFICATION_1");
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 together with FLAG_UPDATE_CURRENT reuses one pending intent and
            // refreshes its extras, so a tap always opens the latest card index. FLAG_IMMUTABLE is
            // required from Android 12.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Tarot")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            String msg = context.getString(R.string.notification_zen_tarot_msg);
            builder.setContentText(msg);
            Notification notification = builder.build();
            // A fixed id means a new reminder replaces an earlier unread one instead of stacking
            // with it.
            notificationManager.notify(6061, notification);
        }
    }
    private int generateRandomNumber(Context context,String app){
        try {
            Random r = new Random();
            // The card total comes from an integer resource chosen by app name. nextInt returns a
            // value from 0 to total-1, for example 0..21 when the total is 22. A missing resource
            // or a total of 0 or less throws, and the catch returns 1.
            int total = context.getResources().getInteger(TarotDataService.getInstance().getTotalCardNumber(app));
            int index = r.nextInt(total);
            if (index >= 0 && index < total) {
                return index;
            } else {
                return 1;
            }
        }catch (Exception e){
            return 1;
        }
    }
}
