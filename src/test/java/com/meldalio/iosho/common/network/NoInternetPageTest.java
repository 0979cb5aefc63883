/*
 * Tests the page shown when the app starts with no network. offlineStart clears the active network
 * in the shadow ConnectivityManager and starts MainPage. It then checks that MainPage finishes and
 * that the intent it started names NoInternetPage, and starts that page with the same intent. The
 * downloads button stays hidden with no user and opens OshoPlayDownloads for a signed-in one.
 */
package com.meldalio.iosho.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.network.pages.NoInternetPage;
import com.meldalio.iosho.oshoplay.pages.OshoPlayDownloads;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoInternetPageTest {

    private static NoInternetPage offlineStart() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainPage main = Host.start(MainPage.class, null);
        assertTrue(main.isFinishing());
        Intent next = Host.nextStarted();
        assertEquals(NoInternetPage.class.getName(), next.getComponent().getClassName());
        // The page gets the very intent MainPage produced, so any extras MainPage put on it reach
        // the page.
        return Host.start(NoInternetPage.class, next);
    }

    @After
    public void close() {
        Host.closeAll();
    }

    /** Offline start: retry stays while offline, goes back to the start once online; no downloads without a user. */
    @Test
    public void retryWhenOnline() {
        Host.up();
        NoInternetPage page = offlineStart();
        // No user is signed in here, so the downloads button must be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.btnBrowseDownload).getVisibility());
        page.findViewById(R.id.btnRetry).performClick();
        // A null result means the click started no page, so the user stays on the offline screen.
        assertNull(Host.nextStarted());
        // Only this call lies between the two retry clicks, so it is what lets the second click
        // find a network.
        Host.up();
        page.findViewById(R.id.btnRetry).performClick();
        assertEquals(MainPage.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** A signed-in user can browse the downloads offline. */
    @Test
    public void browseDownloads() {
        Host.up();
        Host.signIn("Offline");
        NoInternetPage page = offlineStart();
        page.findViewById(R.id.btnBrowseDownload).performClick();
        assertEquals(OshoPlayDownloads.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
