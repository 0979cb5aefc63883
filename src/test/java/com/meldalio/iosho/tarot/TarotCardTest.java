/*
 * Covers the tarot screens that show cards: the all-cards grid and quick reading of the detail
 * page, the single card view and the multi-card carousel. The chosen cards reach the card screens
 * through the TarotRepository singleton, so select() must run before a card screen is built, and
 * the detail-page tests read what was stored there. Card names count from one while card indexes
 * count from zero, so index 4 shows as card 5. Turns and scrolls finish only when idle() advances
 * the main looper's clock.
 */
package com.meldalio.iosho.tarot;

import static com.meldalio.iosho.tarot.TarotHomeTest.deck;
import static com.meldalio.iosho.tarot.TarotHomeTest.text;
import static com.meldalio.iosho.tarot.TarotSpreadTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tarot.models.CardStateData;
import com.meldalio.iosho.tarot.pages.TarotDetailPage;
import com.meldalio.iosho.tarot.pages.TarotMultipleCardView;
import com.meldalio.iosho.tarot.pages.TarotSingleCardView;
import com.meldalio.iosho.tarot.services.TarotRepository;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TarotCardTest {

    /**
     * Builds one CardStateData per index with the place text "slot i", so a test can tell from the
     * description which card shows, and hands the list to the repository that the card screens
     * read.
     */
    static void select(int... cards) {
        List<CardStateData> list = new ArrayList<>();
        for (int i : cards) {
            CardStateData c = new CardStateData();
            c.cardIndex = i;
            c.layoutDescription = "slot " + i;
            list.add(c);
        }
        TarotRepository.getInstance().setSelectedSpreadCards(list);
    }

    /**
     * Advances the main looper's clock by ms milliseconds, running the animations and scrolls that
     * fall due.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** "All Cards" of the Zen deck shows all 79 cards; a tap opens that one card. */
    @Test
    public void browseAllCards() {
        deck(Config.TarotApp.ZEN);
        Intent in = new Intent().putExtra("title", "All Cards").putExtra("transformation", 8)
                .putExtra("category", Config.ZenTarotDetailPage.CARDS);
        ActivityController<TarotDetailPage> c = Robolectric.buildActivity(TarotDetailPage.class, in).setup();
        TarotDetailPage a = c.get();
        // The grid is looked up only once it exists in the view tree.
        Host.idleUntil(() -> a.findViewById(R.id.allCardsListView) != null);
        RecyclerView grid = a.findViewById(R.id.allCardsListView);
        assertEquals(79, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.btnInfoZenTarotDetail).getVisibility());
        item(grid, 5).performClick();
        assertEquals(TarotSingleCardView.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Tapping grid item 5 stores card index 5 as the only selection before the single card
        // view starts.
        assertEquals(5, TarotRepository.getInstance().getSelectedSpreadCards().get(0).cardIndex);
        // Turning the device shows the grid again.
        c.recreate();
        // Recreating builds a new activity, so the grid is read from the instance c.get() now
        // returns, not from the old a.
        assertEquals(79, ((RecyclerView) c.get().findViewById(R.id.allCardsListView)).getAdapter().getItemCount());
    }

    /** Quick Reading lists the issues; picking one draws a random card for that issue. */
    @Test
    public void quickReading() {
        deck(Config.TarotApp.TRANSFORMATION);
        Intent in = new Intent().putExtra("title", "Quick Reading").putExtra("transformation", 6)
                .putExtra("category", Config.ZenTarotDetailPage.QUICK_READING);
        TarotDetailPage a = Robolectric.buildActivity(TarotDetailPage.class, in).setup().get();
        Host.idleUntil(() -> a.findViewById(R.id.quickReadingListView) != null);
        assertEquals("Quick Reading", text(a, R.id.zenTarotDetailPageTitle));
        assertEquals("Select an issue", text(a, R.id.selectIssueText));
        RecyclerView issues = a.findViewById(R.id.quickReadingListView);
        assertEquals(5, issues.getAdapter().getItemCount());
        item(issues, 2).performClick();
        assertEquals(TarotSingleCardView.class.getName(), Host.nextStarted().getComponent().getClassName());
        CardStateData card = TarotRepository.getInstance().getSelectedSpreadCards().get(0);
        // Issue 2 of the five becomes the card's place text. The card itself is random, so only
        // its index range, 0 to 59, is checked.
        assertEquals("Health", card.layoutDescription);
        assertTrue(card.cardIndex >= 0 && card.cardIndex < 60);
    }

    /** One card: image, name, texts by tab and by tapping the image, pinch zoom kept, share, favourite title. */
    @Test
    public void oneCard() {
        deck(Config.TarotApp.TRANSFORMATION);
        select(4);
        ActivityController<TarotSingleCardView> c = Robolectric.buildActivity(TarotSingleCardView.class,
                new Intent().putExtra("title", "Relating")).setup();
        TarotSingleCardView a = c.get();
        assertEquals("Relating", text(a, R.id.zenTarotCardViewTitle));
        // select(4) gives card index 4, shown as card 5, and its place text "slot 4".
        assertEquals("Transformation card 5", text(a, R.id.cardName));
        assertEquals("slot 4", text(a, R.id.textViewCardDescription));
        assertNotNull(((ImageView) a.findViewById(R.id.cardImage)).getDrawable());
        assertTrue(text(a, R.id.cardOshoTextView).startsWith("Card 5 of the Transformation deck"));
        // A tap on the image turns to the commentary; the Words tab turns to Osho's words.
        View image = a.findViewById(R.id.cardImage);
        long t = SystemClock.uptimeMillis();
        // A 50 ms down and up at (10,10) is a tap on the image, and idle(1500) lets the turn
        // finish before tabs and layouts are checked.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1500);
        assertTrue(a.findViewById(R.id.singleCardCommentaryTab).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardCommentaryViewLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cardFrontViewLayout).getVisibility());
        a.findViewById(R.id.singleCardOshoTab).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardOshoViewLayout).getVisibility());
        // Spreading two fingers on the text enlarges it by 3 px; the size is kept for next time.
        TextView words = a.findViewById(R.id.cardOshoTextView);
        float size = words.getTextSize();
        // pinch(t, 800) puts two fingers 800 px apart, and the text grows by 3 px.
        words.dispatchTouchEvent(pinch(t, 800));
        assertEquals(size + 3, words.getTextSize(), 0.01);
        // Pausing and stopping the screen writes the new size, as a string of the float, to the
        // pref_card_zoom preferences.
        c.pause().stop();
        assertEquals(String.valueOf(size + 3), a
                .getSharedPreferences("pref_card_zoom", Context.MODE_PRIVATE).getString("zoom_level", ""));
        // Share sends the card's name and the deck's link.
        a.findViewById(R.id.btnShareZenTarotCardView).performClick();
        // The chooser is found among activities started through the application, with the send
        // intent inside it.
        Intent share = shadowOf(a.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Transformation card 5"));
        // The heart asks for a title, the date and the card's name by default.
        a.findViewById(R.id.btnAddToFavorite).performClick();
        // The favourite popup's name field ends with a space and the card name, with the date
        // before it.
        assertTrue(((TextView) Host.lastWindow().findViewById(R.id.favCardName)).getText().toString().endsWith(" Transformation card 5"));
    }

    static MotionEvent pinch(long t, int span) {
        // The two pointers need distinct ids: pointer 0 keeps the default 0 and pointer 1 gets 1.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        xy[0].x = 10; xy[1].x = 10 + span; xy[0].y = xy[1].y = 100;
        // Both fingers are at y 100, the first at x 10 and the second span px to its right, in one
        // two-pointer move event 100 ms after t.
        return MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 2, p, xy, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A spread's three cards in a carousel with dots; moving on shows the next card's place and heart; tabs turn the card. */
    @Test
    public void wholeSpread() {
        deck(Config.TarotApp.ZEN);
        select(0, 7, 9);
        TarotMultipleCardView a = Robolectric.buildActivity(TarotMultipleCardView.class,
                new Intent().putExtra("title", "The Paradox")).setup().get();
        RecyclerView carousel = a.findViewById(R.id.tarotCarouselView);
        assertEquals("The Paradox", text(a, R.id.zenTarotCardViewTitle));
        // Three selected cards give three carousel items and three slider dots, and the first
        // card's place text shows.
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.sliderDotsTarot)).getChildCount());
        assertEquals("slot 0", text(a, R.id.textViewCardDescription));
        View first = item(carousel, 0);
        assertTrue(((TextView) first.findViewById(R.id.cardCommentaryTextView)).getText().toString().startsWith("Commentary on card 1 of the Zen deck"));
        // Scrolling one item width plus 5 px moves past the first card. Three seconds let the
        // scroll end on the second card, whose "slot 7" then shows.
        carousel.smoothScrollBy(first.getWidth() + 5, 0);
        idle(3000);
        assertEquals("slot 7", text(a, R.id.textViewCardDescription));
        a.findViewById(R.id.btnAddToFavorite).performClick();
        // The heart now names the second card, index 7 shown as Zen card 8; its popup is closed
        // before the tab changes.
        assertTrue(((TextView) Host.lastWindow().findViewById(R.id.favCardName)).getText().toString().endsWith(" Zen card 8"));
        Host.lastWindow().findViewById(R.id.addCardToFavPopupClose).performClick();
        a.findViewById(R.id.multipleCardCommentaryTab).performClick();
        idle(1500);
        View second = carousel.findViewHolderForAdapterPosition(1).itemView;
        // The commentary tab turns the card now in view, item 1.
        assertEquals(View.VISIBLE, second.findViewById(R.id.cardCommentaryViewLayout).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.cardFrontViewLayout).getVisibility());
    }

    /** A tab chosen on one card of the carousel stays with that card when the user moves away and back. */
    @Test
    public void carouselKeepsEachCardsTab() {
        deck(Config.TarotApp.TRANSFORMATION);
        select(2, 3);
        TarotMultipleCardView a = Robolectric.buildActivity(TarotMultipleCardView.class).setup().get();
        RecyclerView carousel = a.findViewById(R.id.tarotCarouselView);
        // One step is the first item's width plus 5 px, so scrolling forward and back uses the
        // same distance.
        int step = item(carousel, 0).getWidth() + 5;
        a.findViewById(R.id.multipleCardOshoTab).performClick();
        idle(1500);
        carousel.smoothScrollBy(step, 0);
        idle(3000);
        // The second card shows multipleCardViewTab, because the other tab was chosen only on the
        // first card.
        assertTrue(a.findViewById(R.id.multipleCardViewTab).isSelected());
        carousel.smoothScrollBy(-step, 0);
        idle(3000);
        // Back on the first card, the tab chosen there and its layout show again.
        assertTrue(a.findViewById(R.id.multipleCardOshoTab).isSelected());
        assertEquals(View.VISIBLE, carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardOshoViewLayout).getVisibility());
    }
}
