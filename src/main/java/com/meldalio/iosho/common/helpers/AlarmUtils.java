package com.meldalio.iosho.common.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.helpers.preference.AppPreference;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotBroadCastReceiver;
import com.meldalio.iosho.tarot.services.ZenTarotBroadCastReceiver;

import java.util.Calendar;

/**
 * Sets and cancels the app's alarms: the daily tarot reminders (ZT, TT) and the sleep timer,
 * which broadcasts ACTION_CLOSE to the playing services when it ends.
 */
public class AlarmUtils {

    public static final String ACTION_CLOSE = "com.meldalio.ACTION_CLOSE";
    private static final String ACTION_ZEN_TAROT = "com.meldalio.ACTION_NOTIFICATION_1";
    private static final String ACTION_TRANS_TAROT = "com.meldalio.ACTION_NOTIFICATION_2";
    // Request code 3 is the No-Thought alarm of Utils.setAlarm.
    private static final int REQUEST_ZEN_TAROT = 1;
    private static final int REQUEST_TRANS_TAROT = 2;
    private static final int REQUEST_SLEEP_TIMER = 4;

    private final Context context = iOSHO.getInstance();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /**
     * Daily reminder of the ZT or TT deck at hour:minute (24 h); a time already past today starts
     * tomorrow.
     */
    public void setUpAlarmTarot(Config.App app, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        cancelAlarmTarot(app);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, getTarotIntent(app));
    }

    public void cancelAlarmTarot(Config.App app) {
        alarmManager.cancel(getTarotIntent(app));
    }

    private PendingIntent getTarotIntent(Config.App app) {
        Intent intent;
        int requestCode;
        if (app == Config.App.ZT) {
            intent = new Intent(context, ZenTarotBroadCastReceiver.class).setAction(ACTION_ZEN_TAROT);
            requestCode = REQUEST_ZEN_TAROT;
        } else {
            intent = new Intent(context, TarotBroadCastReceiver.class).setAction(ACTION_TRANS_TAROT);
            requestCode = REQUEST_TRANS_TAROT;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sleep timer: after the given minutes ACTION_CLOSE stops the playback. The end time and the
     * chosen minutes are stored in AppPreference.
     */
    public void setUpAlarm(int minutes) {
        long endTime = System.currentTimeMillis() + minutes * 60 * 1000L;
        alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, getSleepIntent());
        AppPreference.getInstance().setTimer(true, endTime, minutes);
    }

    public void cancelAlarm() {
        alarmManager.cancel(getSleepIntent());
        AppPreference.getInstance().setTimer(false, 0, 0);
    }

    private PendingIntent getSleepIntent() {
        Intent intent = new Intent(ACTION_CLOSE).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, REQUEST_SLEEP_TIMER, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    // Minutes of the running sleep timer, 0 when off
    public long getSelectedTimer() {
        return AppPreference.getInstance().isTimerOn() ? AppPreference.getInstance().getSelectedTimer() : 0;
    }

    // Milliseconds left on the sleep timer, 0 when off or over
    public long getRemainingTime() {
        if (!AppPreference.getInstance().isTimerOn()) return 0;
        return Math.max(0, AppPreference.getInstance().getTimer() - System.currentTimeMillis());
    }
}
