package com.meldalio.iosho.common.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.Billing;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.pages.AuthActivity;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.subscription.SubscriptionPageTest;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo1;
import com.meldalio.iosho.common.subscription.pages.SubscriptionPage;
import com.meldalio.iosho.common.subscription.services.BillingClientLifecycle;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.radio.pages.RadioActivity;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

    /** Waits for the screen the gate opens. */
    static Intent opened() {
        Intent[] next = {null};
        Host.idleUntil(() -> (next[0] = Host.nextStarted()) != null);
        return next[0];
    }

    /** Marks any answer of the server. */
    static ServerFunctionsImpl.SubscriptionCallback answered(boolean[] done) {
        return new ServerFunctionsImpl.SubscriptionCallback() {
            public void onValidSubscription() { done[0] = true; }
            public void onInvalidSubscription() { done[0] = true; }
            public void onError(Config.ErrorType t, String m) { done[0] = true; }
        };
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

    /** In India, a plan lapsed with the server's payment address opens the overdue page; Pay opens that address. */
    @Test
    public void overdueInIndia() {
        Host.up();
        Host.signIn("Overdue");
        Host.serve(NothoughtService.class);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("in");
        // its 7-day trial is over
        SubscriptionPurchase purchase = SubscriptionPageTest.purchase("monthly2020", System.currentTimeMillis() - 8 * 86_400_000L);
        boolean[] done = {false};
        iOSHO.getInstance().getRepository().registerSubscription(purchase, answered(done));
        Host.idleUntil(() -> done[0]);
        HomePageTest.home().findViewById(R.id.textSeeAllOshoTv).performClick();
        Intent next = opened();
        assertEquals(SubscriptionInfo.class.getName(), next.getComponent().getClassName());
        SubscriptionInfo info = Host.start(SubscriptionInfo.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.btnSubscribe).performClick();
        assertEquals(System.getProperty("iosho.server") + "/user/payment", shadowOf(info).getNextStartedActivity().getStringExtra("hostUrl"));
    }

    /**
     * A subscription bought through the app's purchase page (billing paid by the test) opens the
     * module; the page is the first of a fresh start, so billing connects as it opens.
     */
    @Test
    public void subscribedOpensTarget() {
        Host.up();
        Host.signIn("Subscriber");
        Host.serve(NothoughtService.class);
        SubscriptionPageTest.verdict(); // the log-in asks the server, as after a sign-up
        Host.reset(BillingClientLifecycle.class, "INSTANCE"); // billing connects as the page opens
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
