/*
 * Tests the full-screen player of series s1: skipping, pausing, the queue, shuffle, share, repeat
 * and the sleep timer. The shared player() helper signs in, opens s1, starts its first talk and
 * expands the mini player, so each test begins with t1 playing. Playback time is moved on by
 * advancing the main looper's clock with minutes().
 */
package com.meldalio.iosho.oshoplay;

import static com.meldalio.iosho.oshoplay.OshoPlayAlbumTest.current;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.count;
import static com.meldalio.iosho.oshoplay.OshoPlayExploreTest.list;
import static com.meldalio.iosho.oshoplay.OshoPlayLibraryTest.openAlbum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OshoPlayPlayerTest {

    /** Series s1 playing its first talk, with the full-screen player opened from the mini player. */
    static OshoPlayAlbumActivity player(String user) {
        Host.up();
        Host.signIn(user);
        OshoPlayAlbumActivity a = openAlbum(Config.AlbumDetailFragment.ALBUM_DETAIL, Config.AlbumType.SERIES, "s1", null);
        // Waits for the four talks of s1 to be bound before tapping the first row.
        Host.idleUntil(() -> count(a, R.id.albumList) == 4);
        list(a.findViewById(R.id.oshoPlayAlbumContainer), R.id.albumList).findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idleUntil(() -> "t1".equals(current()));
        // Tapping the mini player opens the full-screen player; btnSleepOshoplay appearing shows
        // its views are in place.
        a.findViewById(R.id.miniPlayerLayout).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.btnSleepOshoplay) != null);
        return a;
    }

    /**
     * Advances the main looper's clock by n minutes and runs every task that falls due, which is
     * how playback time passes in these tests.
     */
    static void minutes(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n));
    }

    /** Next, previous, the queue (a tapped entry plays), shuffle and share. */
    @Test
    public void controls() {
        OshoPlayAlbumActivity a = player("Player");
        PlaylistManager m = iOSHO.getInstance().getPlaylistManager();
        assertEquals("Sitting Silently #1", ((TextView) a.findViewById(R.id.albumTrackName)).getText().toString());
        a.findViewById(R.id.btnForward).performClick();
        Host.idleUntil(() -> "t2".equals(current()));
        assertEquals("Sitting Silently #2", ((TextView) a.findViewById(R.id.albumTrackName)).getText().toString());
        a.findViewById(R.id.btnBackward).performClick();
        Host.idleUntil(() -> "t1".equals(current()));
        // t1 is playing after the skip back, so the play button pauses it and clears its activated
        // state.
        a.findViewById(R.id.btnAlbumPlay).performClick();
        assertEquals(PlaybackState.PAUSED, m.getCurrentPlaybackState());
        assertFalse(a.findViewById(R.id.btnAlbumPlay).isActivated());

        a.findViewById(R.id.btnList).performClick();
        RecyclerView queue = list(a.findViewById(R.id.layoutOshoPlayPlayerQueue), R.id.playbackQueueListView);
        // The queue holds the same four talks as the album list; index 2 is t3.
        assertEquals(4, queue.getAdapter().getItemCount());
        queue.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.idleUntil(() -> "t3".equals(current()));
        assertEquals(PlaybackState.PLAYING, m.getCurrentPlaybackState());

        a.findViewById(R.id.btnShuffle).performClick();
        assertTrue(m.isShuffleOn() && a.findViewById(R.id.btnShuffle).isActivated());

        // Share names the playing talk.
        a.findViewById(R.id.btnSharePlayer).performClick();
        // The share button starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("play?id=t3"));
    }

    /** Repeat once replays the talk at its end; repeat off moves on; the sleep timer pauses playback and keeps it paused. */
    @Test
    public void repeatAndSleep() {
        OshoPlayAlbumActivity a = player("Sleep");
        PlaylistManager m = iOSHO.getInstance().getPlaylistManager();
        // One press turns repeat-once on. Eleven minutes then run past the end of t1, which starts
        // again instead of moving on.
        a.findViewById(R.id.btnRepeat).performClick();
        assertTrue(m.isRepeatOnceOn());
        minutes(11);
        assertEquals("t1", current());
        // Two more presses step the repeat button on to off, so the next eleven minutes carry
        // playback from t1 to t2.
        a.findViewById(R.id.btnRepeat).performClick();
        a.findViewById(R.id.btnRepeat).performClick();
        minutes(11);
        assertEquals("t2", current());

        a.findViewById(R.id.btnSleepOshoplay).performClick();
        // The sleep times show in a popup window. Entry 1 ends playback between four and six
        // minutes in, as the checks below show.
        RecyclerView times = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.timeList);
        times.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(a.findViewById(R.id.btnSleepOshoplay).isActivated());
        minutes(4);
        assertEquals(PlaybackState.PLAYING, m.getCurrentPlaybackState());
        minutes(2);
        assertEquals(PlaybackState.PAUSED, m.getCurrentPlaybackState());
        assertFalse(a.findViewById(R.id.btnSleepOshoplay).isActivated());

        // Set again while paused, its end leaves playback paused.
        a.findViewById(R.id.btnSleepOshoplay).performClick();
        // The list is taken from the latest popup window, the one this press opened.
        list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.timeList)
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        // Six minutes outlast the same timer entry; its end while paused must not start playback.
        minutes(6);
        assertEquals(PlaybackState.PAUSED, m.getCurrentPlaybackState());
    }
}
