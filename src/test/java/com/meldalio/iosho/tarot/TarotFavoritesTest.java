/*
 * Drives the tarot favourites flow under Robolectric. On a card page, the heart button opens a
 * title popup, and a saved card then appears on the Favorites tab of that deck's home page. A
 * second heart tap removes it. The two static helpers let the test reopen the Favorites tab for
 * any deck and check its empty state. Each deck switch goes through deck(), which also loads that
 * deck's cards.
 */
package com.meldalio.iosho.tarot;

import static com.meldalio.iosho.tarot.TarotHomeTest.deck;
import static com.meldalio.iosho.tarot.TarotSpreadTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tarot.pages.TarotHomePage;
import com.meldalio.iosho.tarot.pages.TarotSingleCardView;
import com.meldalio.iosho.tarot.services.TarotRepository;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TarotFavoritesTest {

    /**
     * Loads the given deck, opens a fresh home page and switches to its Favorites tab. The list
     * view is looked up only after waiting, because it may not exist right after the tab click.
     */
    static RecyclerView favourites(Config.TarotApp app) {
        deck(app);
        TarotHomePage home = Robolectric.buildActivity(TarotHomePage.class).setup().get();
        home.findViewById(R.id.favoritesTab).performClick();
        Host.idleUntil(() -> home.findViewById(R.id.favoritesListView) != null);
        return home.findViewById(R.id.favoritesListView);
    }

    /** The deck's list has loaded and is empty: the "no favorites" text shows. */
    static void empty(RecyclerView list) {
        // The empty-state text is found from the list's parent view, so the list must already sit
        // inside the layout that holds noFavoritesTextView.
        View none = ((View) list.getParent()).findViewById(R.id.noFavoritesTextView);
        Host.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        // The count is checked only after the text shows, so the list has finished loading rather
        // than simply not started.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A blank title is refused; a titled card is stored, listed for its own deck only, and removed again. */
    @Test
    public void favourites() {
        deck(Config.TarotApp.ZEN);
        // Card index 12 is zero-based, so the favourites row below shows it as "Zen card 13".
        TarotCardTest.select(12);
        TarotSingleCardView card = Robolectric.buildActivity(TarotSingleCardView.class).setup().get();
        View heart = card.findViewById(R.id.btnAddToFavorite);
        // Waits until the heart shows the card as not yet a favourite, so the tap adds the card
        // rather than removing it.
        Host.idleUntil(() -> !heart.isSelected());
        heart.performClick();
        View popup = Host.lastWindow();
        ((EditText) popup.findViewById(R.id.favCardName)).setText("   ");
        // A title of only spaces must be refused with a toast. The next assertion finds the title
        // field in the latest window to show the popup is still open.
        popup.findViewById(R.id.btnAddCardToFavorite).performClick();
        assertEquals("Please enter valid title", ShadowToast.getTextOfLatestToast());
        assertNotNull(Host.lastWindow().findViewById(R.id.favCardName));
        ((EditText) popup.findViewById(R.id.favCardName)).setText("Morning card");
        // The same popup is reused for the valid title, so no second heart tap is needed.
        popup.findViewById(R.id.btnAddCardToFavorite).performClick();
        // The heart turns selected only once the save has completed.
        Host.idleUntil(heart::isSelected);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        RecyclerView zen = favourites(Config.TarotApp.ZEN);
        Host.idleUntil(() -> zen.getAdapter().getItemCount() == 1);
        View row = item(zen, 0);
        assertEquals("Zen card 13", ((TextView) row.findViewById(R.id.favoritesItemName)).getText().toString());
        assertEquals("Morning card", ((TextView) row.findViewById(R.id.favoritesItemSubtitle)).getText().toString());
        row.performClick();
        assertEquals(TarotSingleCardView.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Tapping the row stores the favourite's card as the first selected spread card, with its
        // index 12 kept.
        assertEquals(12, TarotRepository.getInstance().getSelectedSpreadCards().get(0).cardIndex);
        // Another deck's Favorites list must stay empty, since favourites are kept per deck.
        RecyclerView trans = favourites(Config.TarotApp.TRANSFORMATION);
        empty(trans);

        // favourites() left Transformation as the current deck, so Zen is set back before the
        // heart on the still-open card page is tapped again.
        iOSHO.getInstance().setTarotAppName(Config.TarotApp.ZEN);
        heart.performClick();
        Host.idleUntil(() -> !heart.isSelected());
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        empty(favourites(Config.TarotApp.ZEN));
    }
}
