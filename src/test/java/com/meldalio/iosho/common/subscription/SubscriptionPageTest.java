package com.meldalio.iosho.common.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Billing;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.pages.PaymentOverDue;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo1;
import com.meldalio.iosho.common.subscription.pages.SubscriptionPage;
import com.meldalio.iosho.iOSHO;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPageTest {

    /** Billing is one per process: the purchases of an earlier test are read again, as at a new start. */
    @Before
    public void freshStore() {
        Host.up();
        iOSHO.getInstance().getBillingClientLifecycle().queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens are closed after each test, so none is left to take the next test's billing events. */
    @After
    public void unpaid() {
        Billing.paid(false);
        Host.closeAll();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private SubscriptionPage plans() {
        SubscriptionPage a = Host.start(SubscriptionPage.class, null);
        Host.idleUntil(() -> "$9.99".equals(text(a, R.id.subscriptionAmtMonthly))
                && a.findViewById(R.id.btnFree).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The server's verdict, as the gate asks for it. */
    public static String verdict() {
        String[] out = {null};
        iOSHO.getInstance().getRepository().fetchSubscriptions(new ServerFunctionsImpl.SubscriptionCallback() {
            public void onValidSubscription() { out[0] = "valid"; }
            public void onInvalidSubscription() { out[0] = "invalid"; }
            public void onError(Config.ErrorType t, String m) { out[0] = m; }
        });
        Host.idleUntil(() -> out[0] != null);
        return out[0];
    }

    /** A purchase of the plan made at the given time, with a token of its own. */
    public static SubscriptionPurchase purchase(String sku, long time) {
        SubscriptionPurchase purchase = new SubscriptionPurchase();
        purchase.setSku(sku);
        purchase.setPurchaseToken("token-" + System.nanoTime());
        purchase.setPurchaseTime(time);
        return purchase;
    }

    /** The purchases kept in Room for a later retry, read as the page reads them. */
    public static List<SubscriptionPurchase> kept() {
        Object[] out = {null};
        iOSHO.getInstance().getRepository().getRegistrationSubscriptionPurchase(list -> out[0] = list);
        Host.idleUntil(() -> out[0] != null);
        @SuppressWarnings("unchecked") List<SubscriptionPurchase> list = (List<SubscriptionPurchase>) out[0];
        return list;
    }

    /**
     * Plans from billing; unpaid, buying ends with the page's notice; paid, the purchase is
     * registered (Trial) and the subscription is valid; closing the receipt goes on through the gate.
     */
    @Test
    public void buyPlan() {
        Host.up();
        String email = Host.signIn("Buyer");
        SubscriptionPage a = plans();
        assertEquals("$59.99", text(a, R.id.subscriptionAmountYearly));
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.subscriptionListView)).getAdapter().getItemCount());
        a.findViewById(R.id.btnSubscribe).performClick();
        Host.idleUntil(() -> a.getString(R.string.you_must_complete_subscription_process_to_use_app)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("invalid", verdict());
        assertFalse(iOSHO.getInstance().isValidSubscription());

        Billing.paid(true);
        a.findViewById(R.id.btnSubscribe).performClick();
        Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.textViewReceipt) != null);
        assertTrue(iOSHO.getInstance().isValidSubscription());
        assertTrue(backend.Codes.events(email).contains("INITIAL_PAYMENT"));
        Host.idleUntil(() -> backend.Codes.events(email).contains("PAYMENT_COMPLETE"));
        assertEquals("valid", verdict());
        assertEquals("Trial", iOSHO.getInstance().getRepository().getSubscriptionData().getValue().getStatus());
        assertEquals(1, iOSHO.getInstance().getRepository().getSubscriptions().getValue().size());
        assertTrue(kept().isEmpty());

        Host.lastWindow().findViewById(R.id.btnCloseDialog).performClick();
        Host.idleUntil(() -> a.isFinishing());
        Intent next = Host.nextStarted();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A purchase the server refuses (the session ended elsewhere) is kept in Room; once signed in
     * again the page registers it and drops the kept row.
     */
    @Test
    public void refusedPurchaseKeptAndRetried() {
        Host.up();
        String email = Host.signIn("Retry");
        SubscriptionPage a = plans();
        String token = Host.post("/iosho-api/api_login.php",
                "{\"email\":\"" + email + "\",\"password\":\"secret1\"}").get("token").getAsString();
        Billing.paid(true);
        a.findViewById(R.id.btnSubscribe).performClick();
        Host.idleUntil(() -> kept().size() == 1);
        assertEquals("sub_registration", kept().get(0).getActionType());
        assertFalse(iOSHO.getInstance().isValidSubscription());

        iOSHO.getInstance().setUserToken(token);
        SubscriptionPage b = Host.start(SubscriptionPage.class, null);
        Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.textViewReceipt) != null);
        Host.idleUntil(() -> kept().isEmpty());
        assertEquals("valid", verdict());
    }

    /** Free plan: the event is recorded and the page closes. */
    @Test
    public void freePlan() {
        Host.up();
        String email = Host.signIn("Free");
        SubscriptionPage a = plans();
        a.findViewById(R.id.btnFree).performClick();
        Host.idleUntil(a::isFinishing);
        assertTrue(backend.Codes.events(email).contains("FREE_NO_THOUGHTS_PLAN"));
        assertEquals("FREE_USER", iOSHO.getInstance().getFree());
    }

    /** Delete account from the plans page: confirmed, the server removes it and the device logs out. */
    @Test
    public void deleteAccount() {
        Host.up();
        String email = Host.signIn("Gone");
        SubscriptionPage a = plans();
        a.findViewById(R.id.delete_user).performClick();
        assertEquals(a.getString(R.string.user_delete_meassage),
                ((TextView) Host.lastWindow().findViewById(R.id.textViewAlert)).getText().toString());
        Host.lastWindow().findViewById(R.id.btnSubAlertRetry).performClick();
        Host.idleUntil(a::isFinishing);
        assertEquals(a.getString(R.string.user_account_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(iOSHO.getInstance().getUserId_2().isEmpty());
        assertEquals(MainPage.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertFalse(Host.post("/iosho-api/api_login.php",
                "{\"email\":\"" + email + "\",\"password\":\"secret1\"}").get("status").getAsBoolean());
    }

    /** Gift code on the purchase page: an empty code is refused here, an unknown one by the server. */
    @Test
    public void giftCode() {
        Host.up();
        Host.signIn("Gift");
        SubscriptionInfo1 a = Host.start(SubscriptionInfo1.class, null);
        a.findViewById(R.id.apply_gift_card_text).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.apply_button).performClick();
        assertEquals(a.getString(R.string.please_provide_a_gift_code), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.gift_code_edittext)).setText("FREEYEAR");
        dialog.findViewById(R.id.apply_button).performClick();
        Host.idleUntil(() -> a.getString(R.string.this_gift_code_is_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.apply_gift_code), text(a, R.id.apply_gift_card_text));
        assertFalse(iOSHO.getInstance().getIsGiftCodeApplied());
    }

    /**
     * SubscriptionInfo1 with the plan chosen before log-in starts buying it (unpaid: notice);
     * SubscriptionInfo leaves without a payment address, and with one shows the overdue plan.
     */
    @Test
    public void infoPages() {
        Host.up();
        Host.signIn("Info");
        Intent chosen = new Intent(RuntimeEnvironment.getApplication(), SubscriptionInfo1.class).putExtra("subscription", "monthly");
        SubscriptionInfo1 a = Host.start(SubscriptionInfo1.class, chosen);
        Host.idleUntil(() -> a.getString(R.string.you_must_complete_subscription_process_to_use_app)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("$9.99", text(a, R.id.subscriptionAmtMonthly));

        SubscriptionInfo b = Host.start(SubscriptionInfo.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());

        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("in");
        SubscriptionPurchase purchase = purchase("annual2020", System.currentTimeMillis());
        boolean[] done = {false};
        iOSHO.getInstance().getRepository().registerSubscription(purchase, new ServerFunctionsImpl.SubscriptionCallback() {
            public void onValidSubscription() { done[0] = true; }
            public void onInvalidSubscription() { }
            public void onError(Config.ErrorType t, String m) { }
        });
        Host.idleUntil(() -> done[0]);
        verdict(); // as the gate does before it opens the page: its answer holds the plan shown
        // The payment address the server would give an overdue plan in India
        iOSHO.getInstance().setHostUrl(System.getProperty("iosho.server") + "/pay");
        SubscriptionInfo c = Host.start(SubscriptionInfo.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.isFinishing());
        assertEquals("₹2388", text(c, R.id.subscriptionAmountYearly));
        c.findViewById(R.id.btnSubscribe).performClick();
        Intent pay = shadowOf(c).getNextStartedActivity();
        assertEquals(PaymentOverDue.class.getName(), pay.getComponent().getClassName());
        assertEquals(System.getProperty("iosho.server") + "/pay", pay.getStringExtra("hostUrl"));
    }
}
