/*
 * Tests of the Play screen's Explore tab, the See all view with sorting, search, content language
 * and the Music tab. The class also holds static helpers that the other test classes import. list
 * and text reach rows by laying a RecyclerView out first, count reports a list's size or -1 when
 * the list or its adapter is absent, and open and show sign in and wait for the Explore rows.
 * choose drives the sort and language popups. Each test starts from open(user), then taps views
 * and waits on count or text conditions.
 */
package com.meldalio.iosho.oshoplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayCatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayExploreTest {

    /** The list laid out, so that its rows exist. */
    static RecyclerView list(View root, int id) {
        RecyclerView r = root.findViewById(id);
        r.measure(0, 0); r.layout(0, 0, 2000, 3000);
        return r;
    }

    /**
     * Reads a TextView inside a laid-out row; a row with no view holder gives a
     * NullPointerException, so call it on a list from list().
     */
    static String text(RecyclerView r, int row, int id) {
        return ((TextView) r.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while the list view or its adapter does not exist yet, which keeps "not shown"
     * apart from an empty list; waits on == 0 rely on this.
     */
    static int count(Activity a, int id) {
        RecyclerView r = a.findViewById(id);
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /** The Play screen with its Explore rows loaded. */
    static OshoPlayActivity open(String user) {
        Host.up();
        Host.signIn(user);
        return show();
    }

    /**
     * Loaded means at least one series row has arrived and the progress layout is GONE; either
     * condition alone can hold while loading is still under way.
     */
    static OshoPlayActivity show() {
        OshoPlayActivity a = Robolectric.buildActivity(OshoPlayActivity.class).setup().get();
        Host.idleUntil(() -> count(a, R.id.seriesList) > 0 && a.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
        return a;
    }

    /** Taps a row of the latest popup's list (sort or language), then its button. */
    static void choose(int row, int button) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView l = p.getContentView().findViewById(p.getContentView().findViewById(R.id.listViewSortBy) != null ? R.id.listViewSortBy : R.id.listViewLanguage);
        l.getAdapter().getView(row, null, l).performClick();
        p.getContentView().findViewById(button).performClick();
    }

    /** Explore: top picks, categories and series rows from the server; a category opens its page. */
    @Test
    public void exploreHome() {
        OshoPlayActivity a = open("Explore");
        RecyclerView picks = list(a.findViewById(R.id.oshoPlayContainer), R.id.topPicksList);
        RecyclerView cats = list(a.findViewById(R.id.oshoPlayContainer), R.id.categoriesList);
        assertEquals(2, picks.getAdapter().getItemCount());
        assertEquals("Start Here", text(picks, 0, R.id.textViewAlbumName));
        assertEquals(4, cats.getAdapter().getItemCount());
        // The Explore row counts the server sends: 2 top picks, 4 categories and 4 series; the
        // category in row 1 opens with id c2.
        assertEquals(4, count(a, R.id.seriesList));
        cats.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OshoPlayCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c2", next.getStringExtra("albumId"));
    }

    /** See all series, then sort them Z to A and by spoken date (newest first). */
    @Test
    public void seeAllSorted() {
        OshoPlayActivity a = open("SeeAll");
        a.findViewById(R.id.seeAllSeries).performClick();
        // btnSort may be absent before the See all view has loaded, so the wait checks it together
        // with the four series.
        Host.idleUntil(() -> a.findViewById(R.id.btnSort) != null && count(a, R.id.seriesList) == 4);
        assertEquals("Sitting Silently", text(list(a.findViewById(R.id.oshoPlayContainer), R.id.seriesList), 0, R.id.textViewAlbumName));
        a.findViewById(R.id.btnSort).performClick();
        // Sort option 1 is Z to A, so "Two Birds" moves to the top.
        choose(1, R.id.btnSortApply);
        // The list is laid out again on each check because sorting replaces its rows.
        Host.idleUntil(() -> "Two Birds".equals(text(list(a.findViewById(R.id.oshoPlayContainer), R.id.seriesList), 0, R.id.textViewAlbumName)));
        a.findViewById(R.id.btnSort).performClick();
        // Sort option 3 is spoken date, newest first, which puts "The River Flows" (s6) first.
        choose(3, R.id.btnSortApply);
        Host.idleUntil(() -> "The River Flows".equals(text(list(a.findViewById(R.id.oshoPlayContainer), R.id.seriesList), 0, R.id.textViewAlbumName)));
        RecyclerView grid = list(a.findViewById(R.id.oshoPlayContainer), R.id.seriesList);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OshoPlayAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s6", next.getStringExtra("albumId"));
    }

    /** Search finds playlists, series and talks by title; an empty query shows the prompt again. */
    @Test
    public void search() {
        OshoPlayActivity a = open("Search");
        a.findViewById(R.id.btnSearch).performClick();
        // Opening searches "" at once; overlapping searches show whichever answer lands last.
        Host.idleUntil(() -> a.findViewById(R.id.progressBarLayout).getVisibility() == View.GONE);
        ((EditText) a.findViewById(R.id.editTextSearch)).setText("river");
        // "river" matches three talks and one series; tracksTitle stays GONE while the result
        // layout shows.
        Host.idleUntil(() -> count(a, R.id.talkSearchList) == 3);
        assertEquals(1, count(a, R.id.seriesSearchList));
        assertEquals(View.GONE, a.findViewById(R.id.tracksTitle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchResultLayout).getVisibility());
        RecyclerView talks = list(a.findViewById(R.id.oshoPlayContainer), R.id.talkSearchList);
        assertEquals("The River Flows #1", text(talks, 0, R.id.searchItemName));
        // A talk result opens the PLAYER page for that talk (t18) instead of a series page.
        talks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Config.AlbumDetailFragment.PLAYER, next.getSerializableExtra("pageType"));
        assertEquals("t18", next.getStringExtra("albumId"));
        // Clearing the query empties the talk results and brings back the search prompt in place
        // of the results.
        a.findViewById(R.id.btnSearchClear).performClick();
        Host.idleUntil(() -> count(a, R.id.talkSearchList) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchTextLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.searchResultLayout).getVisibility());
    }

    /** Content language: Hindi shows the Hindi rows and is kept; All shows every row. */
    @Test
    public void language() {
        OshoPlayActivity a = open("Language");
        a.findViewById(R.id.btnChangeLanguage).performClick();
        // Language option 1 is Hindi: it keeps 2 series and 1 top pick, and the choice is stored
        // as "hi".
        choose(1, R.id.btnLangOkay);
        Host.idleUntil(() -> count(a, R.id.seriesList) == 2 && count(a, R.id.topPicksList) == 1);
        assertEquals("hi", iOSHO.getInstance().getOshoPlayLan());
        a.findViewById(R.id.btnChangeLanguage).performClick();
        // Option 2 is All, which brings back every row: 6 series and 3 top picks.
        choose(2, R.id.btnLangOkay);
        Host.idleUntil(() -> count(a, R.id.seriesList) == 6 && count(a, R.id.topPicksList) == 3);
    }

    /** Music tab: the music series grid; a series opens its album page. */
    @Test
    public void music() {
        OshoPlayActivity a = open("Music");
        // The Music tab loads its own grid, which for this user holds one series, s7.
        a.findViewById(R.id.tabOshoPlayMusic).performClick();
        Host.idleUntil(() -> count(a, R.id.oshoPlayMusicList) == 1);
        RecyclerView grid = list(a.findViewById(R.id.oshoPlayContainer), R.id.oshoPlayMusicList);
        assertEquals("Evening Flute", text(grid, 0, R.id.textViewAlbumName));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("s7", shadowOf(a).getNextStartedActivity().getStringExtra("albumId"));
    }
}
