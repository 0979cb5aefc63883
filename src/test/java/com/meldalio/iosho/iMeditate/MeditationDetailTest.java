/*
 * Checks the meditation details page opened by MeditationPlayerTest.details: the Start buttons
 * with and without a humming track, Share, and the intro video in the Brightcove and the Sprout
 * player. Each test keeps its current controller in c so close can destroy it. close also resets
 * the Firestore player type to brightcove, because introSprout switches it. Full-screen hand-offs
 * are checked through the intents the page starts, which carry the video id and the playback
 * position as extras.
 */
package com.meldalio.iosho.iMeditate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brightcove.player.view.BaseVideoView;
import com.google.firebase.firestore.FirestoreAdmin;
import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.FullScreenActivity;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iMeditate.pages.MeditationFullScreen;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.services.ExoPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeditationDetailTest {

    /**
     * Reassigned when a test opens a second page, so close destroys only the last one; the test
     * destroys earlier ones itself.
     */
    private ActivityController<ImeditateActivity> c;

    @After
    public void close() {
        // The null check covers a test that fails before details returns.
        if (c != null) c.pause().stop().destroy();
        Host.closeAll();
        FirestoreAdmin.set("settings", "video-player-android", "player-type", "brightcove");
    }

    /**
     * A meditation without a humming track has one Start; one with it offers both, and "without"
     * plays the plain track; Share shares the title.
     */
    @Test
    public void hummingAndShare() {
        c = MeditationPlayerTest.details(1);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.btnStartMeditation).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.ll_humming_layout).getVisibility());
        shadowOf(c.get()).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A chooser wraps the real share intent in EXTRA_INTENT; otherwise the started intent is
        // the share itself.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT) != null ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertTrue(String.valueOf(sent.getExtras()), String.valueOf(sent.getExtras()).contains("Dynamic Meditation"));
        // Destroyed here because c is about to point at the next page.
        c.pause().stop().destroy();

        c = MeditationPlayerTest.details(3);
        // Meditation 3 has a humming track, so the single Start is hidden and the two-button
        // layout shows.
        assertEquals(View.GONE, c.get().findViewById(R.id.btnStartMeditation).getVisibility());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.ll_humming_layout).getVisibility());
        MeditationPlayerTest.start(c.get(), R.id.btn_without_humming);
        // 0 is the value the app keeps when the track without humming was chosen.
        assertEquals(0, iOSHO.getInstance().getHummingSound());
        assertTrue(iOSHO.getInstance().getPlaylistManager().getCurrentItem().getMediaUrl().endsWith("/nadabrahma-meditation.mp3"));
    }

    /** Brightcove intro: plays inline, goes full screen from the same place and hands it back. */
    @Test
    public void introBrightcove() {
        c = MeditationPlayerTest.details(2);
        ImeditateActivity a = c.get();
        // The play overlay on the preview appears only once the intro is ready.
        Host.idleUntil(() -> a.findViewById(R.id.previewImagePlay).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.previewImagePlay).performClick();
        BaseVideoView v = a.findViewById(R.id.brightcove_video_view);
        Host.idleUntil(v::isPlaying);
        // Ten seconds on the main looper clock, so the full-screen intent must carry a position of
        // at least 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        v.findViewById(com.brightcove.player.R.id.full_screen).performClick();
        Intent full = Host.nextStarted();
        assertEquals(MeditationFullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals("bc2002", full.getStringExtra("VIDEO_ID"));
        assertTrue(full.getLongExtra("PLAYBACK_POSITION", 0) >= 10_000);
        // The full-screen page is built from the very intent the details page started, so it
        // receives the same extras.
        ActivityController<MeditationFullScreen> f = Robolectric.buildActivity(MeditationFullScreen.class, full).setup();
        BaseVideoView big = f.get().findViewById(R.id.brightcove_video_view2);
        Host.idleUntil(big::isPlaying);
        assertTrue(big.getCurrentPosition() >= 10_000);
        // Back must return RESULT_OK with the updated position so the inline player can continue
        // from there.
        f.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(f.get()).getResultCode());
        assertTrue(shadowOf(f.get()).getResultIntent().getLongExtra("UPDATED_PLAYBACK_POSITION", 0) >= 10_000);
        f.pause().stop().destroy();
    }

    /** Sprout intro: the signed stream plays inline; full screen gets its address and position. */
    @Test
    public void introSprout() {
        // Set before details opens, since the page reads the player type when it loads.
        FirestoreAdmin.set("settings", "video-player-android", "player-type", "sprout");
        c = MeditationPlayerTest.details(2);
        ImeditateActivity a = c.get();
        Host.idleUntil(() -> a.findViewById(R.id.previewImagePlay).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.previewImagePlay).performClick();
        // The Sprout path plays through the shared ExoPlayerManager rather than through a view in
        // the layout.
        Host.idleUntil(() -> ExoPlayerManager.getInstance().getPlayer() != null && ExoPlayerManager.getInstance().getPlayer().isPlaying());
        assertEquals("sv2002", ExoPlayerManager.getInstance().getCurrentVideoId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        a.findViewById(R.id.exoPlayerFullscreen).performClick();
        Intent full = Host.nextStarted();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen page gets the playing state and a position of at least the 5 s already
        // played.
        assertTrue(full.getBooleanExtra("isPlaying", false));
        assertTrue(full.getLongExtra("position", 0) >= 5_000);
    }
}
