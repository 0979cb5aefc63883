/*
 * Robolectric tests of the album screens: a top pick's talks with playback and adding talks to
 * playlists, a series page and a single talk opened straight into the player, and a category page
 * with its series and suggestions. Each test calls Host.up() and Host.signIn() before building any
 * activity. The tests share the row helpers from OshoPlayExploreTest and openAlbum from
 * OshoPlayLibraryTest. They read the playing talk from the app-wide PlaylistManager through
 * current(), and they read server-side playlists through a Host.post request in playlists().
 */
package com.meldalio.iosho.oshoplay;

import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.count;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.list;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.text;
import static com.meldalio.iosho.oshoplay.OshoPlayLibraryTest.openAlbum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.gson.JsonObject;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayCatActivity;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayAlbumTest {

    /**
     * Returns the talk id of the PlaylistManager's current item, or null while nothing is current,
     * so a condition such as "t5".equals(current()) stays false until playback has picked a talk.
     */
    static String current() {
        PlaylistManager m = iOSHO.getInstance().getPlaylistManager();
        return m.getCurrentItem() == null ? null : m.getCurrentItem().getTalk().getTalk().getId();
    }

    /**
     * Asks the server for the signed-in user's playlists; the callers read the "userPlaylist"
     * array and each entry's "talks" array to see what the UI actually saved.
     */
    static JsonObject playlists() {
        return Host.post("/api/getUserPlaylistObjects", "{\"oshoPlayUserId\":\"" + iOSHO.getInstance().getOshoPlayUserId() + "\"}");
    }

    /** Top pick detail: its talks; a tapped talk plays and shows in the mini player; a talk is added to a new and an existing playlist. */
    @Test
    public void topPickDetail() {
        Host.up();
        Host.signIn("TopPick");
        OshoPlayAlbumActivity a = openAlbum(Config.AlbumDetailFragment.ALBUM_DETAIL, Config.AlbumType.TOP_PICKS, "pp1", null);
        // Waits for all four talks of pp1 before list() lays the rows out, because rows that
        // arrive after layout have no view holder and findViewHolderForAdapterPosition would
        // return null.
        Host.idleUntil(() -> count(a, R.id.albumList) == 4);
        RecyclerView rows = list(a.findViewById(R.id.oshoPlayAlbumContainer), R.id.albumList);
        assertEquals("The Open Door #1", text(rows, 1, R.id.categoryAlbumName));
        // Tapping row 1 starts playback, and the wait on "t5" shows that this row is talk t5; the
        // mini player then shows the same title as the row.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idleUntil(() -> "t5".equals(current()));
        assertEquals(PlaybackState.PLAYING, iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.miniPlayerLayout).getVisibility());
        assertEquals("The Open Door #1", ((TextView) a.findViewById(R.id.currentTrackName)).getText().toString());

        // Row 2's add icon opens a popup; no playlist exists yet, so the no-playlist text shows,
        // and the new-playlist path saves "Birds" with that talk, making the server's playlist
        // count 1.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.categoryAdd).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.noPlaylistText).getVisibility());
        popup.findViewById(R.id.newPlaylist).performClick();
        ((EditText) popup.findViewById(R.id.playlistName)).setText("Birds");
        popup.findViewById(R.id.btnSavePlaylist).performClick();
        Host.idleUntil(() -> playlists().getAsJsonArray("userPlaylist").size() == 1);

        // The second add, from row 0, goes to the existing playlist, which the popup's list loads
        // after it opens.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.categoryAdd).performClick();
        RecyclerView existing = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.playlists);
        Host.idleUntil(() -> existing.getAdapter().getItemCount() == 1);
        // list() laid this popup list out while its adapter was still empty, so it is laid out
        // again once the one playlist has arrived; otherwise row 0 would have no view holder.
        existing.measure(0, 0); existing.layout(0, 0, 1000, 1000);
        existing.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The playlist now holds two talks, the one from row 2 and the one from row 0.
        Host.idleUntil(() -> playlists().getAsJsonArray("userPlaylist").get(0).getAsJsonObject().getAsJsonArray("talks").size() == 2);
    }

    /** Series detail: title, count and talks; single talk: opens straight in the player and plays. */
    @Test
    public void seriesAndTalk() {
        Host.up();
        Host.signIn("Series");
        OshoPlayAlbumActivity a = openAlbum(Config.AlbumDetailFragment.ALBUM_DETAIL, Config.AlbumType.SERIES, "s1", null);
        // Series s1 has four talks, which is also the "4" the count label shows.
        Host.idleUntil(() -> count(a, R.id.albumList) == 4);
        assertEquals("Sitting Silently", ((TextView) a.findViewById(R.id.albumTitle)).getText().toString());
        assertEquals("4", ((TextView) a.findViewById(R.id.count)).getText().toString());
        // Tapping the last row (position 3) plays talk t4.
        list(a.findViewById(R.id.oshoPlayAlbumContainer), R.id.albumList).findViewHolderForAdapterPosition(3).itemView.performClick();
        Host.idleUntil(() -> "t4".equals(current()));

        // A PLAYER page with TALKS_PLAYLIST and a talk id starts t18 with no tap; the play button
        // is activated while it plays.
        OshoPlayAlbumActivity b = openAlbum(Config.AlbumDetailFragment.PLAYER, Config.AlbumType.TALKS_PLAYLIST, "t18", null);
        Host.idleUntil(() -> "t18".equals(current()));
        assertEquals("The River Flows #1", ((TextView) b.findViewById(R.id.albumTrackName)).getText().toString());
        assertTrue(b.findViewById(R.id.btnAlbumPlay).isActivated());
    }

    /** Category detail: its series with summed track count; a series opens; three other categories suggested. */
    @Test
    public void categoryDetail() {
        Host.up();
        Host.signIn("Category");
        // The category page is a different activity, so its intent is built here instead of
        // through openAlbum; it carries the title and the iscallfromhome flag as well.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OshoPlayCatActivity.class)
                .putExtra("pageType", Config.AlbumDetailFragment.CATEGORIES).putExtra("albumType", Config.AlbumType.CATEGORIES)
                .putExtra("albumId", "c1").putExtra("albumTitle", "Meditation").putExtra("iscallfromhome", true);
        OshoPlayCatActivity a = Robolectric.buildActivity(OshoPlayCatActivity.class, i).setup().get();
        // The page is ready only when both lists have loaded: the category's two series and the
        // three suggested categories.
        Host.idleUntil(() -> count(a, R.id.catDetailAlbumList) == 2 && count(a, R.id.youMightLikeList) == 3);
        assertEquals("Meditation", ((TextView) a.findViewById(R.id.catDetailAlbumTitle)).getText().toString());
        // "7" is the sum of the track counts of the category's two series, not the number of rows.
        assertEquals("7", ((TextView) a.findViewById(R.id.catDetailCount)).getText().toString());
        RecyclerView rows = list(a.findViewById(R.id.oshoPlayCatContainer), R.id.catDetailAlbumList);
        assertEquals("The Open Door", text(rows, 1, R.id.categoryAlbumName));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records the started intent instead of launching it, so the test checks its
        // target class and albumId (s2, the series in row 1).
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OshoPlayAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("albumId"));
    }
}
