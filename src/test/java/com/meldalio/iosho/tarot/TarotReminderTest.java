/*
 * Tests the daily tarot reminders. AlarmUtils schedules the alarm, the test takes the pending
 * broadcast intent AlarmManager holds, sends it by hand, then reads the posted notification.
 * dailyReminder follows the Zen notification to its MainPage intent and opens the card page with
 * those extras. reminderRules checks the off switch and how the Transformation card is chosen.
 */
package com.meldalio.iosho.tarot;

import static com.meldalio.iosho.tarot.TarotHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.pages.TarotSingleCardView;
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TarotReminderTest {

    /** Fires the deck's daily alarm as AlarmManager would and returns the notification posted, or null. */
    static Notification fire(Config.App app, int id) {
        // The hour-like arguments 9 and 5 match those dailyReminder passes to setReminder.
        new AlarmUtils().setUpAlarmTarot(app, 9, 5);
        AlarmManager alarms = (AlarmManager) iOSHO.getInstance().getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped to the intent it would broadcast, so the receiver
        // runs without waiting for the alarm time.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        iOSHO.getInstance().sendBroadcast(alarm);
        // Gives the receiver's work time to finish before the notification is looked up.
        TarotCardTest.idle(100);
        NotificationManager nm = (NotificationManager) iOSHO.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted under that id, and reminderRules relies on this
        // while the reminder is off.
        return shadowOf(nm).getNotification(id);
    }

    /** The Zen reminder posts a card of the day that opens MainPage for that card, and the card shows. */
    @Test
    public void dailyReminder() {
        Host.up();
        // The reminder is stored and then enabled, and fire() schedules and delivers it.
        TarotDataService.getInstance().setReminder(Config.App.ZT, iOSHO.getInstance(), 9, 5);
        TarotDataService.getInstance().enableReminder(Config.App.ZT, true);
        Notification n = fire(Config.App.ZT, 6061);
        assertEquals("Your Zen card of the day is ready. Tap to turn it over.", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainPage.class.getName(), open.getComponent().getClassName());
        assertEquals("tarot", open.getStringExtra("module"));
        assertEquals("zen", open.getStringExtra("tarotApp"));
        int card = open.getIntExtra("cardIndex", -1);
        assertNotEquals(14, card);
        // The chosen index is recorded as the last one sent, which later draws must avoid.
        assertEquals(card, iOSHO.getInstance().getZenNotificationLastIndex());
        // Behind the gate, MainPage hands these extras to the card page.
        TarotSingleCardView page = Robolectric.buildActivity(TarotSingleCardView.class, new Intent().putExtras(open)).setup().get();
        // Opening the card page with those extras makes Zen the current deck.
        assertEquals(Config.TarotApp.ZEN, iOSHO.getInstance().getTarotAppName());
        // Titles are one-based, so index 4 would show as "Zen card 5".
        assertEquals("Zen card " + (card + 1), text(page, R.id.zenTarotCardViewTitle));
    }

    /** A Transformation reminder that is switched off posts nothing; switched on it never repeats the last card. */
    @Test
    public void reminderRules() {
        Host.up();
        // The Transformation reminder is still off here, so nothing is posted under this id.
        assertNull(fire(Config.App.TT, 6062));
        TarotDataService.getInstance().enableReminder(Config.App.TT, true);
        // Twenty draws give repeated chances to catch a card that repeats.
        for (int i = 0; i < 20; i++) {
            // last is read before each fire, because each draw updates it.
            int last = iOSHO.getInstance().getTransNotificationLastIndex();
            int card = shadowOf(fire(Config.App.TT, 6062).contentIntent).getSavedIntent().getIntExtra("cardIndex", -1);
            // Each index must lie in 0 to 59, differ from the previous one and avoid 3, 44 and 51.
            assertTrue(card >= 0 && card < 60 && card != last && card != 3 && card != 44 && card != 51);
        }
    }
}
