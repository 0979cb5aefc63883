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
import com.meldalio.iosho.iMeditate.pages.ImeditatePlayerPage;
import com.meldalio.iosho.iOSHO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeditationPlayerTest {

    @After
    public void close() {
        Host.closeAll();
    }

    /** Details of meditation id opened (as a deep link does) and Start pressed: the player page. */
    static ImeditateActivity player(int id) {
        Host.up();
        ImeditateActivity a = Host.start(ImeditateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImeditateActivity.class).putExtra("meditation", id));
        Host.idleUntil(() -> a.findViewById(R.id.btnStartMeditation) != null && ((TextView) a.findViewById(R.id.textMeditation)).length() > 0);
        a.findViewById(R.id.btnStartMeditation).performClick();
        Object ah = android.animation.AnimationHandler.getInstance();
        new Thread(() -> { for (int k = 0; k < 6; k++) { try { Thread.sleep(3000); } catch (Exception e) { }
            try { java.util.List<?> l = org.robolectric.util.ReflectionHelpers.getField(ah, "mAnimationCallbacks");
            System.out.println("XX n=" + l.size() + " " + l.subList(0, Math.min(4, l.size())) + " up=" + android.os.SystemClock.uptimeMillis()); } catch (Throwable t) { System.out.println("XX " + t); } } }).start();
        Host.idleUntil(() -> a.findViewById(R.id.playButton) != null && a.findViewById(R.id.playButton).isActivated());
        return a;
    }

    @Test
    public void playStages() {
        ImeditateActivity a = player(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", ((TextView) a.findViewById(R.id.playerTimer)).getText().toString());
        assertEquals("Stage Breathing", ((TextView) a.findViewById(R.id.textViewStage)).getText().toString());
    }
}
