/*
 * Tests the home dashboard that MainPage shows with module=home, both signed out and signed in,
 * along with the intro video and the version prompts. home() is shared with other test classes: it
 * starts the page through Host and idles until all three carousels hold items. Tests then check
 * views by id, click them, and inspect the next started activity or the last window that Host
 * records. The update tests set the server's supported and latest versions through
 * backend.Versions and restore 110 and 114 in finally, the pair the other tests run against.
 */
package com.meldalio.iosho.common.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.common.home.pages.VideoViewActivity;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /** Home (MainPage, module=home) with its three carousels filled. */
    public static MainPage home() {
        MainPage page = Host.start(MainPage.class, new Intent().putExtra("module", "home"));
        // Each carousel's adapter is checked, so the page is returned only once all three have at
        // least one item.
        Host.idleUntil(() -> count(page, R.id.oshoPlayList) > 0 && count(page, R.id.oshoTVList) > 0 && count(page, R.id.iMeditateList) > 0);
        return page;
    }

    static int count(MainPage page, int list) {
        // Counts the adapter's items rather than child views, so items that are not laid out count
        // too.
        return ((RecyclerView) page.findViewById(list)).getAdapter().getItemCount();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    /** Signed out: Play, TV and iMeditate carousels (home() waits for them), radio, tarot cards and the intro banner. */
    @Test
    public void dashboardSignedOut() {
        Host.up();
        MainPage page = home();
        RecyclerView tv = page.findViewById(R.id.oshoTVList);
        // findViewHolderForAdapterPosition returns a holder only for a laid-out item, so the first
        // TV item is expected to be bound by now.
        assertEquals("Silence Speaks", ((TextView) tv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewTitle)).getText().toString());
        assertTrue(page.findViewById(R.id.imageViewOshoRadio).isShown());
        assertTrue(page.findViewById(R.id.cardViewZenTarot).isShown() && page.findViewById(R.id.cardViewTransformation).isShown());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutHomeBanner).getVisibility());
        // Signed out, the No-Thought card stays hidden and the banner takes its place.
        assertEquals(View.GONE, page.findViewById(R.id.nothoughtView).getVisibility());
    }

    /** Signed in: today's No-Thought instead of the banner; it plays. */
    @Test
    public void dashboardSignedIn() {
        Host.up();
        Host.signIn("Home");
        // The player service is served here so the play button has a player;
        // thoughtBeforePlayerBound covers the case without one.
        Host.serve(NothoughtService.class);
        MainPage page = home();
        TextView thought = page.findViewById(R.id.tv_thought);
        // The thought text is awaited on its own, since a filled carousel does not mean the
        // thought has loaded.
        Host.idleUntil(() -> thought.getText().length() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.layoutHomeBanner).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.nothoughtView).getVisibility());
        ImageView play = page.findViewById(R.id.btn_play_nothought);
        play.performClick();
        // Drawables offer no usable equality, so the icon change is checked through the resource
        // the drawable was created from.
        Host.idleUntil(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.pause_home);
    }

    /** Signed in, the player service not bound yet: taps on the No-Thought card do nothing. */
    @Test
    public void thoughtBeforePlayerBound() {
        Host.up();
        Host.signIn("Early");
        // Declaring the component unbindable makes binding to the player service fail, so the card
        // has no player to act on.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), NothoughtService.class));
        MainPage page = home();
        page.findViewById(R.id.btn_play_nothought).performClick();
        page.findViewById(R.id.btn_favlist).performClick();
        page.findViewById(R.id.nothoughtView).performClick();
        // None of the three taps started an activity.
        assertEquals(null, Host.nextStarted());
    }

    /** The signed-out banner plays the intro video; a tap pauses it, play resumes, close leaves. */
    @Test
    public void introVideo() {
        Host.up();
        MainPage page = home();
        page.findViewById(R.id.layoutHomeBanner).performClick();
        Intent next = Host.nextStarted();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        VideoViewActivity video = Host.start(VideoViewActivity.class, next);
        android.widget.VideoView view = video.findViewById(R.id.promoVideoView);
        // Only the end of the URI is compared, so the server base it starts with can vary.
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/common/The%20Sound%20of%20Silence%20Final%20HR%20_Compressed.mp4"));
        // Robolectric never prepares a VideoView itself, so the registered listener is called by
        // hand to start playback.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
        view.performClick();
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.btnPlayVideo).getVisibility());
        video.findViewById(R.id.btnPlayVideo).performClick();
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.btnPlayVideo).getVisibility());
        video.findViewById(R.id.btnCloseVideo).performClick();
        assertTrue(video.isFinishing());
    }

    private static View updatePrompt() {
        // The prompt is recognised by its remind button in the last window; any other window gives
        // null.
        View w = Host.lastWindow();
        return w.findViewById(R.id.btnSubAlertRemind) != null ? w : null;
    }

    /** Waits for the version check of a resume (the server answers in well under a second). */
    private static void resume(ActivityController<MainPage> c) {
        // Pausing and resuming the same activity runs the version check again without creating a
        // new instance.
        c.pause().resume();
        // A wall-clock wait, because the answer arrives over the network; 1.5 seconds is more than
        // the expected reply time.
        long end = System.currentTimeMillis() + 1500;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** 114 below latest: optional prompt; don't show skips that version; remind later waits 14 days. */
    @Test
    public void optionalUpdate() {
        Host.up();
        // Supported 110 and latest 120 put the app's 114 between them, which calls for an optional
        // prompt.
        backend.Versions.set(110, 120);
        ActivityController<MainPage> c = Robolectric.buildActivity(MainPage.class, new Intent().putExtra("module", "home")).setup();
        try {
            Host.idleUntil(() -> updatePrompt() != null);
            updatePrompt().findViewById(R.id.btnSubAlertDont).performClick();
            // Don't show stores the flag together with the latest version it applied to, 120.
            assertTrue(iOSHO.getInstance().getDontShowUpdate());
            assertEquals(120, iOSHO.getInstance().getPlayStoreAPPVersion());
            resume(c);
            assertEquals(null, updatePrompt());

            // A newer latest version, 121, is not covered by the skip stored for 120, so the
            // prompt shows again.
            backend.Versions.set(110, 121);
            resume(c);
            assertNotNull(updatePrompt());
            updatePrompt().findViewById(R.id.btnSubAlertRemind).performClick();
            assertTrue(iOSHO.getInstance().getRemindUpdateLater());
            assertFalse(iOSHO.getInstance().getDontShowUpdate());
            // Remind later stores a time more than 13 days ahead, in line with the 14-day wait.
            assertTrue(iOSHO.getInstance().getRemindUpdateTime() > System.currentTimeMillis() + Duration.ofDays(13).toMillis());
            resume(c);
            assertEquals(null, updatePrompt());
        } finally {
            // This activity was built directly with Robolectric rather than through Host, so it is
            // torn down here by hand before the default versions are restored.
            c.pause().stop().destroy();
            backend.Versions.set(110, 114);
        }
    }

    /** 114 below supported: the force-update prompt. */
    @Test
    public void forceUpdate() {
        Host.up();
        // A supported version of 115 is above the app's 114, so the alert shows the force-update
        // message.
        backend.Versions.set(115, 120);
        try {
            MainPage page = home();
            Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.textViewAlert) != null);
            assertEquals(page.getString(R.string.force_update_messages),
                    ((TextView) Host.lastWindow().findViewById(R.id.textViewAlert)).getText().toString());
        } finally {
            backend.Versions.set(110, 114);
        }
    }
}
