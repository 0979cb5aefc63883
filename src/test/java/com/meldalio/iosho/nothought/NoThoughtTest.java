/*
 * Tests the No Thought feature end to end: today's thought on home with play, mute, favourite and
 * share; the favourites list with tap and swipe-to-delete; failure handling when favourites can't
 * be loaded; the playback notification's broadcast actions; and the daily reminder alarm. home
 * signs in, fixes the music volume at 7, keeps the NothoughtService from Host.serve in the static
 * service field and waits for the thought, and the tests then poll that service's status. Touches
 * on the favourites list are fed in as raw MotionEvents through touch, so the swipe and the delete
 * button get real gestures.
 */
package com.meldalio.iosho.nothought;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.home.HomePageTest;
import com.meldalio.iosho.common.home.pages.MainPage;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.nothought.pages.FavouriteListActivity;
import com.meldalio.iosho.nothought.pages.NothoughtDashboard;
import com.meldalio.iosho.nothought.Utils.AlarmReceiver;
import com.meldalio.iosho.nothought.services.NoThoughtApiCallBack;
import com.meldalio.iosho.nothought.services.NothoughtRepository;
import com.oguzdev.circularfloatingactionmenu.library.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NoThoughtTest {

    @After
    public void close() {
        Host.closeAll();
    }

    /**
     * Static so that home and the lambdas in each test share it; each home call and dailyReminder
     * set it anew.
     */
    static NothoughtService service;

    /** Home, signed in, with today's thought shown. */
    static MainPage home(String name) {
        Host.up();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Host.signIn(name);
        service = Host.serve(NothoughtService.class);
        MainPage page = HomePageTest.home();
        TextView thought = page.findViewById(R.id.tv_thought);
        // The thought arrives from the server, so callers get the page only once it has text.
        Host.idleUntil(() -> thought.getText().length() > 0);
        return page;
    }

    static int icon(MainPage page, int id) {
        // Returns the resource the ImageView's current drawable was created from, so icons can be
        // compared by resource id.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Today's thought on home: play and pause, mute and unmute the media stream, favourite it,
     * share its text; the card opens the dashboard with the same thought, which plays on.
     */
    @Test
    public void todayOnHome() {
        MainPage page = home("Thinker");
        String text = ((TextView) page.findViewById(R.id.tv_thought)).getText().toString();
        page.findViewById(R.id.btn_play_nothought).performClick();
        // The first click starts playback; the second pauses it, which shows as the home icon
        // turning back to play.
        Host.idleUntil(() -> service.getCurrentStatus() == NothoughtService.ST_PLAYING);
        page.findViewById(R.id.btn_play_nothought).performClick();
        Host.idleUntil(() -> icon(page, R.id.btn_play_nothought) == R.drawable.play_home);

        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        page.findViewById(R.id.btn_volume).performClick();
        // Mute sets the music stream to 0, and the next press restores the 7 set by home.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.findViewById(R.id.btn_volume).performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        page.findViewById(R.id.btn_fav).performClick();
        assertEquals(R.drawable.heart_white_fill_home, icon(page, R.id.btn_fav));

        page.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT) != null ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        // Only the first 20 characters are compared, so the share text may add words around the
        // thought; a thought shorter than 20 characters would make substring throw.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(text.substring(0, 20)));

        page.findViewById(R.id.nothoughtView).performClick();
        Intent dash = Host.nextStarted();
        assertEquals(NothoughtDashboard.class.getName(), dash.getComponent().getClassName());
        NothoughtDashboard d = Host.start(NothoughtDashboard.class, dash);
        assertEquals(text, ((TextView) d.findViewById(R.id.tv_thought)).getText().toString());
        // The dashboard shows the favourite set on home, so that state is shared between the
        // screens rather than kept by each.
        assertEquals(R.drawable.heart_white_fill_home, shadowOf(((ImageView) d.findViewById(R.id.btn_fav)).getDrawable()).getCreatedFromResId());
        d.findViewById(R.id.btn_play_nothought).performClick();
        Host.idleUntil(() -> service.getCurrentStatus() == NothoughtService.ST_PLAYING);
    }

    /** Favourites: today's favourite is listed; a row opens the dashboard as a favourite; swiped, it is deleted. */
    @Test
    public void favourites() {
        MainPage page = home("Keeper");
        page.findViewById(R.id.btn_fav).performClick();
        page.findViewById(R.id.btn_play_nothought).performClick();
        Host.idleUntil(() -> service.getCurrentStatus() == NothoughtService.ST_PLAYING);
        page.findViewById(R.id.btn_favlist).performClick();
        Intent list = Host.nextStarted();
        assertEquals(FavouriteListActivity.class.getName(), list.getComponent().getClassName());
        FavouriteListActivity f = Host.start(FavouriteListActivity.class, list);
        RecyclerView rows = f.findViewById(R.id.recyclerview);
        // The adapter is set only after the server answers, hence the null check.
        Host.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        String text = ((TextView) page.findViewById(R.id.tv_thought)).getText().toString();
        assertEquals(text, ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_desc)).getText().toString());
        android.view.View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // A down and an up at the same point make a tap; 20 px from the left and 5 px below the
        // row's top keep it inside the first row.
        touch(rows, android.view.MotionEvent.ACTION_DOWN, 20, row.getTop() + 5);
        touch(rows, android.view.MotionEvent.ACTION_UP, 20, row.getTop() + 5);
        Intent dash = Host.nextStarted();
        assertEquals(NothoughtDashboard.class.getName(), dash.getComponent().getClassName());
        // The dashboard learns it was opened from a favourite through the shared player sync
        // state.
        assertTrue(iOSHO.getInstance().getPlayerSync().isFromFav());

        // The swipe starts 10 px from the right edge, moves left in ten 60 px steps and lifts at x
        // - 600, for example from 1070 to 470 on a 1080 px list.
        float x = rows.getWidth() - 10, y = row.getTop() + 5;
        touch(rows, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(rows, android.view.MotionEvent.ACTION_MOVE, x - i * 60, y);
        touch(rows, android.view.MotionEvent.ACTION_UP, x - 600, y);
        // Lets the swipe's layout work run before the delete button's place is read.
        Host.idleUntil(() -> true);
        android.view.View delete = row.findViewById(R.id.delete_task);
        float dx = 0, dy = 0;
        // Adds up each view's left or top plus its translation, up to rows, giving the button's
        // place in the list's own coordinates; the translation counts because the swipe moves the
        // row sideways.
        for (android.view.View v = delete; v != rows; v = (android.view.View) v.getParent()) {
            dx += v.getLeft() + v.getTranslationX();
            dy += v.getTop() + v.getTranslationY();
        }
        // Taps the button's centre so the touch lands on it wherever the swipe left it.
        touch(rows, android.view.MotionEvent.ACTION_DOWN, dx + delete.getWidth() / 2f, dy + delete.getHeight() / 2f);
        touch(rows, android.view.MotionEvent.ACTION_UP, dx + delete.getWidth() / 2f, dy + delete.getHeight() / 2f);
        Host.idleUntil(() -> rows.getAdapter().getItemCount() == 0);
        // Opened again with the same intent to show the deletion reached the server, not only the
        // adapter.
        FavouriteListActivity again = Host.start(FavouriteListActivity.class, list);
        Host.idleUntil(() -> again.findViewById(R.id.no_data).getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * Favourites asked while the server can't be reached, or while it doesn't answer in time: the
     * loading view ends and the failure is shown.
     */
    @Test
    public void favouritesUnreachable() throws Exception {
        Host.up();
        Host.signIn("Offline");
        String server = System.getProperty("iosho.server");
        // The loopback address on port 1 makes the request fail to connect; the old value is put
        // back in finally even if the test fails.
        System.setProperty("iosho.server", "http://127.0.0.1:1");
        try {
            FavouriteListActivity f = Host.start(FavouriteListActivity.class, null);
            Host.idleUntil(() -> f.findViewById(R.id.loading).getVisibility() == android.view.View.GONE);
            assertEquals(Constants.TECHNICAL_ERROR, ((TextView) Host.lastWindow().findViewById(R.id.textViewAlert)).getText().toString());
        } finally {
            System.setProperty("iosho.server", server);
        }
        Field instance = NothoughtRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The repository singleton is swapped for one whose getFavorite reports a timeout at once,
        // so the timeout branch runs without a real wait.
        instance.set(null, new NothoughtRepository() {
            @Override public void getFavorite(NoThoughtApiCallBack.NothoughtFavList callBack) {
                callBack.onError(Config.ErrorType.TIMEOUT_ERROR, "");
            }
        });
        try {
            FavouriteListActivity f = Host.start(FavouriteListActivity.class, null);
            Host.idleUntil(() -> f.findViewById(R.id.loading).getVisibility() == android.view.View.GONE);
            // The timeout gets its own message in an AlertDialog, unlike the technical error read
            // from the alert window above.
            assertEquals(f.getString(R.string.timeout_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Host.reset puts the singleton back so later tests use the real repository.
            Host.reset(NothoughtRepository.class, "instance");
        }
    }

    static void touch(RecyclerView rv, int action, float x, float y) {
        // One MotionEvent at (x, y) in the list's coordinates, with down time 0 and event time
        // now; obtain takes it from a pool, so it is recycled after dispatch.
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        rv.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The notification's Play/Pause action toggles playback; Close stops the service. */
    @Test
    public void serviceNotification() {
        MainPage page = home("Listener");
        page.findViewById(R.id.btn_play_nothought).performClick();
        Host.idleUntil(() -> service.getCurrentStatus() == NothoughtService.ST_PLAYING);
        // While playing, the service has posted its notification under this id.
        Notification n = shadowOf((NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6063);
        assertTrue(n != null);
        // Each ACTION_TOGGLE broadcast switches between playing and paused.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NothoughtService.ACTION_TOGGLE));
        Host.idleUntil(() -> service.getCurrentStatus() == NothoughtService.ST_PAUSE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(NothoughtService.ACTION_TOGGLE));
        Host.idleUntil(() -> service.getCurrentStatus() == NothoughtService.ST_PLAYING);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.meldalio.ACTION_CLOSE"));
        // After close the status only has to leave playing; the test does not fix which state
        // follows.
        Host.idleUntil(() -> service.getCurrentStatus() != NothoughtService.ST_PLAYING);
    }

    /**
     * The daily reminder: the server's time sets the alarm on home; the alarm's notification opens
     * home. A user with none on the server gets 08:00 AM, saved there.
     */
    @Test
    public void dailyReminder() {
        Host.up();
        Host.signIn("Early");
        // The reminder time is stored on the server before home opens, so home must pick it up
        // instead of a default.
        Host.post("/api/nothought/notification", "{\"notification\":true,\"notificationTime\":\"06:15 AM\",\"userId\":\"" + iOSHO.getInstance().getUserId_2() + "\"}");
        service = Host.serve(NothoughtService.class);
        HomePageTest.home();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Waits until the alarm is scheduled and the app has stored the server's time.
        Host.idleUntil(() -> shadowOf(am).peekNextScheduledAlarm() != null && "06:15 AM".equals(iOSHO.getInstance().getNothoughtTime()));
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().triggerAtTime);
        // Calendar uses the default time zone, so the alarm must fall at 06:15 local time.
        assertEquals(6, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(java.util.Calendar.MINUTE));

        // The receiver is called directly with the intent inside the alarm's PendingIntent, as the
        // alarm would deliver it.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent());
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1550);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainPage.class.getName(), open.getComponent().getClassName());
        // The reminder opens home, with the module extra set to home.
        assertEquals("home", open.getStringExtra("module"));
        Host.closeAll();

        // A second user with no reminder on the server.
        Host.signIn("Unset");
        HomePageTest.home();
        String path = "/api/nothought/notification/" + iOSHO.getInstance().getUserId_2();
        // Polls until the server answers for this user with status 1; the stored time must then be
        // 08:00 AM.
        Host.idleUntil(() -> Host.get(path).get("status").getAsInt() == 1);
        assertEquals("08:00 AM", Host.get(path).getAsJsonObject("data").get("notificationTime").getAsString());
    }
}
