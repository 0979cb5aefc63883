/*
 * Tests the tarot home flow and holds helpers the other tarot tests import. deck() loads a deck's
 * cards through the repository and waits for the callback, and text() reads a TextView's string.
 * The tests choose a deck from the tarot menu, open pages with no deck set, and walk the Zen home
 * page's tabs after a visit to language settings. Each test begins with Host.up(), either directly
 * or through deck().
 */
package com.meldalio.iosho.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.models.ListItem;
import com.meldalio.iosho.tarot.pages.TarotActivity;
import com.meldalio.iosho.tarot.pages.TarotDetailPage;
import com.meldalio.iosho.tarot.pages.TarotHomePage;
import com.meldalio.iosho.tarot.pages.TarotSingleCardView;
import com.meldalio.iosho.tarot.services.TarotCallBack;
import com.meldalio.iosho.tarot.services.TarotRepository;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TarotHomeTest {

    /** Loads the deck's cards as the home page does (TarotRepository through HomeViewModel) and sets it. */
    static void deck(Config.TarotApp app) {
        Host.up();
        // A one-element array lets the anonymous callback set a flag the method can poll, since
        // captured locals must be effectively final.
        boolean[] done = {false};
        // The first argument is passed as true. onError fails the test at once instead of leaving
        // the flag unset.
        TarotRepository.getInstance().getAllCardDetails(true, app, new TarotCallBack() {
            @Override public void onSuccess(List<ListItem> items) { done[0] = true; }
            @Override public void onError() { throw new AssertionError("cards not loaded"); }
        });
        // Returns only after onSuccess has run, so callers can open deck pages right away.
        Host.idleUntil(() -> done[0]);
    }

    /**
     * The view with this id must exist and be a TextView, or the cast or the call throws.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The tarot menu's Transformation card loads that deck and opens its home page. */
    @Test
    public void chooseDeck() {
        Host.up();
        ActivityController<TarotActivity> c = Robolectric.buildActivity(TarotActivity.class).setup();
        TarotActivity a = c.get();
        a.findViewById(R.id.layoutTransTarotMenu).performClick();
        // Tapping the Transformation menu card must both set the current deck and hide the
        // progress bar once loading ends, and the wait covers both.
        Host.idleUntil(() -> iOSHO.getInstance().getTarotAppName() == Config.TarotApp.TRANSFORMATION
                && a.findViewById(R.id.progressBarTarot).getVisibility() == View.GONE);
        Intent next = Host.nextStarted();
        assertEquals(TarotHomePage.class.getName(), next.getComponent().getClassName());
        // Turning the device afterwards opens no second home page.
        c.recreate();
        // A null result means recreating the menu queued no new activity start.
        assertNull(Host.nextStarted());
    }

    /**
     * Pages opened with no deck chosen (the app restarted behind them) close without a crash, and
     * the card page keeps the stored text size.
     */
    @Test
    public void pagesWithoutDeck() {
        Host.up();
        // The deck is set back to null before each page so every page starts without one, whatever
        // the page before it did.
        iOSHO.getInstance().setTarotAppName(null);
        // Each page runs its whole lifecycle, and the test passes only if none of these calls
        // throws.
        Robolectric.buildActivity(TarotHomePage.class).setup().pause().stop().destroy();
        iOSHO.getInstance().setTarotAppName(null);
        Robolectric.buildActivity(TarotDetailPage.class).setup().pause().stop().destroy();
        iOSHO.getInstance().setTarotAppName(null);
        SharedPreferences zoom = iOSHO.getInstance().getSharedPreferences("pref_card_zoom", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before the card page reads it.
        zoom.edit().putString("zoom_level", "60.0").commit();
        Robolectric.buildActivity(TarotSingleCardView.class).setup().pause().stop().destroy();
        // After its lifecycle ends, the card page must leave the stored zoom value unchanged.
        assertEquals("60.0", zoom.getString("zoom_level", ""));
    }

    /**
     * The Zen home shows its tabs; Reading lists 9 spreads, Favorites is empty, Guide lists 3 pages.
     * The language settings page, opened on the way, leaves the deck Zen.
     */
    @Test
    public void deckHome() {
        deck(Config.TarotApp.ZEN);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opening language settings must not change the current deck, which is checked right
        // after.
        s.findViewById(R.id.languageSettings).performClick();
        Host.idleUntil(() -> s.findViewById(R.id.ttLanguage) != null);
        assertEquals(Config.TarotApp.ZEN, iOSHO.getInstance().getTarotAppName());
        TarotHomePage a = Robolectric.buildActivity(TarotHomePage.class).setup().get();
        Host.idleUntil(() -> a.findViewById(R.id.readingListView) != null);
        assertEquals("Reading", text(a, R.id.readingTab));
        assertEquals("Favorites", text(a, R.id.favoritesTab));
        // Reading is the selected tab when the page opens.
        assertTrue(a.findViewById(R.id.readingTab).isSelected());
        assertEquals(9, ((RecyclerView) a.findViewById(R.id.readingListView)).getAdapter().getItemCount());
        a.findViewById(R.id.favoritesTab).performClick();
        // The empty-state text exists only after the Favorites tab is shown, hence the wait. The
        // same holds for the guide list below.
        Host.idleUntil(() -> a.findViewById(R.id.noFavoritesTextView) != null);
        assertTrue(text(a, R.id.noFavoritesTextView).startsWith("No favorite cards yet"));
        a.findViewById(R.id.guideTab).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.guideListView) != null);
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.guideListView)).getAdapter().getItemCount());
        assertEquals("Guide", text(a, R.id.guideTab));
    }
}
