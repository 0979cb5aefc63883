/*
 * Drives the community comment screen through Robolectric against the server that Host brings up.
 * One test reads the comments, refuses a blank comment, posts one and replies to it. The other
 * makes the first POST time out and checks that Retry on the alert sends the same text again. Both
 * tests wait on the RecyclerView through find, which lays out each row so its view holder exists
 * and matches only rows that carry a server chat id.
 */
package com.meldalio.iosho.iMeditate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.network.services.RestService;
import com.meldalio.iosho.iMeditate.adapters.CommentListAdapter;
import com.meldalio.iosho.iMeditate.pages.CommunityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @After
    public void close() {
        // Runs after every test, including failed ones, so what Host opened here does not carry
        // into the next test.
        Host.closeAll();
    }

    /**
     * Returns the adapter position of the first server-confirmed row whose message text equals
     * message, or -1 when none does; an empty adapter gives -1 at once.
     */
    static int find(RecyclerView list, String message) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only has view holders for laid-out rows, so each position is scrolled
            // to and the list is measured and laid out in a 1000 by 100000 box; measure(0, 0)
            // passes unspecified specs, and the tall box lets many rows be bound at once.
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 100000);
            // Still null when the row was not laid out; such rows are skipped rather than failing.
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            // Only the server's copy (with its chat id), not the app's optimistic local entry.
            if (h != null && ((CommentListAdapter.ViewHolder) h).comment.getChatId() != null
                    && message.equals(((TextView) h.itemView.findViewById(R.id.textViewCommentMessage)).getText().toString())) return i;
        }
        return -1;
    }

    /**
     * Meet meditators: the comments are read; an empty text is refused; a comment is posted and
     * listed under the user's name; a reply to it is listed below it as a reply.
     */
    @Test
    public void readPostReply() {
        Host.up();
        Host.signIn("Commenter");
        CommunityActivity a = Host.start(CommunityActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerViewCommunity);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Counted after the first load so later checks can demand exactly one new row per post,
        // which rules out the local entry staying beside the server copy.
        int before = list.getAdapter().getItemCount();

        a.findViewById(R.id.btnWriteComment).performClick();
        EditText text = a.findViewById(R.id.editTextPostComment);
        // Whitespace only: the screen must refuse it with a toast rather than post it.
        text.setText("   ");
        a.findViewById(R.id.btnPostComment).performClick();
        assertEquals(a.getString(R.string.please_enter_valid_message), ShadowToast.getTextOfLatestToast());

        text.setText("Silence is here");
        a.findViewById(R.id.btnPostComment).performClick();
        // Waits for both the server copy and the exact count, since the local entry can show the
        // text before the chat id arrives.
        Host.idleUntil(() -> find(list, "Silence is here") >= 0 && list.getAdapter().getItemCount() == before + 1);
        RecyclerView.ViewHolder posted = list.findViewHolderForAdapterPosition(find(list, "Silence is here"));
        assertEquals("Commenter", ((TextView) posted.itemView.findViewById(R.id.textViewCommentUserName)).getText().toString());

        // Tapping the posted row makes the next post a reply to it.
        posted.itemView.performClick();
        text.setText("And here too");
        a.findViewById(R.id.btnPostComment).performClick();
        Host.idleUntil(() -> find(list, "And here too") >= 0 && list.getAdapter().getItemCount() == before + 2);
        int reply = find(list, "And here too");
        // The reply must sit directly below its parent (parent at 3 means reply at 4) and must not
        // be a root comment.
        assertEquals(find(list, "Silence is here") + 1, reply);
        assertFalse(((CommentListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(reply)).flatComment.isRoot);
    }

    /** A post that times out is sent again by Retry on the timeout notice, with the same text. */
    @Test
    public void retryAfterTimeout() throws Exception {
        Host.up();
        Host.signIn("Retrier");
        CommunityActivity a = Host.start(CommunityActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerViewCommunity);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The first post to the comments endpoint times out, as a slow network would.
        boolean[] timedOut = {false};
        Interceptor slow = chain -> {
            // Only the first POST fails; the retried POST and all GET requests go on to the
            // server.
            if (!timedOut[0] && chain.request().method().equals("POST")) {
                timedOut[0] = true;
                throw new SocketTimeoutException();
            }
            return chain.proceed(chain.request());
        };
        // The interceptor is added to the static builder held in RestService's private httpClient
        // field, read by reflection with a null receiver.
        Field f = RestService.class.getDeclaredField("httpClient");
        f.setAccessible(true);
        OkHttpClient.Builder client = (OkHttpClient.Builder) f.get(null);
        client.addInterceptor(slow);
        try {
            a.findViewById(R.id.btnWriteComment).performClick();
            ((EditText) a.findViewById(R.id.editTextPostComment)).setText("Said once more");
            a.findViewById(R.id.btnPostComment).performClick();
            // Waits for the alert window that carries the retry button before pressing it.
            Host.idleUntil(() -> Host.lastWindow().findViewById(R.id.btnSubAlertRetry) != null);
            Host.lastWindow().findViewById(R.id.btnSubAlertRetry).performClick();
            Host.idleUntil(() -> find(list, "Said once more") >= 0);
        } finally {
            // The builder is static and outlives this test, so the interceptor is removed even
            // when an assertion fails.
            client.interceptors().remove(slow);
        }
    }
}
