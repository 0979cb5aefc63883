/*
 * Checks how MainPage routes a start. A launcher intent shows the splash fragment, a module=home
 * extra goes straight to home, and a link passes through the sign-in gate. start() names MainPage
 * as the intent's class, launches it through Host and idles once so the first fragment is
 * attached. shown() reads the fragment in the main container.
 */
package com.meldalio.iosho.common.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.pages.AuthActivity;
import com.meldalio.iosho.common.home.pages.HomePage;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.splash.pages.SplashPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    static MainPage start(Intent intent) {
        // The intents built in this class carry no component, so MainPage is set as the class
        // before launch.
        intent.setClassName(RuntimeEnvironment.getApplication(), MainPage.class.getName());
        MainPage page = Host.start(MainPage.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @After
    public void close() {
        Host.closeAll();
    }

    private static Fragment shown(MainPage page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.containerMain);
    }

    /** The launcher shows the splash for 5 s, then home; module=home skips it; a link opens its module. */
    @Test
    public void startRoutes() {
        Host.up();
        MainPage launcher = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(shown(launcher) instanceof SplashPage);
        // After four seconds of looper time the splash is still up, and one more second brings
        // home, so the switch falls between four and five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shown(launcher) instanceof SplashPage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(launcher) instanceof HomePage);

        assertTrue(shown(start(new Intent().putExtra("module", "home"))) instanceof HomePage);

        while (Host.nextStarted() != null); // drops the starts before
        MainPage link = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.meldalio.example/osho-tv")));
        // Five seconds lets the link's routing run; with nobody signed in, it starts log-in with
        // module=login and finishes MainPage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = Host.nextStarted(); // through the gate: nobody signed in
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("module"));
        assertTrue(link.isFinishing()); // Back from log-in leaves, no splash behind it
    }
}
