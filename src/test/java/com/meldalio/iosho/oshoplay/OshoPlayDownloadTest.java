/*
 * One end-to-end test of offline downloads. A talk is played and downloaded from its series page;
 * the test checks the mp3 in the cache directory, then reaches the downloads screen through the
 * no-internet page. There it checks the offline intent and refuses to delete the talk while it
 * plays. After the mini player is tapped it deletes the talk and checks that both the file and its
 * Room row are gone. The album activity stays alive throughout, since its player state decides
 * whether the delete is allowed.
 */
package com.meldalio.iosho.oshoplay;

import static com.meldalio.iosho.oshoplay.OshoPlayAlbumTest.current;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.count;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.list;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.text;
import static com.meldalio.iosho.oshoplay.OshoPlayLibraryTest.openAlbum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.network.pages.NoInternetPage;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayDownloads;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayDownloadTest {

    /**
     * A talk downloaded from its series page is stored (file and Room row) and listed on the offline
     * downloads screen reached from the no-internet page; it opens offline; the playing talk can't be
     * deleted; once paused, deleting removes file and row.
     */
    @Test
    public void downloadAndDelete() {
        Host.up();
        Host.signIn("Download");
        // The path where the download of t1 is expected, under the app's cache directory.
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/t1.mp3");
        OshoPlayAlbumActivity album = openAlbum(Config.AlbumDetailFragment.ALBUM_DETAIL, Config.AlbumType.SERIES, "s1", null);
        Host.idleUntil(() -> count(album, R.id.albumList) == 4);
        RecyclerView rows = list(album.findViewById(R.id.oshoPlayAlbumContainer), R.id.albumList);
        // Playing t1 first matters later: the delete is refused while this same talk is the
        // current item.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idleUntil(() -> "t1".equals(current()));
        View download = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.categoryDownload);
        download.performClick();
        // The download icon becomes activated once the download finishes, and only then is the
        // file length checked.
        Host.idleUntil(download::isActivated);
        assertTrue(mp3.length() > 0);

        // NoInternetPage is built on its own; the intent its browse button records is then used to
        // build OshoPlayDownloads, so whatever extras that button adds reach the downloads screen.
        NoInternetPage offline = Robolectric.buildActivity(NoInternetPage.class).setup().get();
        offline.findViewById(R.id.btnBrowseDownload).performClick();
        Intent toDownloads = shadowOf(offline).getNextStartedActivity();
        assertEquals(OshoPlayDownloads.class.getName(), toDownloads.getComponent().getClassName());
        OshoPlayDownloads d = Robolectric.buildActivity(OshoPlayDownloads.class, toDownloads).setup().get();
        Host.idleUntil(() -> count(d, R.id.downloadList) == 1);
        RecyclerView talks = list(d.findViewById(R.id.tab1Container), R.id.downloadList);
        assertEquals("Sitting Silently #1", text(talks, 0, R.id.textViewAlbumName));
        talks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        // A downloaded row opens as a DOWNLOAD_PLAYLIST with isOffline true; the default false
        // makes a missing extra fail the check.
        assertEquals(Config.AlbumType.DOWNLOAD_PLAYLIST, play.getSerializableExtra("albumType"));
        assertTrue(play.getBooleanExtra("isOffline", false));

        // The first delete attempt hits t1 while it still plays, so only a toast appears and no
        // dialog is shown.
        talks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteImageView).performClick();
        assertEquals(d.getString(R.string.sorry_currently_playing_track_cannot_be_deleted), ShadowToast.getTextOfLatestToast());
        // The mini player button on the still-open album activity, which per the test's
        // description leaves t1 paused, so the next delete is allowed.
        album.findViewById(R.id.btnPlayMiniPlayer).performClick();
        talks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteImageView).performClick();
        // Deleting asks for confirmation; the positive button removes the file and the row, after
        // which the empty-list text shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> d.findViewById(R.id.no_talks_text).getVisibility() == View.VISIBLE);
        assertFalse(mp3.exists());
        // A one-element array lets the lambda store its result; it starts at -1, so the check
        // fails if the query never ran.
        int[] rowsLeft = {-1};
        // isTrackDownloaded returns a count of rows for the id, and 0 here means the Room row was
        // removed; onDisk runs the query on its own thread and waits for it.
        OshoPlayLibraryTest.onDisk(() -> rowsLeft[0] = iOSHO.getInstance().getOshoPlayDao().isTrackDownloaded("t1"));
        assertEquals(0, rowsLeft[0]);
    }
}
