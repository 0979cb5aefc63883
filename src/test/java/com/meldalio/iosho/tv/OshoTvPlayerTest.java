/*
 * Robolectric tests of the two playback paths on the video page: Brightcove by default, and Sprout
 * when the "player-type" setting in the Firestore test double says so. Each test that plays opens
 * the detail page through OshoTvDetailTest.open, taps play and then advances the main looper clock
 * with idleFor so the play position moves by known amounts. Full screen is handed over in the
 * intent extras "videoId", "position" and, for Sprout, "isPlaying". It comes back the same way in
 * the result intent, which the test delivers with receiveResult. The Sprout test changes a shared
 * setting and restores it in a finally block.
 */
package com.meldalio.iosho.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.brightcove.player.view.BrightcoveVideoView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.firebase.firestore.FirestoreAdmin;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tv.pages.OshoTvActivity;
import com.meldalio.iosho.tv.pages.OshoTvPlayerFullScreen;
import com.meldalio.iosho.tv.pages.SproutPlayer.OshoTvPlayerFullScreenSprout;
import com.meldalio.iosho.tv.services.ExoPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The Robolectric runner drives activities and the main looper clock without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class OshoTvPlayerTest {

    /**
     * Brightcove: play starts at the video's start position; full screen goes on from the same
     * place and hands its position back, where the page plays on.
     */
    @Test
    public void brightcoveWithFullScreen() {
        // open gives the detail page's controller for the id and title, and get() takes its
        // activity.
        OshoTvActivity a = OshoTvDetailTest.open("bc1003", "The Art of Listening").get();
        a.findViewById(R.id.btnOshoTvPlay).performClick();
        // The play/pause button is looked up on every poll because it can still be null before
        // playback is set up. Activated means playing.
        Host.idleUntil(() -> a.findViewById(R.id.btnPlayPauseOshoTv) != null && a.findViewById(R.id.btnPlayPauseOshoTv).isActivated());
        BrightcoveVideoView video = a.findViewById(R.id.brightcoveVideoView);
        // Playback has to begin at bc1003's start position, so it is at least 15 000 ms.
        assertTrue(video.isPlaying() && video.getCurrentPosition() >= 15_000);
        // Advancing the main looper clock by 5 s moves playback on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(600, ((SeekBar) a.findViewById(R.id.seekBarTvPlayer)).getMax());
        // The seek bar counts in seconds: a 15 s start plus 5 s idled gives about 20, and 19
        // leaves a second of slack.
        assertTrue(((SeekBar) a.findViewById(R.id.seekBarTvPlayer)).getProgress() >= 19);

        a.findViewById(R.id.btnTvFullScreen).performClick();
        // This is the intent the page sent to open full screen, recorded rather than started.
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals("bc1003", full.getStringExtra("videoId"));
        int from = full.getIntExtra("position", 0);
        // At least 20 000 ms: the 15 s start plus the 5 s idled.
        assertTrue(from >= 20_000);
        // The full-screen activity is built from that same intent, as Android would launch it.
        OshoTvPlayerFullScreen f = Robolectric.buildActivity(OshoTvPlayerFullScreen.class, full).setup().get();
        BrightcoveVideoView big = f.findViewById(R.id.brightcoveVideoView);
        Host.idleUntil(big::isPlaying);
        assertTrue(big.getCurrentPosition() >= from);
        // Ten more seconds in full screen, so the position handed back must be at least from + 10
        // 000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        f.findViewById(R.id.btnMinimize).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        Intent back = shadowOf(f).getResultIntent();
        assertTrue(back.getIntExtra("position", 0) >= from + 10_000);

        // The page's player is paused first, so the later isPlaying check proves that the returned
        // result restarted it.
        video.pause();
        // receiveResult delivers the result as onActivityResult would receive it, and the idle
        // that follows lets the page act on it.
        shadowOf(a).receiveResult(full, Activity.RESULT_OK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= back.getIntExtra("position", 0));
    }

    /** Minimize before the full-screen player has its video hands back the video it was opened with. */
    @Test
    public void fullScreenMinimizeBeforeLoad() {
        Host.up();
        Host.signIn("Viewer");
        // Minimize is clicked straight after setup, with no idling, so the video has not been
        // loaded yet.
        OshoTvPlayerFullScreen f = Robolectric.buildActivity(OshoTvPlayerFullScreen.class, new Intent()
                .putExtra("videoId", "bc1003").putExtra("position", 20_000)).setup().get();
        f.findViewById(R.id.btnMinimize).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // Even unloaded, the result carries the videoId the screen was opened with.
        assertEquals("bc1003", shadowOf(f).getResultIntent().getStringExtra("videoId"));
    }

    /**
     * Sprout: the stream address is signed by the server, then plays from the start position;
     * the subtitle chooser finds no text track in it; full screen takes over the same player
     * playing, is paused there, and hands back position and paused state. Back releases it.
     */
    @Test
    public void sproutWithFullScreen() {
        // Selects the Sprout player before the page opens. The finally block writes "brightcove"
        // back so other tests get the default.
        FirestoreAdmin.set("settings", "video-player-android", "player-type", "sprout");
        try {
            ActivityController<OshoTvActivity> c = OshoTvDetailTest.open("bc1006", "Let Go");
            OshoTvActivity a = c.get();
            a.findViewById(R.id.btnOshoTvPlay).performClick();
            Host.idleUntil(() -> a.findViewById(R.id.btnPlayPauseOshoTv) != null && a.findViewById(R.id.btnPlayPauseOshoTv).isActivated());
            // The Sprout path plays through the ExoPlayerManager singleton, so the test reads the
            // player from there.
            SimpleExoPlayer player = ExoPlayerManager.getInstance().getPlayer();
            // The manager holds the Sprout id sv1006, not the bc1006 the page was opened with.
            assertEquals("sv1006", ExoPlayerManager.getInstance().getCurrentVideoId());
            assertTrue(player.isPlaying() && player.getCurrentPosition() >= 30_000);
            a.findViewById(R.id.btnCaption).performClick();
            // The stream has no text track, so the caption button only shows this toast.
            assertEquals("No subtitle tracks available", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

            a.findViewById(R.id.btnTvFullScreen).performClick();
            Intent full = shadowOf(a).getNextStartedActivity();
            assertEquals("sv1006", full.getStringExtra("videoId"));
            // At least 35 000 ms: the 30 s start plus the 5 s idled. The page must also report
            // that it is playing.
            assertTrue(full.getBooleanExtra("isPlaying", false) && full.getIntExtra("position", 0) >= 35_000);
            // The page is paused before full screen starts, as happens when another activity
            // covers it. The shared player has to keep playing through this.
            c.pause();
            OshoTvPlayerFullScreenSprout f = Robolectric.buildActivity(OshoTvPlayerFullScreenSprout.class, full).setup().get();
            // Minimize is enabled only once full screen has taken over the player, so the test
            // waits for it.
            Host.idleUntil(() -> f.findViewById(R.id.btnMinimize).isEnabled());
            assertTrue(player.isPlaying() && f.findViewById(R.id.btnPlayPauseOshoTv).isActivated());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Pausing in full screen pauses the same shared player.
            f.findViewById(R.id.btnPlayPauseOshoTv).performClick();
            assertFalse(player.isPlaying());
            f.findViewById(R.id.btnMinimize).performClick();
            Intent back = shadowOf(f).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
            assertFalse(back.getBooleanExtra("isPlaying", true));
            int at = back.getIntExtra("position", 0);
            // At least 38 000 ms: 35 s plus the 3 s idled before the pause.
            assertTrue(at >= 38_000);

            // The result is delivered before resume, the order Android uses, so the page restores
            // position and paused state when it resumes.
            shadowOf(a).receiveResult(full, Activity.RESULT_OK, back);
            c.resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(a.findViewById(R.id.btnPlayPauseOshoTv).isActivated());
            // The player is paused, so the 2 s of idling does not move the position, and it must
            // equal the value handed back.
            assertEquals(at, player.getCurrentPosition());
            a.findViewById(R.id.btnBackTvPlayBack).performClick();
            // Leaving the page with its back button releases the shared player.
            assertFalse(ExoPlayerManager.getInstance().hasActivePlayer());
        } finally {
            // Restores the default player type even if an assertion above failed.
            FirestoreAdmin.set("settings", "video-player-android", "player-type", "brightcove");
        }
    }
}
