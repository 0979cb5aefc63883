/*
 * Tests of the Library tab, playlist creation and the playlist detail page, plus helpers that
 * other test classes import. Server state is seeded through Host.post requests before the UI reads
 * it, and Room rows are written through onDisk, which runs DAO calls on a separate thread.
 * openAlbum builds OshoPlayAlbumActivity from page type, album type, id and playlist name. The
 * same helper serves the album and download tests.
 */
package com.meldalio.iosho.oshoplay;

import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.count;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.list;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.meldalio.iosho.oshoplay.pages.OshoPlayActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayLibraryTest {

    /** As a tester would: series s4 in a new playlist and talk t1 in another, on the server; the first's id. */
    static String seedPlaylist(String name) {
        String user = iOSHO.getInstance().getOshoPlayUserId();
        Host.post("/api/assignTalkToPlaylistAPI", "{\"talkId\":\"t1\",\"playlistName\":\"Other\",\"isNewPlaylist\":\"1\",\"oshoPlayUserId\":\"" + user + "\"}");
        return Host.post("/api/assignSeriesToPlaylistAPI", "{\"seriesId\":\"s4\",\"playlistName\":\"" + name + "\",\"isNewPlaylist\":\"1\",\"oshoPlayUserId\":\"" + user + "\"}")
                .get("playlistId").getAsString();
    }

    /**
     * Counts the user's playlists from the same server request that OshoPlayAlbumTest.playlists()
     * sends.
     */
    static int playlistCount() {
        return Host.post("/api/getUserPlaylistObjects", "{\"oshoPlayUserId\":\"" + iOSHO.getInstance().getOshoPlayUserId() + "\"}")
                .getAsJsonArray("userPlaylist").size();
    }

    /**
     * Runs r on a new thread and joins it, so DAO work happens off the test thread and anything r
     * writes is visible when onDisk returns. An interrupt during the join becomes a
     * RuntimeException.
     */
    static void onDisk(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        try { t.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Library: the user's playlists (its tab's label readable on its block), saved series, saved talks and downloaded talks. */
    @Test
    public void library() {
        OshoPlayActivity a = OshoPlayExploreTest.open("Library");
        seedPlaylist("Evening");
        // Adds talk t3 of series s1 as a downloaded talk straight into Room, with no download
        // step.
        onDisk(() -> iOSHO.getInstance().getOshoPlayDao().insertDownloadedTalk(new TalkWithoutSeries("t3", "Sitting Silently #3", "/images/talks/t3.png", "s1", "/audio/s1/t3")));
        a.findViewById(R.id.tabOshoPlayLibrary).performClick();
        // Library is loaded when all four lists are filled: 2 playlists (Other and Evening), talk
        // t1, the one download t3 and saved series s4.
        Host.idleUntil(() -> count(a, R.id.userPlaylistListView) == 2 && count(a, R.id.talksList) == 1
                && count(a, R.id.downloadList) == 1 && count(a, R.id.seriesList) == 1);
        View page = a.findViewById(R.id.oshoPlayContainer);
        // "Evening" sits in row 1, with "Other" in row 0.
        assertEquals("Evening", text(list(page, R.id.userPlaylistListView), 1, R.id.playlistName));
        TextView tab = a.findViewById(R.id.tabYourPlaylists);
        // The selected tab's text colour must differ from its background's fill colour, or the
        // label would be unreadable.
        assertNotEquals(((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor(), tab.getCurrentTextColor());
        a.findViewById(R.id.tabTalks).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutTalks).getVisibility());
        assertEquals("Sitting Silently #1", text(list(page, R.id.talksList), 0, R.id.textViewAlbumName));
        a.findViewById(R.id.tabDownloads).performClick();
        RecyclerView downloads = list(page, R.id.downloadList);
        assertEquals("Sitting Silently #3", text(downloads, 0, R.id.textViewAlbumName));
        // A downloaded talk opens as a DOWNLOAD_PLAYLIST for t3, and a saved series opens as a
        // SERIES_PLAYLIST for s4.
        downloads.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Config.AlbumType.DOWNLOAD_PLAYLIST, next.getSerializableExtra("albumType"));
        assertEquals("t3", next.getStringExtra("albumId"));
        a.findViewById(R.id.tabSeries).performClick();
        list(page, R.id.seriesList).findViewHolderForAdapterPosition(0).itemView.performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Config.AlbumType.SERIES_PLAYLIST, next.getSerializableExtra("albumType"));
        assertEquals("s4", next.getStringExtra("albumId"));
    }

    /** Create a playlist: an empty name is refused with an alert; a name creates it and opens it. */
    @Test
    public void createPlaylist() {
        OshoPlayActivity a = OshoPlayExploreTest.open("Create");
        a.findViewById(R.id.tabOshoPlayLibrary).performClick();
        // Waiting for exactly 0 needs the list and its adapter to exist, since count returns -1
        // before that.
        Host.idleUntil(() -> count(a, R.id.userPlaylistListView) == 0);
        a.findViewById(R.id.createPlaylist).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.playlistName)).setText("  ");
        popup.findViewById(R.id.btnCreate).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.enter_valid_title), shadowOf(alert).getMessage().toString());
        alert.dismiss();
        ((EditText) popup.findViewById(R.id.playlistName)).setText("Morning");
        popup.findViewById(R.id.btnCreate).performClick();
        // The playlist is created through the server, so the test waits until an activity start
        // has been recorded before reading it.
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Config.AlbumDetailFragment.PLAYLIST_DETAIL, next.getSerializableExtra("pageType"));
        assertEquals("Morning", next.getStringExtra("playlistName"));
        Host.idleUntil(() -> count(a, R.id.userPlaylistListView) == 1);
    }

    /**
     * Builds the album page from its four extras; name may be null for pages other than user
     * playlists.
     */
    static OshoPlayAlbumActivity openAlbum(Config.AlbumDetailFragment page, Config.AlbumType type, String id, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OshoPlayAlbumActivity.class)
                .putExtra("pageType", page).putExtra("albumType", type).putExtra("albumId", id).putExtra("playlistName", name);
        return Robolectric.buildActivity(OshoPlayAlbumActivity.class, i).setup().get();
    }

    /** Playlist detail: remove a talk, rename the playlist, delete it; an empty playlist opens too. */
    @Test
    public void playlistDetail() {
        Host.up();
        Host.signIn("Detail");
        String id = seedPlaylist("Evening");
        OshoPlayAlbumActivity a = openAlbum(Config.AlbumDetailFragment.PLAYLIST, Config.AlbumType.USER_PLAYLIST, id, "Evening");
        // Evening holds series s4's four talks, the first being "Two Birds #1".
        Host.idleUntil(() -> count(a, R.id.albumList) == 4);
        RecyclerView rows = list(a.findViewById(R.id.oshoPlayAlbumContainer), R.id.albumList);
        assertEquals("Two Birds #1", text(rows, 0, R.id.categoryAlbumName));
        // On a playlist page the row's add icon removes the talk after the alert is confirmed,
        // which takes the rows from 4 to 3.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.categoryAdd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> count(a, R.id.albumList) == 3);
        // The edit popup starts with the current name; btnCreate saves the new name "Dusk", which
        // then shows as the page title.
        a.findViewById(R.id.btnEditPlaylistDtlPage).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Evening", ((EditText) popup.findViewById(R.id.playlistName)).getText().toString());
        ((EditText) popup.findViewById(R.id.playlistName)).setText("Dusk");
        popup.findViewById(R.id.btnCreate).performClick();
        Host.idleUntil(() -> "Dusk".equals(((TextView) a.findViewById(R.id.albumTitle)).getText().toString()));
        a.findViewById(R.id.btnEditPlaylistDtlPage).performClick();
        // Deleting the playlist finishes the page at once, and the server drops to one playlist,
        // "Other".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deletePlaylistText).performClick();
        assertTrue(a.isFinishing());
        Host.idleUntil(() -> playlistCount() == 1);

        // addPlaylist creates a playlist with no talks directly on the server.
        String empty = Host.post("/api/addPlaylist", "{\"playlistName\":\"Empty\",\"oshoPlayUserId\":\"" + iOSHO.getInstance().getOshoPlayUserId() + "\"}")
                .get("playlistId").getAsString();
        OshoPlayAlbumActivity b = openAlbum(Config.AlbumDetailFragment.PLAYLIST, Config.AlbumType.USER_PLAYLIST, empty, "Empty");
        Host.idleUntil(() -> b.findViewById(R.id.noTracksText).getVisibility() == View.VISIBLE);
        // An empty playlist still sets an adapter, so the count is 0 rather than -1, and the
        // no-tracks text shows.
        assertEquals(0, count(b, R.id.albumList));
        // Turning the device rebuilds the page.
        Robolectric.buildActivity(OshoPlayAlbumActivity.class, b.getIntent()).setup().recreate();
    }
}
