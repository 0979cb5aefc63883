/*
 * Exercises the radio screen against a bound RadioService: the English and Hindi streams, the
 * track list, favourites, the sleep timer, sharing, notification controls and the refusal of users
 * without a valid session. Each signed-in test starts with open(), which fills the service and
 * screen fields that later checks use. settle() runs after every test so late answers land before
 * the next one. The static helpers read texts and icon resources, lay a list out so its rows
 * exist, and play a left swipe with raw touch events.
 */
package com.meldalio.iosho.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalio.iosho.Host;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.preference.AppPreference;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.radio.pages.RadioActivity;
import com.meldalio.iosho.radio.radioPlayer.RadioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {

    /**
     * Set by open(). Tests read it to check playback status, and the notification test reads it
     * for stopSelf.
     */
    private RadioService service;
    /**
     * Kept so a test can drive the screen's lifecycle, as playLiveStream does to close it.
     */
    private ActivityController<RadioActivity> screen;

    /**
     * A signed-in listener opens the radio: the service is bound, the English stream prepared
     * and its track list shown.
     */
    private RadioActivity open() {
        Host.up();
        Host.signIn("Listener");
        service = Host.serve(RadioService.class);
        screen = Robolectric.buildActivity(RadioActivity.class).setup();
        RadioActivity a = screen.get();
        // open() is done only when the service has posted its foreground notification and the
        // English track title has arrived.
        Host.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null
                && "The River Flows #3".equals(text(a, R.id.radioTrackTitle)));
        return a;
    }

    /**
     * The track list lives in a repository kept between tests: an answer still on its way would
     * be dropped with the main looper's queue and leave its LiveData waiting for good.
     */
    @After
    public void settle() {
        // The deadline is wall-clock time, so the wait lasts half a second however far the
        // looper's clock is pushed.
        long end = System.currentTimeMillis() + 500;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
    }

    static String text(RadioActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(RadioActivity a, int id) {
        // Returns the resource id that the view's current drawable was created from, which tells
        // the play and pause icons apart.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Play starts the English stream; Hindi switches the stream and keeps playing; play pauses. */
    @Test
    public void playLiveStream() {
        RadioActivity a = open();
        assertTrue(a.findViewById(R.id.btnRadioEnglish).isSelected());
        assertFalse(service.isPlayingOrLoading());
        // The service reports playing or loading straight after the click, with no wait on the
        // looper.
        a.findViewById(R.id.btnRadioPlay).performClick();
        assertTrue(service.isPlayingOrLoading());
        assertEquals(R.drawable.ic_radio_pause_btn, icon(a, R.id.btnRadioPlay));
        a.findViewById(R.id.btnRadioHindi).performClick();
        // Switching language reloads the stream, so the test waits for both the Hindi title and a
        // busy service.
        Host.idleUntil(() -> "Dhyan Ki Raah #3".equals(text(a, R.id.radioTrackTitle)) && service.isPlayingOrLoading());
        assertTrue(a.findViewById(R.id.btnRadioHindi).isSelected());
        a.findViewById(R.id.btnRadioPlay).performClick();
        assertFalse(service.isPlayingOrLoading());
        assertEquals(R.drawable.ic_radio_play_btn, icon(a, R.id.btnRadioPlay));
        // The closed screen lets go of the service.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** The track list of the chosen language; its first track is on air now. */
    @Test
    public void trackList() {
        RadioActivity a = open();
        RecyclerView tracks = a.findViewById(R.id.recyclerViewRadioTracks);
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertEquals("On living fully.", text(a, R.id.textViewCurrentTrack));
        a.findViewById(R.id.btnRadioHindi).performClick();
        Host.idleUntil(() -> "Dhyan Ki Raah #3".equals(text(a, R.id.radioTrackTitle)));
        assertEquals(3, tracks.getAdapter().getItemCount());
        // Rows exist only after a layout pass, so the list is laid out before row 0 is read.
        layout(tracks);
        RecyclerView.ViewHolder first = tracks.findViewHolderForAdapterPosition(0);
        assertEquals("Dhyan Ki Raah #3", ((TextView) first.itemView.findViewById(R.id.textViewRadioTrackTitle)).getText().toString());
        assertEquals(R.drawable.ic_broadcast_now, shadowOf(((ImageView) first.itemView.findViewById(R.id.imageViewRadioBroadcast)).getDrawable()).getCreatedFromResId());
        // The language choice is stored as the user's language preference, "hn" after the Hindi
        // button.
        assertEquals("hn", new AppPreference().getUserLanguage());
    }

    static void layout(RecyclerView list) {
        // Measures the list at exactly 1000 by 2000 px and lays it out there, so RecyclerView
        // binds the holders that findViewHolderForAdapterPosition returns; tests call it before
        // every row lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    /**
     * Favourites: the heart marks the track on air and a row's heart another one; both are stored
     * and listed; Buy opens the shop; a row's heart unmarks, a swipe's Delete removes the other.
     */
    @Test
    public void favourites() {
        RadioActivity a = open();
        RecyclerView tracks = a.findViewById(R.id.recyclerViewRadioTracks);
        // The heart on the main screen marks the track on air, which is row 0 of the track list.
        a.findViewById(R.id.btnMarkAsFav).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.btnMarkAsFav).isSelected());
        layout(tracks);
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewRadioTrackFav).performClick();
        // Each check lays the list out again, so the holder that is read reflects the latest
        // adapter data.
        Host.idleUntil(() -> { layout(tracks); return tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewRadioTrackFav).isSelected(); });
        a.findViewById(R.id.btnFavorites).performClick();
        RecyclerView favs = a.findViewById(R.id.recyclerViewRadioFav);
        Host.idleUntil(() -> favs.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutFavListView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textNoFavorites).getVisibility());
        layout(favs);
        // Buy on the first favourite opens the shop address as a view intent.
        favs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnBuy).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.example", shop.getDataString());

        // Unmarking row 0, the track on air, also clears the main heart and leaves one favourite,
        // which the swipe then removes.
        tracks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewRadioTrackFav).performClick();
        Host.idleUntil(() -> favs.getAdapter().getItemCount() == 1);
        assertFalse(a.findViewById(R.id.btnMarkAsFav).isSelected());
        swipeLeftAndTapDelete(favs, 0);
        Host.idleUntil(() -> favs.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textNoFavorites).getVisibility());
    }

    /** A swipe to the left uncovers the row's Delete, which is then tapped. */
    static void swipeLeftAndTapDelete(RecyclerView list, int row) {
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        // The touch point is the row's vertical middle, 5 px in from its right edge, where the
        // uncovered Delete ends up.
        float y = item.getTop() + item.getHeight() / 2f, x = item.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms and 80 px apart, carry the finger 800 px left by t+100; the up at t+110
        // ends the swipe there.
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 80, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 800, y, 0));
        // One second of looper time lets the swipe animation settle before the button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the list once into a 1000 by 2000 bitmap runs its item decorations, so anything
        // they paint for the swiped row is in place before the tap.
        list.draw(new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)));
        t = SystemClock.uptimeMillis();
        // A fresh down and up at the first touch point, 50 ms apart, is the tap on Delete.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Sleep timer: 5 minutes stops the stream when they are over; Off cancels a timer. */
    @Test
    public void sleepTimer() {
        RadioActivity a = open();
        a.findViewById(R.id.btnRadioPlay).performClick();
        a.findViewById(R.id.btnRadioSleep).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView times = popup.getContentView().findViewById(R.id.timeList);
        layout(times);
        // Seven sleep choices; as the checks below use them, entry 1 is five minutes and entry 0
        // is Off.
        assertEquals(7, times.getAdapter().getItemCount());
        times.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(a.findViewById(R.id.btnRadioSleep).isActivated());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.layoutBottom).getVisibility());
        // The timer is also scheduled with AlarmManager. Its pending intent carries
        // AlarmUtils.ACTION_CLOSE, the broadcast the notification test sends by hand.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmUtils.ACTION_CLOSE, shadowOf(alarm.operation).getSavedIntent().getAction());
        // After 150 of the 300 seconds the countdown reads 02:30, so it starts with "02:" and the
        // stream still plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertTrue(service.isPlayingOrLoading());
        assertTrue(((TextView) popup.getContentView().findViewById(R.id.remainingTime)).getText().toString().startsWith("02:"));
        // Another 150 s reaches the five minutes: the stream stops, the popup closes and the
        // button is no longer activated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertFalse(service.isPlayingOrLoading());
        assertFalse(popup.isShowing());
        assertFalse(a.findViewById(R.id.btnRadioSleep).isActivated());

        a.findViewById(R.id.btnRadioSleep).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        times = popup.getContentView().findViewById(R.id.timeList);
        layout(times);
        // Entry 6 and then entry 0 check that Off cancels a running timer and leaves no alarm
        // scheduled; the list is laid out before each tap.
        times.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertTrue(a.findViewById(R.id.btnRadioSleep).isActivated());
        layout(times);
        times.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(a.findViewById(R.id.btnRadioSleep).isActivated());
        assertEquals(null, shadowOf(a.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** Share sends the track on air as text through a chooser. */
    @Test
    public void share() {
        RadioActivity a = open();
        a.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("The River Flows #3"));
    }

    /**
     * The notification's button toggles play and pause; the sleep timer's close stops and ends
     * the service; the stop broadcast stops the stream.
     */
    @Test
    public void notificationControls() throws Exception {
        RadioActivity a = open();
        a.findViewById(R.id.btnRadioPlay).performClick();
        // The service posts its notification under id 6060, and its first action reads Stop while
        // the stream plays.
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(6060);
        assertEquals("Stop", n.actions[0].title.toString());
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlayingOrLoading());
        assertEquals(R.drawable.ic_radio_play_btn, icon(a, R.id.btnRadioPlay));
        // The notification is fetched again after the toggle, since its first action now reads
        // Play.
        n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(6060);
        assertEquals("Play", n.actions[0].title.toString());
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlayingOrLoading());

        // ACTION_STOP returns the service to ST_IDEAL. ACTION_CLOSE, sent after play resumes, also
        // makes the service stop itself.
        a.sendBroadcast(new Intent(RadioService.ACTION_STOP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RadioService.ST_IDEAL, service.getCurrentStatus());
        a.findViewById(R.id.btnRadioPlay).performClick();
        Host.idleUntil(service::isPlayingOrLoading);
        a.sendBroadcast(new Intent(AlarmUtils.ACTION_CLOSE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RadioService.ST_IDEAL, service.getCurrentStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Without a signed-in user, or with a session the server refuses, the radio says so and closes. */
    @Test
    public void refusedWithoutValidUser() {
        // There is no signIn here, so there is no user token, and the first refusal names the
        // missing token.
        Host.up();
        Host.serve(RadioService.class);
        assertEquals("Radio verification error : User authentication token not found", refusal());
        // A token the server does not accept gives the same prefix with nothing after it.
        iOSHO.getInstance().setUserToken("stale-session");
        assertEquals("Radio verification error : ", refusal());
    }

    private static String refusal() {
        // Builds a fresh screen on each call, waits for verification to end, taps OK on the alert
        // and returns the alert's text. The text is read after the tap from the content view kept
        // in a local.
        RadioActivity a = Robolectric.buildActivity(RadioActivity.class).setup().get();
        Host.idleUntil(() -> a.findViewById(R.id.verifyProgress).getVisibility() == View.GONE);
        View alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        alert.findViewById(R.id.btnSubAlertOkay).performClick();
        // Confirming the alert finishes the activity.
        assertTrue(a.isFinishing());
        return ((TextView) alert.findViewById(R.id.textViewAlert)).getText().toString();
    }
}
