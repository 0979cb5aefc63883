package com.meldalio.iosho.common.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.billingclient.api.Billing;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.pages.AuthActivity;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo1;
import com.meldalio.iosho.common.subscription.pages.SubscriptionPage;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.radio.pages.RadioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

    /** Waits for the screen the gate opens. */
    static Intent opened() {
        Intent[] next = {null};
        Host.idleUntil(() -> (next[0] = Host.nextStarted()) != null);
        return next[0];
    }

    @After
    public void close() {
        Host.closeAll();
    }

    /** No user → login; a user without subscription → plans; a session the server ended → login. */
    @Test
    public void gateRefuses() {
        Host.up();
        Host.serve(NothoughtService.class);
        MainPage page = HomePageTest.home();
        page.findViewById(R.id.imageViewOshoRadio).performClick();
        Intent next = opened();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("module"));

        String email = Host.signIn("Gate");
        page.findViewById(R.id.textSeeAllOshoTv).performClick();
        assertEquals(SubscriptionPage.class.getName(), opened().getComponent().getClassName());

        Host.post("/iosho-api/api_login.php", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}"); // elsewhere
        page.findViewById(R.id.textSeeAllOshoTv).performClick();
        next = opened();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("module"));
    }

    /** A subscription bought through the app's purchase page (billing paid by the test) opens the module. */
    @Test
    public void subscribedOpensTarget() {
        Host.up();
        Host.signIn("Subscriber");
        Host.serve(NothoughtService.class);
        Billing.paid(true);
        try {
            Host.start(SubscriptionInfo1.class, new Intent().putExtra("subscription", "monthly"));
            Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.textViewReceipt) != null); // registered
        } finally {
            Billing.paid(false);
            Host.closeAll(); // a purchase page left open would take the next test's billing events
        }
        while (Host.nextStarted() != null);
        MainPage page = HomePageTest.home();
        page.findViewById(R.id.imageViewOshoRadio).performClick();
        assertEquals(RadioActivity.class.getName(), opened().getComponent().getClassName());
    }
}
