/*
 * Exercises the sign-up, code verification, log-in, forgotten-password and legal-page flows of
 * AuthActivity against the server reached through Host. Each test starts the activity, optionally
 * with a module extra, types into fields by id and clicks buttons. It then waits on the main
 * looper until the hosted page fragment, an alert window or the finishing state shows the outcome.
 * Accounts come from Host.signIn with the local user data then cleared, so the server knows the
 * user but the device does not. Codes the server issued are read back through backend.Codes, and
 * every test ends with Host.closeAll.
 */
package com.meldalio.iosho.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.pages.AuthActivity;
import com.meldalio.iosho.common.auth.pages.LoginPage;
import com.meldalio.iosho.common.auth.pages.SetNewPasswordPage;
import com.meldalio.iosho.common.auth.pages.SignUpPage;
import com.meldalio.iosho.common.auth.pages.VerifyCodePage;
import com.meldalio.iosho.common.settings.pages.WebPage;
import com.meldalio.iosho.common.subscription.pages.SubscriptionPage;
import com.meldalio.iosho.iOSHO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @After
    public void close() {
        Host.closeAll();
    }

    private AuthActivity start(String module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class);
        if (module != null) intent.putExtra("module", module);
        AuthActivity a = Host.start(AuthActivity.class, intent);
        // Runs the work posted during the start, so the first page fragment is attached before
        // callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Sets the text directly on the field with that id; no key events are sent.
     */
    private static void type(AuthActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String alertShown() {
        // The alert lives in a separate window, not in the activity's view tree, so the last
        // window is polled until it holds the alert text view.
        Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.textViewAlert) != null);
        return ((TextView) Host.lastWindow().findViewById(R.id.textViewAlert)).getText().toString();
    }

    /** A verified account on the server, not signed in on the device. */
    private static String account(String name) {
        String email = Host.signIn(name);
        // Clearing the stored user data signs the device out while the account stays on the
        // server. A later sign-up with this email is then refused as taken, and a log-in with it
        // can succeed.
        iOSHO.getInstance().clearUserData();
        return email;
    }

    private AuthActivity signUp(String email) {
        AuthActivity a = start(null);
        type(a, R.id.fullName, "Anna");
        type(a, R.id.emailId, email);
        // Seven characters, above the six-character minimum that the signUp test sees enforced.
        type(a, R.id.password, "secret1");
        a.findViewById(R.id.btnSignUp).performClick();
        return a;
    }

    private static Object page(AuthActivity a) {
        // The page shown is whichever fragment fills the auth container, so its type tells which
        // step of a flow is active.
        return a.getSupportFragmentManager().findFragmentById(R.id.authPageContainer);
    }

    /** Sign up: a short password is refused here, a taken email by the server, a new one gets a code. */
    @Test
    public void signUp() {
        Host.up();
        String taken = account("Taken");
        AuthActivity a = signUp(taken);
        assertTrue(page(a) instanceof SignUpPage);
        assertEquals(a.getString(R.string.email_exist_api_msg), alertShown());

        AuthActivity b = start(null);
        type(b, R.id.fullName, "Anna");
        // nanoTime makes the address new on each run, so the server treats it as unregistered.
        String email = "anna" + System.nanoTime() + "@mail.test";
        type(b, R.id.emailId, email);
        type(b, R.id.password, "abc");
        b.findViewById(R.id.btnSignUp).performClick();
        // The toast is read straight after the click with no idling, so the length check happens
        // before any request is made.
        assertEquals("Password character length should be at-least six", ShadowToast.getTextOfLatestToast());
        type(b, R.id.password, "secret1");
        b.findViewById(R.id.btnSignUp).performClick();
        Host.idleUntil(() -> page(b) instanceof VerifyCodePage);
        // The server holds a four-character code for the new address, and it is read back here
        // rather than from any mail.
        assertEquals(4, backend.Codes.of(email).length());
    }

    /** The sign-up code: countdown, resend, a wrong code refused; the right one signs in and opens the plans. */
    @Test
    public void verifySignUpCode() {
        Host.up();
        String email = "vera" + System.nanoTime() + "@mail.test";
        AuthActivity a = signUp(email);
        Host.idleUntil(() -> page(a) instanceof VerifyCodePage);
        TextView resend = a.findViewById(R.id.btnResendOtp);
        // Waits until the countdown is running with its seconds still in the fifties; resend stays
        // disabled meanwhile.
        Host.idleUntil(() -> resend.getText().toString().startsWith("Resend OTP in 5"));
        assertFalse(resend.isEnabled());
        // Advancing the looper clock 61 seconds, past the countdown, resets the label to plain
        // "Resend OTP".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Resend OTP", resend.getText().toString());
        resend.performClick();
        // The progress bar going away marks the resend request as finished, after which the
        // countdown has started again.
        Host.idleUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(resend.getText().toString().startsWith("Resend OTP in"));

        String code = backend.Codes.of(email);
        // Picks a code certain to differ from the issued one: 2222 when the issued code is 1111,
        // otherwise 1111.
        type(a, R.id.editTextOtp, code.equals("1111") ? "2222" : "1111");
        a.findViewById(R.id.btnSendCode).performClick();
        assertEquals("Invalid OTP", alertShown());

        type(a, R.id.editTextOtp, code);
        a.findViewById(R.id.btnSendCode).performClick();
        // A correct code finishes the activity; the stored email, a non-empty token and the plans
        // screen started from this activity show the sign-in happened.
        Host.idleUntil(a::isFinishing);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals(email, iOSHO.getInstance().getUserEmail());
        assertFalse(iOSHO.getInstance().getUserToken().isEmpty());
        assertEquals(SubscriptionPage.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Log in: a wrong password is refused; the right one stores the session and checks the subscription. */
    @Test
    public void logIn() {
        Host.up();
        String email = account("Lena");
        AuthActivity a = start("login");
        assertTrue(page(a) instanceof LoginPage);
        type(a, R.id.username, email);
        type(a, R.id.password, "wrong11");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(a.getString(R.string.invalid_credential_message), alertShown());
        // A refused log-in must leave no token stored.
        assertTrue(iOSHO.getInstance().getUserToken().isEmpty());

        type(a, R.id.password, "secret1");
        a.findViewById(R.id.btnLogin).performClick();
        Host.idleUntil(a::isFinishing);
        iOSHO app = iOSHO.getInstance();
        assertEquals(email, app.getUserEmail());
        assertEquals("Lena", app.getUserName());
        assertFalse(app.getUserToken().isEmpty() || app.getUserId_2().isEmpty());
        // The server records a LOGIN event for the email, which the test reads back through
        // backend.Codes.events.
        assertTrue(backend.Codes.events(email).contains("LOGIN"));
        // No subscription: the screen closes and opens nothing
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Forgot password: email, then code and new password (a mismatch refused); the new one logs in. */
    @Test
    public void forgotPassword() {
        Host.up();
        String email = account("Rita");
        AuthActivity a = start("login");
        a.findViewById(R.id.forgotPasswordBtn).performClick();
        // Idles so the forgot-password page replaces log-in before its email field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, R.id.emailAddress, email);
        a.findViewById(R.id.btnSendCode).performClick();
        Host.idleUntil(() -> page(a) instanceof SetNewPasswordPage);
        type(a, R.id.editTextOtp_set_new, backend.Codes.of(email));
        type(a, R.id.password_ed, "newpass1");
        type(a, R.id.confirmPassword_ed, "newpass2");
        a.findViewById(R.id.btnDone).performClick();
        // The mismatch is caught on the device and reported by a toast right after the click.
        assertEquals("Password does not match.", ShadowToast.getTextOfLatestToast());
        type(a, R.id.confirmPassword_ed, "newpass1");
        a.findViewById(R.id.btnDone).performClick();
        // Success returns to the log-in page, where the new password is used next.
        Host.idleUntil(() -> page(a) instanceof LoginPage);
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());

        type(a, R.id.username, email);
        type(a, R.id.password, "newpass1");
        a.findViewById(R.id.btnLogin).performClick();
        Host.idleUntil(a::isFinishing);
        assertEquals(email, iOSHO.getInstance().getUserEmail());
    }

    /** Terms and privacy open from sign-up as the site's pages; back returns to sign-up. */
    @Test
    public void termsAndPrivacy() {
        Host.up();
        AuthActivity a = start(null);
        // The two arrays are paired by index: each label is the link text looked for in the
        // sign-up page, and each path is the suffix expected after the server base.
        String[] paths = {"/terms-and-services", "/privacy-policy"};
        int[] labels = {R.string.terms_amp_condition, R.string.privacy_policy_text};
        for (int i = 0; i < 2; i++) {
            find(a.findViewById(R.id.authPageContainer), a.getString(labels[i])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page(a) instanceof WebPage);
            WebView web = (WebView) ((WebPage) page(a)).getView();
            // The iosho.server system property holds the server base, and the web page must load
            // that base plus the path.
            assertEquals(System.getProperty("iosho.server") + paths[i], shadowOf(web).getLastLoadedUrl());
            // Back pops the web page; idling lets the pop finish before the page type is checked.
            a.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page(a) instanceof SignUpPage);
        }
    }

    /**
     * Depth-first search for the first text view whose text equals the given string exactly.
     * Children are tried in order, so an earlier match wins; returns null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
