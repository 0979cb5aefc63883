/*
 * Drives SettingsActivity, whose pages are fragments swapped into R.id.settingsContainer. Each
 * test calls Host.up(), signs a user in, and reaches a page through start() and open(). Both
 * helpers idle the main looper, so a fragment change is done before page() reads the container.
 * Server replies arrive later, so steps that depend on them wait with Host.idleUntil, while checks
 * made on the device alone are asserted right after the click. Host.post and Host.get query the
 * server directly to confirm what it stored.
 */
package com.meldalio.iosho.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.billingclient.api.Billing;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.settings.pages.ChangePaswordPage;
import com.meldalio.iosho.common.settings.pages.MySubscriptionPage;
import com.meldalio.iosho.common.settings.pages.ProfilePage;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.common.settings.pages.SettingsPage;
import com.meldalio.iosho.common.settings.pages.WebPage;
import com.meldalio.iosho.common.subscription.SubscriptionPageTest;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.pages.SubscriptionInfo1;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.services.TarotDataService;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Closes every screen started through Host after each test, so none carries into the next.
     */
    @After
    public void close() {
        Host.closeAll();
    }

    /**
     * Starts the activity without an intent and idles, so the hub fragment is attached before any
     * lookup.
     */
    private SettingsActivity start() {
        SettingsActivity a = Host.start(SettingsActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Returns whichever fragment is in the container now; callers test it with instanceof to learn
     * which page is shown.
     */
    private static Object page(SettingsActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    /**
     * Clicks a row and idles, so the page it opens, or the dialog it shows, is in place before the
     * caller looks.
     */
    private static void open(SettingsActivity a, int row) {
        a.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The application's AlarmManager; tests wrap it with shadowOf to list the alarms the app
     * scheduled.
     */
    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** The hub: title, version, its rows; "rate us" opens the Play listing. */
    @Test
    public void settingsHub() {
        Host.up();
        Host.signIn("Hub");
        SettingsActivity a = start();
        assertTrue(page(a) instanceof SettingsPage);
        assertEquals(a.getString(R.string.my_settings), text(a, R.id.toolbarTitleSettings));
        // The text is matched exactly, so a change of version code or name means changing this
        // expectation.
        assertEquals("Version : 114(1.73)", text(a, R.id.tvVersionCode));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mySubscription).getVisibility());
        open(a, R.id.rateUs);
        Intent rate = shadowOf(a).getNextStartedActivity();
        // Rate us must hand off to the Play Store app, package com.android.vending, with a link
        // ending in this app's id.
        assertEquals("com.android.vending", rate.getPackage());
        assertTrue(rate.getDataString().endsWith("id=com.meldalio.iosho"));
    }

    /** Profile: the server's name and email; a changed first name is saved there. */
    @Test
    public void profile() {
        Host.up();
        String email = Host.signIn("Mira");
        SettingsActivity a = start();
        open(a, R.id.myProfile);
        assertTrue(page(a) instanceof ProfilePage);
        // The progress bar hides once the profile has loaded, so the fields below hold the
        // server's values.
        Host.idleUntil(() -> a.findViewById(R.id.progressBarSettings).getVisibility() == View.GONE);
        assertEquals("Mira", text(a, R.id.userName));
        assertEquals(email, text(a, R.id.userEmail));
        ((TextView) a.findViewById(R.id.userName)).setText("Mirabai");
        assertTrue(a.findViewById(R.id.btnUpdateUserDetails).isEnabled());
        a.findViewById(R.id.btnUpdateUserDetails).performClick();
        // Waits for the updated toast, after which the saved name is expected in local storage as
        // well.
        Host.idleUntil(() -> a.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mirabai", iOSHO.getInstance().getUserName());

        // A different local name is stored before reopening, so seeing Mirabai again shows that
        // the profile page takes the server's name, not the stored one.
        iOSHO.getInstance().setUserName("Local");
        SettingsActivity b = start();
        open(b, R.id.myProfile);
        Host.idleUntil(() -> "Mirabai".equals(text(b, R.id.userName)));
    }

    /** Change password: empty, short and mismatching input refused here, a wrong old one by the server. */
    @Test
    public void changePassword() {
        Host.up();
        String email = Host.signIn("Pia");
        SettingsActivity a = start();
        open(a, R.id.myProfile);
        open(a, R.id.changePasswordBtn);
        assertTrue(page(a) instanceof ChangePaswordPage);
        // Each row holds the old password, the new password, the confirmation and the expected
        // toast. The rows trip the empty-old, under-six-characters and mismatch checks in turn,
        // with the other inputs valid each time.
        String[][] cases = {
                {"", "secret2", "secret2", "Please enter your old password"},
                {"secret1", "abc", "abc", "Password character length should be at-least six"},
                {"secret1", "secret2", "secret3", "Passwords does not match"},
        };
        for (String[] c : cases) {
            type(a, c[0], c[1], c[2]);
            // These toasts are asserted right after the click with no wait, so the page must
            // refuse such input on the device itself.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password with a valid new pair passes the local checks, so the refusal comes
        // from the server and has to be awaited.
        type(a, "wrong11", "secret2", "secret2");
        Host.idleUntil(() -> "Invalid password".equals(ShadowToast.getTextOfLatestToast()));
        // The tests' signed-in account uses secret1, so this change succeeds and the page goes
        // back to the profile.
        type(a, "secret1", "secret2", "secret2");
        Host.idleUntil(() -> page(a) instanceof ProfilePage);
        assertEquals(a.getString(R.string.updated), ShadowToast.getTextOfLatestToast());
        // Logging in directly with the new password confirms that the server stored it.
        assertEquals(true, Host.post("/iosho-api/api_login.php",
                "{\"email\":\"" + email + "\",\"password\":\"secret2\"}").get("status").getAsBoolean());
    }

    /**
     * Fills the three fields and clicks update without idling; callers wait for any server reply
     * themselves.
     */
    private static void type(SettingsActivity a, String old, String pwd, String confirm) {
        ((TextView) a.findViewById(R.id.oldPassword)).setText(old);
        ((TextView) a.findViewById(R.id.newPassword)).setText(pwd);
        ((TextView) a.findViewById(R.id.confirmPassword)).setText(confirm);
        a.findViewById(R.id.btnUpdateUserPassword).performClick();
    }

    /** My subscription: no plan opens nothing; a registered plan is shown, and deletion is refused while it runs. */
    @Test
    public void mySubscription() {
        Host.up();
        Host.signIn("Sam");
        // A one-element array lets the anonymous callback set a flag that the lambda passed to
        // idleUntil can read.
        boolean[] answered = {false};
        // Every outcome sets the flag, so the wait ends on any server answer, valid or not.
        ServerFunctionsImpl.SubscriptionCallback done = new ServerFunctionsImpl.SubscriptionCallback() {
            public void onValidSubscription() { answered[0] = true; }
            public void onInvalidSubscription() { answered[0] = true; }
            public void onError(Config.ErrorType t, String m) { answered[0] = true; }
        };
        // The gate asks the server before settings opens
        iOSHO.getInstance().getRepository().fetchSubscriptions(done);
        Host.idleUntil(() -> answered[0]);
        // Built and torn down with Robolectric directly, so this first screen is destroyed before
        // the plan is registered.
        ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = first.get();
        open(a, R.id.mySubscription);
        // With no plan stored, the row opens nothing and the hub stays.
        assertTrue(page(a) instanceof SettingsPage);
        first.pause().stop().destroy();

        SubscriptionPurchase purchase = SubscriptionPageTest.purchase("annual2020", System.currentTimeMillis());
        // The flag is reset before each call, so the wait does not end on the previous answer.
        answered[0] = false;
        iOSHO.getInstance().getRepository().registerSubscription(purchase, done);
        Host.idleUntil(() -> answered[0]);
        answered[0] = false;
        // Fetched again after registering, so the repository holds the new plan when the second
        // screen reads it.
        iOSHO.getInstance().getRepository().fetchSubscriptions(done);
        Host.idleUntil(() -> answered[0]);
        SettingsActivity b = start();
        open(b, R.id.mySubscription);
        assertTrue(page(b) instanceof MySubscriptionPage);
        assertEquals(b.getString(R.string.my_subscription), text(b, R.id.toolbarTitleSettings));
        assertEquals(b.getString(R.string.current_plan), text(b, R.id.subscriptionStatusAnnual));
        assertEquals(View.VISIBLE, b.findViewById(R.id.imageViewActiveSubscriptionAnnual).getVisibility());
        // Prices are filled in later, so the test waits for the text before comparing it.
        Host.idleUntil(() -> !text(b, R.id.annulSubPlanAmt).isEmpty());
        assertEquals("$59.99", text(b, R.id.annulSubPlanAmt)); // after the free week
        // The annual price per month: 59.99 / 12 = 4.999…, shown to two places as $5.00.
        assertEquals("$5.00", text(b, R.id.annulSubPlanPerMonthAmt));
        b.findViewById(R.id.delete_user).performClick();
        // While the plan runs, delete shows the cancel-subscription message rather than the
        // account-deletion one.
        assertEquals(b.getString(R.string.user_cancel_sub_meassage),
                ((TextView) Host.lastWindow().findViewById(R.id.textViewAlert)).getText().toString());
    }

    /**
     * A change of plan right after a purchase (billing paid by the test), refused while the session
     * ended elsewhere: it is kept on the device and sent again from My subscription once signed in.
     */
    @Test
    public void changePlanAfterPurchase() {
        Host.up();
        String email = Host.signIn("Change");
        // Makes billing purchases succeed; it is reset in finally so that a failed assertion
        // cannot leave it on for later tests.
        Billing.paid(true);
        try {
            // The plan extra makes the page start buying monthly at once, and the receipt window
            // shows that it was bought.
            Host.start(SubscriptionInfo1.class, new Intent().putExtra("subscription", "monthly"));
            Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.textViewReceipt) != null);
            Host.closeAll();
            // its trial over, the plan runs (Active)
            SubscriptionPurchase monthly = SubscriptionPageTest.purchase("monthly2020", System.currentTimeMillis());
            boolean[] active = {false};
            // Only the valid outcome sets the flag, so the wait ends only once the server accepts
            // the update.
            iOSHO.getInstance().getRepository().updateSubscription(monthly, new ServerFunctionsImpl.SubscriptionCallback() {
                public void onValidSubscription() { active[0] = true; }
                public void onInvalidSubscription() { }
                public void onError(Config.ErrorType t, String m) { }
            });
            Host.idleUntil(() -> active[0]);
            SettingsActivity a = start();
            open(a, R.id.mySubscription);
            Host.idleUntil(() -> a.getString(R.string.current_plan).equals(text(a, R.id.subscriptionStatusMonthly)));
            // Logging in through the API gives the account a new token while the device keeps its
            // old one, so the change requested next is refused.
            String token = Host.post("/iosho-api/api_login.php", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}")
                    .get("token").getAsString(); // elsewhere
            // Asks to switch to the annual plan and confirms the alert; the refused change must
            // then be kept as one purchase on the device.
            a.findViewById(R.id.annulPlanSubscribeBtn).performClick();
            Host.lastWindow().findViewById(R.id.btnSubAlertOkay).performClick();
            Host.idleUntil(() -> SubscriptionPageTest.kept().size() == 1);

            Host.closeAll();
            // With the new token stored, reopening My subscription sends the kept change again,
            // and the list empties once the server takes it.
            iOSHO.getInstance().setUserToken(token);
            open(start(), R.id.mySubscription);
            Host.idleUntil(() -> SubscriptionPageTest.kept().isEmpty());
        } finally {
            Billing.paid(false);
        }
    }

    /** Language per app: tarot decks offer English; the Play language chosen is stored and shown. */
    @Test
    public void language() {
        Host.up();
        Host.signIn("Lux");
        SettingsActivity a = start();
        open(a, R.id.languageSettings);
        assertEquals("English", text(a, R.id.ztLanguage));
        open(a, R.id.oshoPlayLanguageOption);
        ListView list = Host.lastWindow().findViewById(R.id.listViewLanguage);
        // Three Play languages are offered; index 1 is picked and must be Hindi.
        assertEquals(3, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).performClick();
        // Okay stores the choice, and the row on the page shows it without reopening.
        Host.lastWindow().findViewById(R.id.btnLangOkay).performClick();
        assertEquals("Hindi", iOSHO.getInstance().getOshoPlaySelectedLang());
        assertEquals("Hindi", text(a, R.id.oshoPlayLanguage));
        open(a, R.id.zenTarotLanguageOption);
        list = Host.lastWindow().findViewById(R.id.listViewLanguage);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        Host.lastWindow().findViewById(R.id.btnLangOkay).performClick();
        assertEquals("English", TarotDataService.getInstance().getStoredLanguage(Config.App.ZT).name);
    }

    /** Reminders: No-Thought on at 08:00 AM by default (alarm, server told), a picked time saved, off cancels; a tarot time is set. */
    @Test
    public void reminders() {
        Host.up();
        Host.signIn("Rem");
        // The user id forms the server path from which the No-Thought reminder state is read.
        String user = iOSHO.getInstance().getUserId_2();
        SettingsActivity a = start();
        open(a, R.id.reminderSettings);
        CompoundButton thought = a.findViewById(R.id.switchBtnNothought);
        // A new user has No-Thought on at 08:00 AM with one alarm scheduled, and the server
        // records status 1.
        assertTrue(thought.isChecked());
        assertEquals("08:00 AM", text(a, R.id.thoughtReminderTime));
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        Host.idleUntil(() -> Host.get("/api/nothought/notification/" + user).get("status").getAsInt() == 1);
        open(a, R.id.nothoughtReminder);
        ((TimePicker) Host.lastWindow().findViewById(R.id.timePickerReminder)).setHour(6);
        ((TimePicker) Host.lastWindow().findViewById(R.id.timePickerReminder)).setMinute(15);
        Host.lastWindow().findViewById(R.id.btnReminderSave).performClick();
        // The server keeps the time as "6 : 15 AM", with the hour unpadded and spaces around the
        // colon.
        Host.idleUntil(() -> "6 : 15 AM".equals(Host.get("/api/nothought/notification/" + user)
                .getAsJsonObject("data").get("notificationTime").getAsString()));
        open(a, R.id.nothoughtReminder);
        ((TimePicker) Host.lastWindow().findViewById(R.id.timePickerReminder)).setHour(0);
        Host.lastWindow().findViewById(R.id.btnReminderSave).performClick();
        assertEquals("12 : 15 AM", text(a, R.id.thoughtReminderTime));
        open(a, R.id.nothoughtReminder);
        // Reopened, the picker reads 12 AM back as hour 0, not 12.
        assertEquals(0, (int) ((TimePicker) Host.lastWindow().findViewById(R.id.timePickerReminder)).getHour());
        Host.lastWindow().findViewById(R.id.btnReminderSave).performClick();
        // Switching off cancels the alarm at once, while the server learns of it later, so that
        // part is awaited.
        thought.setChecked(false);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        Host.idleUntil(() -> !Host.get("/api/nothought/notification/" + user)
                .getAsJsonObject("data").get("notification").getAsBoolean());

        // Saving a tarot time turns its switch on, shows the time and schedules its alarm; with
        // No-Thought off, that alarm is the only one.
        open(a, R.id.zenTarotLanguageReminder);
        TimePicker picker = Host.lastWindow().findViewById(R.id.timePickerReminder);
        picker.setHour(7);
        picker.setMinute(30);
        Host.lastWindow().findViewById(R.id.btnReminderSave).performClick();
        assertTrue(((CompoundButton) a.findViewById(R.id.switchBtnZTReminder)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ztReminderTime).getVisibility());
        assertTrue(TarotDataService.getInstance().isReminderEnabled(Config.App.ZT));
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());

        // Back on the page with No-Thought off, turning it on is sent to the server
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        open(a, R.id.reminderSettings);
        CompoundButton again = a.findViewById(R.id.switchBtnNothought);
        // The reopened page must still show No-Thought off, so turning it on below is a real
        // change.
        assertFalse(again.isChecked());
        again.setChecked(true);
        Host.idleUntil(() -> Host.get("/api/nothought/notification/" + user)
                .getAsJsonObject("data").get("notification").getAsBoolean());
    }

    /** About, terms, privacy and contact pages; log out clears the user and goes home signed out. */
    @Test
    public void pagesAndLogout() {
        Host.up();
        Host.signIn("Out");
        SettingsActivity a = start();
        // Parallel arrays: the row at each index opens the page at the same index of paths.
        int[] rows = {R.id.aboutPage, R.id.termsAndConditions, R.id.privacyPolicy, R.id.contactUs};
        String[] paths = {"/about-us", "/terms-and-services", "/privacy-policy", "/contact-us"};
        for (int i = 0; i < rows.length; i++) {
            open(a, rows[i]);
            WebView web = (WebView) ((WebPage) page(a)).getView();
            // Each page loads the base from the iosho.server system property followed by its own
            // path.
            assertEquals(System.getProperty("iosho.server") + paths[i], shadowOf(web).getLastLoadedUrl());
            a.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page(a) instanceof SettingsPage);
        }
        // As in reminders, visiting the reminders page with a new user leaves one No-Thought
        // alarm, so logout has an alarm to cancel.
        open(a, R.id.reminderSettings);
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        open(a, R.id.logout);
        assertTrue(iOSHO.getInstance().getUserId_2().isEmpty());
        assertTrue(iOSHO.getInstance().getUserToken().isEmpty());
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), home.getComponent().getClassName());
        // Logout sends the user to MainPage with the module extra set to home, and the settings
        // activity finishes.
        assertEquals("home", home.getStringExtra("module"));
        assertTrue(a.isFinishing());
    }
}
