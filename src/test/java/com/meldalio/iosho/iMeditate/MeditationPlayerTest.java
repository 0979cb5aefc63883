package com.meldalio.iosho.iMeditate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iOSHO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeditationPlayerTest {

    @After
    public void close() {
        Host.closeAll();
    }

    /**
     * The meditation screen opened on meditation id (as a deep link does), its details loaded.
     * The player pans its background for ever: Robolectric's Choreographer, unless paused, moves
     * the clock on to each next frame by itself, so the looper would never be idle; paused, frames
     * run only as far as a test moves the clock.
     */
    static ActivityController<ImeditateActivity> details(int id) {
        Host.up();
        ShadowChoreographer.setPaused(true);
        ActivityController<ImeditateActivity> c = Robolectric.buildActivity(ImeditateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImeditateActivity.class).putExtra("meditation", id)).setup();
        ImeditateActivity a = c.get();
        Host.idleUntil(() -> a.findViewById(R.id.textMeditation) != null && ((TextView) a.findViewById(R.id.textMeditation)).length() > 0);
        return c;
    }

    /** Start pressed on the details: the player page, playing. */
    static ImeditateActivity start(ImeditateActivity a, int button) {
        a.findViewById(button).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.playButton) != null && a.findViewById(R.id.playButton).isActivated());
        return a;
    }

    static String text(ImeditateActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The player counts time and names the stage; pause/play; leaving the
     * page keeps the point reached, and the next start of the same track goes on from there; End
     * forgets it and goes back to the details.
     */
    @Test
    public void playStagesAndResume() {
        ActivityController<ImeditateActivity> c = details(1);
        ImeditateActivity a = start(c.get(), R.id.btnStartMeditation);
        assertEquals("Dynamic ", text(a, R.id.textViewMeditationTitle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", text(a, R.id.playerTimer));
        assertEquals("Stage Breathing", text(a, R.id.textViewStage));
        a.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!a.findViewById(R.id.playButton).isActivated());
        a.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:07", text(a, R.id.playerTimer));
        c.pause().stop().destroy();

        ActivityController<ImeditateActivity> c2 = details(1);
        ImeditateActivity b = start(c2.get(), R.id.btnStartMeditation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:08", text(b, R.id.playerTimer));
        b.findViewById(R.id.btnClose).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.layoutiMeditatePlayerClose).getVisibility());
        b.findViewById(R.id.btnEnd).performClick();
        Host.idleUntil(() -> b.findViewById(R.id.btnStartMeditation) != null);
        c2.pause().stop().destroy();
        assertEquals("", iOSHO.getInstance().getMeditatePlayBackVideoId());
    }

    /** The dim overlay comes 25 s after the page shows; a tap fades it away. */
    @Test
    public void dimOverlay() throws InterruptedException {
        ImeditateActivity a = start(details(2).get(), R.id.btnStartMeditation);
        View dim = a.findViewById(R.id.layoutiMeditatePlayerPowerSaver);
        assertEquals(View.GONE, dim.getVisibility());
        Thread.sleep(25_500);
        // The timer's post may wait behind a pending layout pass; the fade then needs further frames.
        Host.idleUntil(() -> dim.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dim.getVisibility());
        dim.performClick();
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertEquals(View.GONE, dim.getVisibility());
    }
}
