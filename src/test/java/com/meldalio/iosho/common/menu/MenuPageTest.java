/*
 * Tests the floating action menu laid over the content of the home and module screens. openMenu
 * looks for the floating button among the direct children of the content view, clicks it and
 * returns that content view, where the menu items are found by their Config.App tags. One test
 * checks that on home the menu omits Home and that a module item closes the menu and leads through
 * the sign-in gate. The other checks that Home, tapped from a module screen, starts MainPage with
 * module=home.
 */
package com.meldalio.iosho.common.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.common.auth.pages.AuthActivity;
import com.meldalio.iosho.common.home.HomePageTest;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.tv.pages.OshoTvHomeActivity;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPageTest {

    /** Taps the floating button on top and returns the content view the menu opens on. */
    private static ViewGroup openMenu(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Searches from the last child, since later children are drawn on top.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof FloatingActionButton) {
                content.getChildAt(i).performClick();
                return content;
            }
        }
        // Fails the test when the screen added no floating button.
        throw new AssertionError("no floating button");
    }

    @After
    public void close() {
        Host.closeAll();
    }

    /** On home the menu offers the five modules; a tap closes it and goes through the gate. */
    @Test
    public void subItemThroughGate() {
        Host.up();
        MainPage page = HomePageTest.home();
        ViewGroup content = openMenu(page);
        View radio = content.findViewWithTag(Config.App.RADIO);
        assertTrue(radio.isShown());
        // Home is not offered while already on the home page.
        assertNull(content.findViewWithTag(Config.App.HOME));
        radio.performClick();
        // After the tap, the radio item is gone from the content, which shows the menu closed.
        assertNull(content.findViewWithTag(Config.App.RADIO));
        Intent next = Host.nextStarted();
        // Nobody is signed in, so the gate sends the radio tap to AuthActivity.
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    /** In a module the Home item opens home at once. */
    @Test
    public void homeItem() {
        Host.up();
        Host.signIn("Menu");
        OshoTvHomeActivity tv = Host.start(OshoTvHomeActivity.class, null);
        openMenu(tv).findViewWithTag(Config.App.HOME).performClick();
        Intent next = Host.nextStarted();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        // The module extra sends MainPage straight to home without the splash, as MainPageTest
        // checks.
        assertEquals("home", next.getStringExtra("module"));
    }
}
