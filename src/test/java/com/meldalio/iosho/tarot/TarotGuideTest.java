/*
 * Checks that the Transformation deck's Guide tab lists its pages and that tapping one opens a
 * detail page with that page's title and body text. The detail page is built from the exact intent
 * the list tap started, so it receives the same extras the app passes.
 */
package com.meldalio.iosho.tarot;

import static com.meldalio.iosho.tarot.TarotHomeTest.deck;
import static com.meldalio.iosho.tarot.TarotHomeTest.text;
import static com.meldalio.iosho.tarot.TarotSpreadTest.item;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tarot.pages.TarotGuideDetailPage;
import com.meldalio.iosho.tarot.pages.TarotHomePage;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TarotGuideTest {

    /** The Transformation guide lists its pages; a tap shows that page's text from HTML. */
    @Test
    public void guide() {
        deck(Config.TarotApp.TRANSFORMATION);
        TarotHomePage home = Robolectric.buildActivity(TarotHomePage.class).setup().get();
        home.findViewById(R.id.guideTab).performClick();
        Host.idleUntil(() -> home.findViewById(R.id.guideListView) != null);
        RecyclerView guide = home.findViewById(R.id.guideListView);
        // Three guide pages are expected for this deck, and item 1 below is the second of them.
        assertEquals(3, guide.getAdapter().getItemCount());
        TextView subtitle = item(guide, 1).findViewById(R.id.guideItemSubtitle);
        assertEquals("Pick a spread and turn the cards", subtitle.getText().toString());
        item(guide, 1).performClick();
        Intent next = Host.nextStarted();
        // Building the page from the captured intent carries the chosen page's extras into it.
        TarotGuideDetailPage page = Robolectric.buildActivity(TarotGuideDetailPage.class, next).setup().get();
        assertEquals("How to play", text(page, R.id.zenTarotGuideDetailPageTitle));
        // Surrounding whitespace is trimmed so only the converted text itself is compared.
        assertEquals("How to play\n\nTransformation deck guide, part 2: pick a spread and turn the cards. Placeholder text.",
                text(page, R.id.guideDetailText).trim());
    }
}
