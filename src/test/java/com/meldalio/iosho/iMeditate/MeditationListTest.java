package com.meldalio.iosho.iMeditate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iMeditate.pages.MeditationDetailPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeditationListTest {

    @After
    public void close() {
        Host.closeAll();
    }

    /** The meditation screen opened on its list page, once the list has arrived. */
    static RecyclerView openList(ImeditateActivity[] out) {
        Host.up();
        ImeditateActivity a = Host.start(ImeditateActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerViewMeditationList);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 1);
        out[0] = a;
        return list;
    }

    static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    /** Live active meditations in id order (not the unlisted one, nor the evening meeting), then the footer; a tap opens the details. */
    @Test
    public void listInOrder() {
        ImeditateActivity[] a = new ImeditateActivity[1];
        RecyclerView list = openList(a);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Dynamic Meditation Active Meditation", row(list, 0, R.id.meditationTitle));
        assertEquals("Kundalini Meditation Active Meditation", row(list, 1, R.id.meditationTitle));
        assertEquals("Nadabrahma Meditation Active Meditation", row(list, 2, R.id.meditationTitle));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idleUntil(() -> a[0].getSupportFragmentManager().findFragmentById(R.id.containerImeditate) instanceof MeditationDetailPage);
        Host.idleUntil(() -> "Kundalini Meditation Active Meditation".equals(((TextView) a[0].findViewById(R.id.textMeditation)).getText().toString()));
    }

    /** Left at once, before the console has said which video player to use: the answer comes to no harm. */
    @Test
    public void leftAtOnce() {
        Host.up();
        ActivityController<ImeditateActivity> c = Robolectric.buildActivity(ImeditateActivity.class).create().start();
        c.stop().destroy();
        Host.idleUntil(() -> true);
        assertTrue(c.get().isDestroyed());
    }
}
