/*
 * Re-arms the app's reminder alarms when the device finishes booting. It checks the reminder flag
 * of each of the two tarot apps in TarotDataService and, if set, schedules that app's alarm
 * through AlarmUtils at the stored hour and minute. Then it re-sets the NoThought alarm from the
 * time stored on iOSHO, if that reminder is enabled. Any other broadcast action is ignored.
 */
package com.meldalio.iosho.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotDataService;

public class NotificationBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any exception is swallowed so onReceive always returns normally. A failure in one step
        // also skips every step after it, for example the NoThought alarm if the first tarot alarm
        // throws.
        try {
            if (intent!=null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

                Log.d("BootReceiver : ", "onReceive: BOOT_COMPLETED : ");
                // reset alarm to all enabled tarots
                //check if reminder is enabled
                if (TarotDataService.getInstance().isReminderEnabled(Config.App.TT)) {
                    // The hour and minute are stored separately and passed unchanged to
                    // setUpAlarmTarot.
                    int hrReminder = TarotDataService.getInstance().getReminderHours(Config.App.TT);
                    int minReminder = TarotDataService.getInstance().getReminderMinutes(Config.App.TT);
                    AlarmUtils alarmUtils = new AlarmUtils();
                    alarmUtils.setUpAlarmTarot(Config.App.TT, hrReminder, minReminder);
                    Log.d("BootReceiver : ", "onReceive: BOOT_COMPLETED : Transformation Tarot Set again done");
                }
                // This block is independent of the previous one: either tarot reminder can be
                // enabled alone.
                if (TarotDataService.getInstance().isReminderEnabled(Config.App.ZT)) {
                    int hrReminder = TarotDataService.getInstance().getReminderHours(Config.App.ZT);
                    int minReminder = TarotDataService.getInstance().getReminderMinutes(Config.App.ZT);
                    AlarmUtils alarmUtils = new AlarmUtils();
                    alarmUtils.setUpAlarmTarot(Config.App.ZT, hrReminder, minReminder);
                    Log.d("BootReceiver : ", "onReceive: BOOT_COMPLETED : Zen Tarot Set again done");
                }
                // The NoThought reminder time is stored as text ("08:00 AM") and passed
                // unchanged to Utils.setAlarm.
                if(iOSHO.getInstance().isNothoughtEnable()){
                    String nTime = iOSHO.getInstance().getNothoughtTime();
                    Utils.setAlarm(nTime);
                    Log.d("BootReceiver : ", "onReceive: BOOT_COMPLETED : Set again done");
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

}
