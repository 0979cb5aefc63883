/*
 * Covers the evening meeting: its tab on the meditation screen, the hours in which play is
 * refused, and the choice between the Brightcove and Sprout players made from the Firestore
 * settings. It also checks that the Brightcove player page resumes. The device hour is set by
 * changing the default time zone through localHour, so close restores the saved zone and resets
 * the player type to brightcove for the tests that follow. texts gathers all text on a window so
 * the refusal can be found whichever view holds it.
 */
package com.meldalio.iosho.iMeditate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brightcove.player.view.BaseVideoView;
import com.google.firebase.firestore.FirestoreAdmin;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.EveningMeetingPlayerPage;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iMeditate.pages.SproutPlayer.EveningMeetingSproutPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EveningMeetingTest {

    /**
     * Captured when the test instance is made, before localHour changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void close() {
        Host.closeAll();
        TimeZone.setDefault(zone);
        FirestoreAdmin.set("settings", "video-player-android", "player-type", "brightcove");
    }

    /** A time zone in which the device's clock now shows the given hour. */
    static void localHour(int hour) {
        // Picks the whole-hour offset, from -12 to +11, that turns the current UTC hour into hour;
        // for example hour 17 at 03 UTC gives floorMod(17 - 3 + 12, 24) - 12 = -10, so GMT-10:00,
        // where it is 17:00 the day before.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d always writes a sign and two digits, as in GMT-10:00 or GMT+05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /**
     * The evening meeting tab shows the meeting's text; between 16:00 and 18:40 play is refused
     * with the starting time; otherwise it opens the Brightcove player, or the Sprout one when the
     * console says so, with the day's video (the server's choice for the device's date).
     */
    @Test
    public void tabAndPlay() {
        ImeditateActivity[] out = new ImeditateActivity[1];
        // openList starts Host and waits for the meditation list; the activity comes back through
        // the array.
        MeditationListTest.openList(out);
        ImeditateActivity a = out[0];
        a.findViewById(R.id.tabEveningMeeting).performClick();
        assertEquals("Evening Meeting", ((TextView) a.findViewById(R.id.textViewEveningMeetingTitle)).getText().toString());

        // 17:00 lies inside the refused hours, so no activity may start and the alert must name
        // the start time.
        localHour(17);
        a.findViewById(R.id.btnPlayPause).performClick();
        assertNull(Host.nextStarted());
        assertTrue(Host.lastWindow().toString(), texts(Host.lastWindow()).contains("The Evening Meeting will start at 6:40 PM"));

        // At 10:00 play is allowed and the Brightcove player page starts.
        localHour(10);
        a.findViewById(R.id.btnPlayPause).performClick();
        Intent play = Host.nextStarted();
        assertEquals(EveningMeetingPlayerPage.class.getName(), play.getComponent().getClassName());
        // The part after the two-letter player prefix is the day's id; the Sprout run must get the
        // same id with its own prefix.
        String day = play.getStringExtra("videoId").substring(2);
        assertTrue(play.getStringExtra("videoId").startsWith("bc"));

        // Changed before a fresh screen opens, so that screen reads the new player type.
        FirestoreAdmin.set("settings", "video-player-android", "player-type", "sprout");
        ImeditateActivity[] again = new ImeditateActivity[1];
        MeditationListTest.openList(again);
        again[0].findViewById(R.id.tabEveningMeeting).performClick();
        again[0].findViewById(R.id.btnPlayPause).performClick();
        Intent sprout = Host.nextStarted();
        assertEquals(EveningMeetingSproutPlayer.class.getName(), sprout.getComponent().getClassName());
        assertEquals("sv" + day, sprout.getStringExtra("videoId"));
    }

    /**
     * Depth-first walk that appends the text of each TextView under v, each followed by a newline;
     * a view that is neither a TextView nor a ViewGroup adds nothing.
     */
    static String texts(android.view.View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The Brightcove player goes on where it was left within 30 minutes; End forgets the place. */
    @Test
    public void playerResumes() {
        Host.up();
        // One intent serves all three runs, so each page opens the same video id.
        Intent i = new Intent().putExtra("videoId", "bc2001");
        ActivityController<EveningMeetingPlayerPage> c = Robolectric.buildActivity(EveningMeetingPlayerPage.class, i).setup();
        BaseVideoView v = c.get().findViewById(R.id.brightcoveVideoView);
        Host.idleUntil(v::isPlaying);
        // Moves the main looper clock on by 20 s of play before the page is torn down; the next
        // page should resume from there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        c.pause().stop().destroy();

        ActivityController<EveningMeetingPlayerPage> c2 = Robolectric.buildActivity(EveningMeetingPlayerPage.class, i).setup();
        BaseVideoView v2 = c2.get().findViewById(R.id.brightcoveVideoView);
        Host.idleUntil(v2::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At least 20000 ms shows the position was kept; the extra 2 s only let playback settle.
        assertTrue(String.valueOf(v2.getCurrentPosition()), v2.getCurrentPosition() >= 20_000);
        // End clears the kept position, so the third page must start near the beginning.
        c2.get().findViewById(R.id.btnEnd).performClick();
        c2.pause().stop().destroy();

        ActivityController<EveningMeetingPlayerPage> c3 = Robolectric.buildActivity(EveningMeetingPlayerPage.class, i).setup();
        BaseVideoView v3 = c3.get().findViewById(R.id.brightcoveVideoView);
        Host.idleUntil(v3::isPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(v3.getCurrentPosition() < 5_000);
        c3.pause().stop().destroy();
    }
}
