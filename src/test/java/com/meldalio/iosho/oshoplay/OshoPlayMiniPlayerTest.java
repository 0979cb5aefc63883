/*
 * Drives the mini player of an album screen through play, skip and pause, then swaps in a fresh
 * playlist manager to act out a restart, and checks which Play screens restore the last talk. The
 * steps depend on each other. The two minutes played on t2 set the resume position checked later,
 * and the pause just before the swap is the state the restored talk must come back in.
 */
package com.meldalio.iosho.oshoplay;

import static com.meldalio.iosho.oshoplay.OshoPlayAlbumTest.current;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.list;
import static com.meldalio.iosho.oshoplay.OshoPlayPlayerTest.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.pages.OshoPlayActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayCatActivity;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayMiniPlayerTest {

    /**
     * Mini player: shows the playing talk, pauses, skips; after an app restart the Play screen
     * brings back the last talk, paused; a talk started again resumes where it was paused.
     */
    @Test
    public void miniPlayerAndResume() throws Exception {
        // Starts with t1 playing and the full-screen player open; Back folds it down so the mini
        // player shows.
        OshoPlayAlbumActivity a = OshoPlayPlayerTest.player("Mini");
        a.findViewById(R.id.btnBack).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.miniPlayerLayout).getVisibility());
        assertTrue(a.findViewById(R.id.btnPlayMiniPlayer).isActivated());
        // The mini player's forward button moves the queue from t1 to t2, and the name is checked
        // only after the switch.
        a.findViewById(R.id.btnFwdMiniPlayer).performClick();
        Host.idleUntil(() -> "t2".equals(current()));
        assertEquals("Sitting Silently #2", ((TextView) a.findViewById(R.id.currentTrackName)).getText().toString());
        // Two minutes of looper time play t2 to about 120 000 ms, the position the resume check
        // below waits for.
        minutes(2);
        a.findViewById(R.id.btnPlayMiniPlayer).performClick();
        assertFalse(a.findViewById(R.id.btnPlayMiniPlayer).isActivated());
        assertEquals(PlaybackState.PAUSED, iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState());
        // The paused talk, started again from the list, resumes where it was paused.
        list(a.findViewById(R.id.oshoPlayAlbumContainer), R.id.albumList).findViewHolderForAdapterPosition(1).itemView.performClick();
        // 120_000 ms is the two minutes played before the pause, so reaching it shows playback
        // went on from the saved point instead of starting at zero.
        Host.idleUntil(() -> iOSHO.getInstance().getPlaylistManager().getCurrentProgress().getPosition() >= 120_000);
        // Pausing again leaves t2 paused, the state the restored talk is expected to show.
        a.findViewById(R.id.btnPlayMiniPlayer).performClick();

        // As after a restart: iOSHO makes a new, empty manager.
        Field f = iOSHO.class.getDeclaredField("playlistManager");
        f.setAccessible(true);
        // The new manager has no current item, so any talk seen afterwards must come from what a
        // screen restores.
        f.set(iOSHO.getInstance(), new PlaylistManager(RuntimeEnvironment.getApplication()));
        // Opened for downloads or a talks playlist, the Play screens bring back no last talk.
        Robolectric.buildActivity(OshoPlayActivity.class, new Intent().putExtra("albumType", Config.AlbumType.DOWNLOAD_PLAYLIST)).setup();
        Robolectric.buildActivity(OshoPlayCatActivity.class, new Intent().putExtra("albumType", Config.AlbumType.TALKS_PLAYLIST)).setup();
        // After both screens are set up no talk is current, so these two album types skip the
        // restore.
        assertNull(current());
        // The Play home screen, in contrast, brings t2 back into its mini player, paused rather
        // than playing.
        OshoPlayActivity home = OshoPlayExploreTest.show();
        Host.idleUntil(() -> "t2".equals(current()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.miniPlayerLayout).getVisibility());
        assertEquals("Sitting Silently #2", ((TextView) home.findViewById(R.id.currentTrackName)).getText().toString());
        assertEquals(PlaybackState.PAUSED, iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState());
    }
}
