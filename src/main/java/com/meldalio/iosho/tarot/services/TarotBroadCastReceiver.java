/*
 * Shows a tarot reminder notification when a broadcast arrives, but only if the TT reminder is
 * switched on in TarotDataService. It draws a random card index for the "trans" module and avoids
 * the excluded indexes and the index iOSHO kept from the previous reminder. That index goes, with
 * module extras, into a tap intent that opens MainPage.
 */
package com.meldalio.iosho.tarot.services;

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

public class TarotBroadCastReceiver extends BroadcastReceiver {

    String TAG = "BroadcastR_TT";

    @Override
    public void onReceive(Context context, final Intent intent) {
        try {
            showNotification(context, intent);

        } catch (Exception e) {
        }

    }

    private void showNotification(Context context, Intent intent) {
        if (TarotDataService.getInstance().isReminderEnabled(Config.App.TT)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;

            // Notification channels exist only from Android O on; on older versions the channel id
            // passed to the builder below is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "Tarot";
                NotificationChannel channel = new NotificationChannel(channelId, "tarot_reminder",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("iOSHO Tarot Notification channel");
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }


            // When the card count can be read, redraws until the index is none of 3, 44 or 51 and
            // differs from the last index shown, so the same card never appears twice in a row.
            // The accepted index is stored for the next reminder.
            int originalNotification = generateRandomNumber(context, "trans");
            // When this is false the loop is skipped and the first draw is shown as is; that draw
            // is 1 if the count could not be read.
            boolean tryAgain = TarotDataService.getInstance().isCardCountAvailable(context, "trans");
            while (tryAgain) {
                if (originalNotification == 3 || originalNotification == 44 || originalNotification == 51) {
                    originalNotification = generateRandomNumber(context, "trans");
                } else {
                    if (originalNotification == iOSHO.getInstance().getTransNotificationLastIndex()) {
                        originalNotification = generateRandomNumber(context, "trans");
                    } else {
                        iOSHO.getInstance().setTransNotificationLastIndex(originalNotification);
                        tryAgain = false;
                    }
                }
            }

            // MainPage reads these extras to open the tarot module on the chosen card.
            Intent intent2 = new Intent(context, MainPage.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("module", "tarot");
            bundle1.putString("tarotApp", "trans");
            bundle1.putBoolean("notification", true);
            bundle1.putInt("cardIndex", originalNotification);

            intent2.putExtras(bundle1);
            intent2.setAction("com.meldalio.ACTION_NOTIFICATION_2");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras, so tapping any reminder opens the most recently drawn card; FLAG_IMMUTABLE
            // is required when targeting Android 12 and later.
            PendingIntent pi = PendingIntent.getActivity(context, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // "Tarot" must match the channel id created above for the notification to appear on
            // Android O and later.
            mBuilder = new NotificationCompat.Builder(context, "Tarot")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(pi)
                    .setAutoCancel(true);

            mBuilder.setContentText(context.getString(R.string.notification_trans_tarot_msg));
            // The fixed id 6062 makes each new reminder replace the previous one instead of
            // stacking.
            notificationManager.notify(6062, mBuilder.build());
        }
    }

    /**
     * Reads the module's card count n from an integer resource and returns Random.nextInt(n), so n
     * = 10 gives 0 to 9. Any exception, including nextInt rejecting an n of zero or less, returns
     * 1.
     */
    private int generateRandomNumber(Context context, String module) {
        try {
            Random random = new Random();
            int n = context.getResources().getInteger(TarotDataService.getInstance().getTotalCardNumber(module));
            int result = random.nextInt(n);
            if (result >= 0 && result < n) {
                return result;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }
}
