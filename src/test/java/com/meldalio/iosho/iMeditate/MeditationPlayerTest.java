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
        System.out.println("XX scale " + android.animation.ValueAnimator.getDurationScale());
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.animation.ValueAnimator.class, "setDurationScale", org.robolectric.util.ReflectionHelpers.ClassParameter.from(float.class, 1f));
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
