/*
 * Tests the tarot spread flow: picking a spread from the Zen reading list, shuffling and dealing
 * cards into a detail page's slots, turning them, and opening the result pages. The item() helper,
 * shared by the tarot tests, lays out a RecyclerView so a row's view exists to be clicked. Detail
 * pages are built either from the intent the reading list started or from a hand-built intent with
 * the same title, transformation and category extras. Each test loads its deck first with deck().
 */
package com.meldalio.iosho.tarot;

import static com.meldalio.iosho.tarot.TarotHomeTest.deck;
import static com.meldalio.iosho.tarot.TarotHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tarot.pages.TarotDetailPage;
import com.meldalio.iosho.tarot.pages.TarotHomePage;
import com.meldalio.iosho.tarot.adapters.SpreadCardAdapter;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.pages.TarotMultipleCardView;
import com.meldalio.iosho.tarot.pages.TarotSingleCardView;
import com.meldalio.iosho.tarot.services.TarotRepository;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TarotSpreadTest {

    /**
     * A RecyclerView binds no rows before layout, so the list is measured and laid out at 1080 by
     * 1600 first. A position that does not fit that size has no holder and throws.
     */
    static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Tapping "Relating" on the Zen reading list opens its detail page with its two slots. */
    @Test
    public void pickReading() {
        deck(Config.TarotApp.ZEN);
        TarotHomePage home = Robolectric.buildActivity(TarotHomePage.class).setup().get();
        Host.idleUntil(() -> home.findViewById(R.id.readingListView) != null);
        // Row 1 is Relating, the second spread in the list.
        item(home.findViewById(R.id.readingListView), 1).performClick();
        Intent next = Host.nextStarted();
        // Relating's intent carries 2 in the transformation extra, the same value laySpread builds
        // by hand.
        assertEquals(2, next.getIntExtra("transformation", 0));
        assertEquals(Config.ZenTarotDetailPage.CARDS, next.getSerializableExtra("category"));
        TarotDetailPage a = Robolectric.buildActivity(TarotDetailPage.class, next).setup().get();
        // Waits until the second slot has been inflated.
        Host.idleUntil(() -> a.findViewById(R.id.spreadSlot2) != null);
        assertEquals("Relating", text(a, R.id.zenTarotDetailPageTitle));
        assertEquals("THE OTHER", ((TextView) a.findViewById(R.id.spreadSlot2).findViewById(R.id.textViewSlotDescription)).getText().toString());
    }

    /** Shuffle, deal two cards into the Relating slots, flip them, read the info, read all. */
    @Test
    public void laySpread() {
        deck(Config.TarotApp.TRANSFORMATION);
        // These are the same extras the reading list sends for Relating, here used on the
        // Transformation deck.
        Intent in = new Intent().putExtra("title", "Relating").putExtra("transformation", 2)
                .putExtra("category", Config.ZenTarotDetailPage.CARDS);
        TarotDetailPage a = Robolectric.buildActivity(TarotDetailPage.class, in).setup().get();
        RecyclerView fan = a.findViewById(R.id.spread_recyclerView);
        // The refresh button shuffles, and the progress bar is hidden once the shuffle is done.
        a.findViewById(R.id.btnRefreshTarot).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.progressBarPage).getVisibility() == View.GONE);
        View slot1 = a.findViewById(R.id.spreadSlot1), slot2 = a.findViewById(R.id.spreadSlot2);
        // Each slot gets the card dealt from the shuffled fan.
        for (View slot : new View[] {slot1, slot2}) {
            // Slot 1 takes fan position 0 and slot 2 takes position 1, so dealing follows click
            // order.
            View card = item(fan, slot == slot1 ? 0 : 1);
            card.performClick();
            // The card's tag holds its ViewHolder, whose item gives the title the slot must show.
            assertEquals(((SpreadCardAdapter.ViewHolder) card.getTag()).item.getTitle(),
                    ((TextView) slot.findViewById(R.id.layout_card_name)).getText().toString());
        }
        // Each filled slot is tapped to turn it over, and the two-second idle lets the turns
        // finish.
        slot1.performClick();
        slot2.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Read all shows only once both cards are turned.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnReadAll).getVisibility());
        a.findViewById(R.id.btnInfoZenTarotDetail).performClick();
        // Info opens a popup whose text starts with the spread's name.
        assertTrue(((TextView) Host.lastWindow().findViewById(R.id.spreadInfo)).getText().toString().startsWith("Relating"));
        a.findViewById(R.id.btnReadAll).performClick();
        Intent next = Host.nextStarted();
        assertEquals(TarotMultipleCardView.class.getName(), next.getComponent().getClassName());
        // Read all stores both dealt cards as the selected spread cards before the multi-card page
        // starts.
        assertEquals(2, TarotRepository.getInstance().getSelectedSpreadCards().size());
    }

    /** The Diamond's one card: no "read all"; a turned card opens by itself, and offline only says so. */
    @Test
    public void diamondOpensItsCard() {
        deck(Config.TarotApp.ZEN);
        // With transformation 1 and the Diamond title, the page has a single slot.
        Intent in = new Intent().putExtra("title", "The Diamond").putExtra("transformation", 1)
                .putExtra("category", Config.ZenTarotDetailPage.CARDS);
        TarotDetailPage a = Robolectric.buildActivity(TarotDetailPage.class, in).setup().get();
        Host.idleUntil(() -> a.findViewById(R.id.progressBarPage).getVisibility() == View.GONE);
        // Fan position 3 is dealt, so the card index checked at the end is 3.
        item(a.findViewById(R.id.spread_recyclerView), 3).performClick();
        View slot = a.findViewById(R.id.spreadSlot1);
        slot.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, slot.findViewById(R.id.layout_card_back).getVisibility());
        // With a single card there is nothing to read together, so the button stays hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnReadAll).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Tapping the turned card while offline shows the no-network toast and starts no page.
        slot.performClick();
        assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        Host.up();
        // After Host.up() the same tap opens the card page.
        slot.performClick();
        assertEquals(TarotSingleCardView.class.getName(), Host.nextStarted().getComponent().getClassName());
        CardStateData card = TarotRepository.getInstance().getSelectedSpreadCards().get(0);
        // The dealt card keeps its slot's description and its fan index.
        assertEquals("Today", card.layoutDescription);
        assertEquals(3, card.cardIndex);
    }
}
