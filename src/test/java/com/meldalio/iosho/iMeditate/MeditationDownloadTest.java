/*
 * Follows a humming track from download to deletion. It is downloaded from the player page and
 * checked as a file in the cache folder and as a Room row. It is then played offline from the
 * downloads screen and deleted there. row reads the Room row on a worker thread and blocks for the
 * result. The test first resets the download manager's static instance, turns the network off
 * through Robolectric's ConnectivityManager shadow before the offline part, and at the end checks
 * that both file and row are gone.
 */
package com.meldalio.iosho.iMeditate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iMeditate.services.ImeditateDownloadManager;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayDownloads;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MeditationDownloadTest {

    @After
    public void close() {
        Host.closeAll();
    }

    /** The Room row of a meditation, read off the main thread as Room wants. */
    static ImeditateAudio row(int id) {
        try {
            // Room rejects queries on the main thread, so the query runs on a single-thread
            // executor and get waits for it; any failure, including one thrown by the query, is
            // rethrown unchecked, and the test relies on null for a deleted row.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> iOSHO.getInstance().getImeditateDao().getAudioById(id)).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The humming track is downloaded from the player (file and Room row); offline, the Play
     * downloads screen lists it, plays the file (not the address), and deletes file
     * and row.
     */
    @Test
    public void downloadPlayDelete() {
        // Robolectric makes a new application (and cache folder) per test while static singletons
        // live on: the manager must be made for this test's application.
        org.robolectric.util.ReflectionHelpers.setStaticField(ImeditateDownloadManager.class, "instance", null);
        // Where the download is expected: under downloads in this test's cache folder, named from
        // meditation id 3 and the humming suffix.
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads/3_humming.mp3");
        ActivityController<ImeditateActivity> c = MeditationPlayerTest.details(3);
        ImeditateActivity a = MeditationPlayerTest.start(c.get(), R.id.btn_with_humming);
        a.findViewById(R.id.btnDownload).performClick();
        // Waits until the download label shows the downloaded string before the file is checked.
        Host.idleUntil(() -> a.getString(R.string.downloaded).equals(((TextView) a.findViewById(R.id.donwloadText)).getText().toString()));
        assertTrue(mp3.length() > 0);
        ImeditateAudio row = row(3);
        // The row stores only the file name, not the full path.
        assertEquals("3_humming.mp3", row.getAudioWithHummingUrl());
        // The page is destroyed before going offline so the next screens start without it.
        c.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty capabilities and no active network info make the device look offline to both kinds
        // of check.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), org.robolectric.shadows.ShadowNetworkCapabilities.newInstance());
        shadowOf(cm).setActiveNetworkInfo(null);
        OshoPlayDownloads d = Host.start(OshoPlayDownloads.class, null);
        d.findViewById(R.id.tab2).performClick();
        RecyclerView list = d.findViewById(R.id.iMeditateList);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Nadabrahma Meditation Active Meditation", ((TextView) item.findViewById(R.id.textMeditation)).getText().toString());
        item.findViewById(R.id.btn_with_humming).performClick();
        // Playing from the downloads screen starts the meditation screen with startPlayer set; the
        // test starts that screen itself from the intent.
        Intent play = Host.nextStarted();
        assertTrue(play.getBooleanExtra("startPlayer", false));
        ImeditateActivity offline = Host.start(ImeditateActivity.class, play);
        Host.idleUntil(() -> !offline.getSupportFragmentManager().getFragments().isEmpty()
                && mp3.getPath().equals(iOSHO.getInstance().getPlaylistManager().getCurrentItem().getMediaUrl()));
        Host.idleUntil(() -> offline.findViewById(R.id.playButton).isActivated());
        // Download is hidden for a track already on the device.
        assertEquals(View.GONE, offline.findViewById(R.id.btnDownload).getVisibility());
        // Closes the player before the downloads screen is opened again.
        Host.closeAll();

        OshoPlayDownloads d2 = Host.start(OshoPlayDownloads.class, null);
        d2.findViewById(R.id.tab2).performClick();
        RecyclerView list2 = d2.findViewById(R.id.iMeditateList);
        Host.idleUntil(() -> list2.getAdapter().getItemCount() == 1 && list2.findViewHolderForAdapterPosition(0) != null);
        list2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> d2.findViewById(R.id.no_talks_text2).getVisibility() == View.VISIBLE);
        // The file and the Room row must both be gone, not only the list entry.
        assertFalse(mp3.exists());
        assertNull(row(3));
    }
}
