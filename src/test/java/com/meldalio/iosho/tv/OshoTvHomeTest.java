/*
 * Robolectric tests of the Osho TV home screen's Discover, My List and Search tabs. Each test
 * starts the host, signs in as "Tv", builds the home activity and waits for the video list to load
 * before it acts. The lists fill asynchronously, so every check after an action polls with
 * Host.idleUntil until the adapter counts match. Before a test taps an item, it measures and lays
 * out the RecyclerView, because no view holder exists until layout has run.
 */
package com.meldalio.iosho.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tv.adapters.OshoTvCategoryListAdapter;
import com.meldalio.iosho.tv.adapters.OshoTvVideoCategorizedAdapter;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.pages.OshoTvActivity;
import com.meldalio.iosho.tv.pages.OshoTvHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The Robolectric runner builds, clicks and idles activities on a simulated main looper, with no
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class OshoTvHomeTest {

    /** Discover: topic chips ("All" first), the whole catalogue, latest uploads (duration as the list shows it); a chip filters. */
    @Test
    public void browseCatalogue() {
        // The host is started and signed in before buildActivity, so setup creates the activity
        // for a signed-in user.
        Host.up();
        Host.signIn("Tv");
        OshoTvHomeActivity a = Robolectric.buildActivity(OshoTvHomeActivity.class).setup().get();
        RecyclerView chips = a.findViewById(R.id.recyclerViewOshoTvCategoryList);
        RecyclerView videos = a.findViewById(R.id.listViewOshoTvVideoList);
        // The adapters fill after setup, so the test polls until it sees the full list of 11
        // videos and 4 chips: "All" and three topics.
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 11 && chips.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutLatestUpload).getVisibility());
        assertEquals("Silence Speaks", ((TextView) a.findViewById(R.id.videoTitleRecent)).getText().toString());
        // The latest-upload card shows the duration in the same form as the list rows.
        assertEquals("20:10", ((TextView) a.findViewById(R.id.videoDurationRecent)).getText().toString());
        assertTrue(a.findViewById(R.id.tabDiscover).isSelected());
        // RecyclerView makes view holders only during layout, so without measure and layout the
        // lookup below returns null.
        chips.measure(0, 0); chips.layout(0, 0, 1000, 100);
        // Position 0 is "All", so position 2 is the second topic chip, and tapping it filters the
        // list down to 3 videos.
        chips.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 3);
        // The latest-upload card is hidden while a topic filter is on.
        assertEquals(View.GONE, a.findViewById(R.id.layoutLatestUpload).getVisibility());
    }

    /** A video of an hour or more keeps its zero minutes in the list: "01:00:30" stays as it is. */
    @Test
    public void hourLongDuration() {
        Host.up();
        Host.signIn("Tv");
        OshoTvHomeActivity a = Robolectric.buildActivity(OshoTvHomeActivity.class).setup().get();
        RecyclerView videos = a.findViewById(R.id.listViewOshoTvVideoList);
        // The test waits for the catalogue first, so a load that arrives late cannot replace the
        // single video it sets below.
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 11);
        // The video has no id, only the fields that the row and the filter use.
        OshoTvVideo v = new OshoTvVideo();
        v.setVideoTitle("A Long Talk");
        v.setCategory("Love");
        v.setDuration("01:00:30");
        ((OshoTvVideoCategorizedAdapter) videos.getAdapter()).notifyDataChanged(Collections.singletonList(v));
        // Layout is needed here so that position 0 has a view holder whose duration text can be
        // read.
        videos.measure(0, 0); videos.layout(0, 0, 1000, 1000);
        TextView duration = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoDurationListItem);
        // A duration of an hour or more keeps all three fields and is not cut to minutes and
        // seconds.
        assertEquals("01:00:30", duration.getText().toString());
    }

    /** My List: empty first; a favourite shows on return, with its topic as a chip that filters. */
    @Test
    public void myList() {
        Host.up();
        Host.signIn("Tv");
        // The controller is kept so the activity can be paused and resumed once the favourite has
        // been set.
        ActivityController<OshoTvHomeActivity> c = Robolectric.buildActivity(OshoTvHomeActivity.class).setup();
        OshoTvHomeActivity a = c.get();
        RecyclerView chips = a.findViewById(R.id.recyclerViewOshoTvCategoryList);
        RecyclerView videos = a.findViewById(R.id.listViewOshoTvVideoList);
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 11);
        a.findViewById(R.id.tabMyList).performClick();
        // An empty My List still has one chip, "All", and shows the add-favourites prompt.
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 0 && chips.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textAddFavs).getVisibility());
        // The favourite is set from outside the activity. The same id is toggled again at the end,
        // where false is expected.
        assertTrue(OshoTvDetailTest.toggleFavourite("bc1002"));
        // Pausing and then resuming simulates leaving the page and coming back, and only after
        // this does the favourite have to appear.
        c.pause().resume();
        // Two chips: "All" and the favourite's topic.
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 1 && chips.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, a.findViewById(R.id.textAddFavs).getVisibility());
        chips.measure(0, 0); chips.layout(0, 0, 1000, 100);
        chips.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 1);
        // The chip at position 1 is the favourite's topic, and filtering by it keeps the one
        // video.
        assertEquals("Meditation", ((OshoTvCategoryListAdapter) chips.getAdapter()).topicList.get(1));
        assertFalse(OshoTvDetailTest.toggleFavourite("bc1002"));
    }

    /** Search by title words: matches listed, a tap opens the video; no match says so. */
    @Test
    public void search() {
        Host.up();
        Host.signIn("Tv");
        OshoTvHomeActivity a = Robolectric.buildActivity(OshoTvHomeActivity.class).setup().get();
        RecyclerView videos = a.findViewById(R.id.listViewOshoTvVideoList);
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 11);
        // The search tab swaps the search layout into view.
        a.findViewById(R.id.tabSearchOshoTv).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvSearchLayout).getVisibility());
        EditText bar = a.findViewById(R.id.editTextSearchBar);
        RecyclerView found = a.findViewById(R.id.recyclerViewTvSearch);
        TextView info = a.findViewById(R.id.searchTextInfo);
        // Setting the text alone starts the search. No submit action is performed.
        bar.setText("silence");
        Host.idleUntil(() -> found.getAdapter().getItemCount() == 1);
        // The info text stays hidden while there are matches.
        assertEquals(View.GONE, info.getVisibility());
        found.measure(0, 0); found.layout(0, 0, 1000, 1000);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the intent instead of starting the activity, so the test can check
        // its target and extras.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OshoTvActivity.class.getName(), open.getComponent().getClassName());
        // The video is opened by its id, passed in the "videoId" extra.
        assertEquals("bc1010", open.getStringExtra("videoId"));
        bar.setText("zebra");
        // A word that matches nothing empties the results.
        Host.idleUntil(() -> found.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, info.getVisibility());
        // The empty result shows the "couldn't find" message in the info text.
        assertEquals(a.getString(R.string.couldnt_find), info.getText().toString());
    }
}
