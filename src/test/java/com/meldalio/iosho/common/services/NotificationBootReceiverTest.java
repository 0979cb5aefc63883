/*
 * Tests that a boot broadcast re-arms the daily reminders stored before it, and that clearing user
 * data cancels them. rebootWithReminders stores a Zen Tarot reminder at 07:30 and a No-Thought one
 * at "09:15 PM". It sends ACTION_BOOT_COMPLETED and idles the main looper, then returns the shadow
 * AlarmManager. rebootRearmsReminders reads each alarm's trigger time back as local hours and
 * minutes, and logOutClears checks what clearUserData leaves behind.
 */
package com.meldalio.iosho.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class NotificationBootReceiverTest {

    /** Reminders: Zen Tarot at 07:30, No-Thought at 9:15 PM; then the device reboots. */
    private static ShadowAlarmManager rebootWithReminders() {
        Application app = RuntimeEnvironment.getApplication();
        TarotDataService.getInstance().enableReminder(Config.App.ZT, true);
        TarotDataService.getInstance().setReminder(Config.App.ZT, app, 7, 30);
        iOSHO.getInstance().setNothoughtEnable(true);
        iOSHO.getInstance().setNothoughtTime("09:15 PM");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Zero alarms here shows that the setters alone schedule nothing, so every alarm found
        // later comes from handling the boot broadcast.
        assertEquals(0, alarms.getScheduledAlarms().size());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches its receiver through the main looper, and idling runs the receiver
        // before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();
        return alarms;
    }

    @Test
    public void rebootRearmsReminders() {
        Host.up();
        // A TreeSet keeps the times sorted, so the final string does not depend on the order in
        // which the alarms were scheduled.
        Set<String> times = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : rebootWithReminders().getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(a.getTriggerAtMs());
            // HOUR_OF_DAY gives 24-hour time, so the reminder stored as 09:15 PM appears as 21:15.
            times.add(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            // Each alarm must repeat once a day.
            assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
        }
        assertEquals("[07:30, 21:15]", times.toString());
    }

    /** Log-out cancels the reminders and forgets the user and the tarot settings. */
    @Test
    public void logOutClears() {
        Host.up();
        Host.signIn("Leaving");
        ShadowAlarmManager alarms = rebootWithReminders();
        // This runs after the reboot, so the alarms it must cancel are already scheduled.
        iOSHO.getInstance().clearUserData();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("", iOSHO.getInstance().getUserId_2());
        assertFalse(iOSHO.getInstance().isNothoughtEnable());
        assertFalse(TarotDataService.getInstance().isReminderEnabled(Config.App.ZT));
    }
}
