/*
 * Tests the Osho TV video page: its details and related videos, the see-all list and switching
 * videos from it, favourite and like toggles saved through OshoTvRepository, and sharing. open()
 * signs in and starts OshoTvActivity for one video, then waits until the title matches. stored()
 * and toggleFavourite() turn the repository's callbacks into blocking calls by waiting on an
 * AtomicReference. The tests check the screen and then the stored row, so the buttons and the
 * stored data must agree.
 */
package com.meldalio.iosho.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.pages.OshoTvActivity;
import com.meldalio.iosho.tv.services.OshoTvRepository;
import com.meldalio.iosho.tv.services.OshoTvRepositoryCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OshoTvDetailTest {

    /** Opens a video's page as the TV home does and waits for its details to show. */
    static ActivityController<OshoTvActivity> open(String videoId, String title) {
        Host.up();
        Host.signIn("Viewer");
        ActivityController<OshoTvActivity> c = Robolectric.buildActivity(OshoTvActivity.class, new Intent()
                .putExtra("videoId", videoId).putExtra("deepLink", false)).setup();
        OshoTvActivity a = c.get();
        // Waiting for the exact title, not just the view, ensures the requested video's details
        // have loaded rather than an earlier video's.
        Host.idleUntil(() -> a.findViewById(R.id.oshoTvPlayerVideoTitle) != null && title.equals(text(a, R.id.oshoTvPlayerVideoTitle)));
        return c;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The stored row of a video, read through the repository. */
    static OshoTvVideo stored(String videoId) {
        // The AtomicReference gives the callback a slot to fill, and null means nothing has loaded
        // yet.
        AtomicReference<OshoTvVideo> v = new AtomicReference<>();
        OshoTvRepository.getInstance().getVideoById(videoId, new OshoTvRepositoryCallBack.VideoCallBack() {
            @Override public void onLoad(OshoTvVideo video) { v.set(video); }
            // On error the value stays null, so the wait below is not satisfied.
            @Override public void onError() { }
        });
        Host.idleUntil(() -> v.get() != null);
        return v.get();
    }

    /** Flips a video's favourite through the repository; returns the stored state. */
    static boolean toggleFavourite(String videoId) {
        AtomicReference<OshoTvVideo> v = new AtomicReference<>();
        // addToMyList receives the current stored row, and the video passed to onSuccess carries
        // the state after the call.
        OshoTvRepository.getInstance().addToMyList(stored(videoId), new OshoTvRepositoryCallBack.AddToMyListCallBack() {
            @Override public void onSuccess(OshoTvVideo video) { v.set(video); }
            @Override public void onError() { }
        });
        Host.idleUntil(() -> v.get() != null);
        return v.get().isFavorite();
    }

    /**
     * Details of one video, two related videos beside it; "see all" lists the rest of the
     * category; a row opens that video.
     */
    @Test
    public void videoDetailAndRelated() {
        ActivityController<OshoTvActivity> c = open("bc1009", "Trust");
        OshoTvActivity a = c.get();
        assertEquals("Love", text(a, R.id.textViewVideoCategory));
        assertEquals("19:03", text(a, R.id.textViewVideoDuration));
        assertTrue(text(a, R.id.textViewVideoDesc).startsWith("Trust: a short talk"));
        RecyclerView related = a.findViewById(R.id.recyclerViewTvRelatedVideoList);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutTvRelated).getVisibility());
        // Two related videos are listed beside the current one.
        assertEquals(2, related.getAdapter().getItemCount());
        a.findViewById(R.id.btnTvSeeAllRelatedVideos).performClick();
        // See all replaces the detail view with a category list titled by the category name.
        Host.idleUntil(() -> a.findViewById(R.id.toolBarTitle) != null);
        assertEquals("Love", text(a, R.id.toolBarTitle));
        RecyclerView all = a.findViewById(R.id.recyclerViewOshoTv);
        // The list fills asynchronously, so its count is awaited before layout.
        Host.idleUntil(() -> all.getAdapter().getItemCount() == 2);
        // Rows exist only after measure and layout.
        all.measure(0, 0); all.layout(0, 0, 1000, 1000);
        // Tapping the first row loads that video back into the detail view.
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idleUntil(() -> a.findViewById(R.id.oshoTvPlayerVideoTitle) != null);
        assertEquals("Being Together", text(a, R.id.oshoTvPlayerVideoTitle));
        // Turning the device on the whole list rebuilds the screen.
        a.findViewById(R.id.btnTvSeeAllRelatedVideos).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.toolBarTitle) != null);
        c.recreate();
        // After recreate, c.get() returns the new activity, and the wait passes once its player
        // title view exists.
        Host.idleUntil(() -> c.get().findViewById(R.id.oshoTvPlayerVideoTitle) != null);
    }

    /**
     * Favourite and like flip the buttons and are stored; a second tap takes them back. A
     * favourite outlives the next download of the catalogue.
     */
    @Test
    public void favouriteAndLike() {
        OshoTvActivity a = open("bc1004", "Love Without Fear").get();
        View fav = a.findViewById(R.id.btnTvAddToPlaylist), like = a.findViewById(R.id.btnTvLikeVideo);
        assertFalse(fav.isSelected());
        // Both taps are made before waiting, and each button turns selected once its change is
        // done.
        fav.performClick();
        like.performClick();
        Host.idleUntil(() -> fav.isSelected() && like.isSelected());
        // The stored row must match the buttons.
        OshoTvVideo v = stored("bc1004");
        assertTrue(v.isFavorite() && v.hasLiked());
        like.performClick();
        Host.idleUntil(() -> !like.isSelected());
        assertFalse(stored("bc1004").hasLiked());

        // Reopening through open() sets up the host again, and the button must still show the
        // favourite.
        View again = open("bc1004", "Love Without Fear").get().findViewById(R.id.btnTvAddToPlaylist);
        assertTrue(again.isSelected());
        again.performClick();
        Host.idleUntil(() -> !again.isSelected());
        assertFalse(stored("bc1004").isFavorite());
    }

    /** Share sends the video's title as text through a chooser. */
    @Test
    public void shareVideo() {
        OshoTvActivity a = open("bc1006", "Let Go").get();
        a.findViewById(R.id.btnTvShareVideo).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent checked below.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Let Go"));
    }
}
