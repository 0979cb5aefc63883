/*
 * Plays one audio stream in a bound Android service, shows its state in a foreground notification
 * with a play/pause button, and reports each change to one listener. initPlayer builds and
 * prepares the player asynchronously and marks it loading; onPrepared then leaves it paused, and
 * play starts it only after audio focus is granted. toggle, pause, stop and the focus callback all
 * move currentStatus, tell the listener and redraw the notification, so that field is the state
 * they share. Receivers registered in onCreate let the notification button and app-wide broadcasts
 * drive the same methods, and onDestroy unregisters them.
 */
package com.meldalio.iosho.nothought.nothoughtPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.helpers.preference.AppPreference;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.pages.NothoughtDashboard;

import java.io.IOException;

/**
 * Registers itself as every player callback in initPlayer, so one instance receives prepare,
 * completion, error, seek and buffer events for the player it owns.
 */
public class NothoughtService extends Service implements OnPreparedListener, OnCompletionListener, OnErrorListener, OnSeekCompletionListener, OnBufferUpdateListener {
    /**
     * The same id is used by notify and startForeground, so each refresh replaces the foreground
     * notification instead of adding a second one.
     */
    private static final int NOTIF_ID = 6063;
    public static final String ACTION_STOP = "osho_stop_nothought";
    /**
     * Broadcast fired by the notification's play/pause button and handled by actionRecever.
     */
    public static final String ACTION_TOGGLE = "com.meldalio.nothought.ACTION_TOGGLE";
    public static final String ACTION_PLAY = "com.meldalio.nothought.osho_play_nothought";

    private final IBinder mBinder = new LocalBinder();
    private NotificationManager mNotificationManager;
    /**
     * Lets startStopForeground call startForeground only once per foreground period.
     */
    boolean isRunningForeGround = false;

    /**
     * Only one listener is kept; every callback site checks it for null first.
     */
    private NothoughtStateListener playerStateListener;
    private MessageUtil msgUtil;
    public static final String TAG = "NothoughtService";

    // Supported Status
    public static final int ST_IDEAL = 0;
    /**
     * currentStatus holds one of these values; ST_PAUSE is also set after prepare and after
     * completion, not only on a user pause.
     */
    public static final int ST_PLAYING = 1;
    public static final int ST_LOADING = 2;
    public static final int ST_PAUSE = 3;

    /**
     * Returns to ST_IDEAL only in stop.
     */
    private int currentStatus = ST_IDEAL;

    /**
     * Null until initPlayer and again after stop, so most methods check it before use.
     */
    private AudioPlayer audioPlayer;

    /**
     * Set only on a transient focus loss, so a later focus gain resumes only playback the system
     * paused, never one the user paused.
     */
    private boolean pausedByFocusLoss = false;

    @Override
    public void onCreate() {
        super.onCreate();
        msgUtil = new MessageUtil(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        registerReceiverCall();
    }

    /**
     * Replays the current state to a newly set listener: onPlay if playing, onThoughtPause for any
     * other state that has a player, and no call when there is no player.
     */
    public void setPlayerStateListener(NothoughtStateListener stateListener) {
        this.playerStateListener = stateListener;
        if (audioPlayer != null && currentStatus == ST_PLAYING) {
            playerStateListener.onPlay();
        } else if (audioPlayer != null) {
            playerStateListener.onThoughtPause();
        }
    }

    /**
     * Clears the listener only while it is still the given one, so a listener that another screen
     * set meanwhile is kept.
     */
    public void removePlayerStateListener(NothoughtStateListener stateListener) {
        if (playerStateListener == stateListener) playerStateListener = null;
    }

    /**
     * Needs both the player and currentStatus to agree; it returns false while the status is
     * ST_LOADING.
     */
    public boolean isPlayingOrLoading() {
        return audioPlayer != null && audioPlayer.isPlaying() && currentStatus == ST_PLAYING;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Tries to open a url for playback
     *
     * @param url     The url of the stream/media to be played
     * @param context
     * @throws IOException
     */
    public void initPlayer(String url, Context context) throws IOException {
        // Uses the application context for the player rather than the context passed in.
        audioPlayer = new AudioPlayer(context.getApplicationContext());
        audioPlayer.setOnErrorListener(this);
        audioPlayer.setOnPreparedListener(this);
        audioPlayer.setOnCompletionListener(this);
        audioPlayer.setOnSeekCompletionListener(this);
        audioPlayer.setOnBufferUpdateListener(this);

        // A partial wake lock keeps the CPU running during playback with the screen off.
        audioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setDataSource(Uri.parse(url));
        // Returns at once; onPrepared or onError arrives later and ends the loading state.
        audioPlayer.prepareAsync();

        // Everything is loading
        currentStatus = ST_LOADING;
        // The buffering flag set here is cleared in onPrepared or onError.
        if (playerStateListener != null) {
            playerStateListener.onBufferingState(true);
        }
    }

    /**
     * Does nothing, not even a notification refresh, when no player exists; otherwise pauses a
     * playing player or calls play, then redraws the notification so its button matches the new
     * state.
     */
    public void toggle() {
        if (audioPlayer == null) return;
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (playerStateListener != null) playerStateListener.onThoughtPause();
            currentStatus = ST_PAUSE;
            if (playerStateListener != null)
                playerStateListener.onThoughtPause();
        } else // Buffering or idle
            play();

        mNotificationManager.notify(NOTIF_ID, getNotifiction());
    }

    /**
     * Playback begins only with audio focus; the listener hears onPlay before the player starts,
     * and the service then enters the foreground.
     */
    public void play() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // When focus is denied the status, notification and foreground state stay as they were.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.w(TAG, "Could not gain audio focus");
            return;
        }

        if (playerStateListener != null) playerStateListener.onPlay();
        audioPlayer.start();

        // Everything Playing
        currentStatus = ST_PLAYING;

        mNotificationManager.notify(NOTIF_ID, getNotifiction());
        // Enters the foreground only on the first play; later calls just keep it.
        startStopForeground(true);
    }

    /**
     * A no-op unless playing; unlike a transient focus loss it also gives up audio focus, so no
     * GAIN will resume it.
     */
    public void pause() {
        if (audioPlayer == null || !audioPlayer.isPlaying()) return;

        // onThoughtPause triggered from here
        audioPlayer.pause();
        currentStatus = ST_PAUSE;
        if (playerStateListener != null)
            playerStateListener.onThoughtPause();
        mNotificationManager.notify(NOTIF_ID, getNotifiction());

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusChangeListener);
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * Releases the player and nulls it, so playing again needs a new initPlayer; any exception
     * goes to Crashlytics, and audio focus is given up either way.
     */
    public void stop() {
        if (audioPlayer != null) {
            try {
                audioPlayer.stopPlayback();
                audioPlayer.release();
                audioPlayer = null;

                currentStatus = ST_IDEAL;
                if (playerStateListener != null)
                    playerStateListener.onThoughtStop();
                // Leaves the foreground and removes the notification.
                startStopForeground(false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        abandonAudioFocus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Bound clients get the service instance itself and call its methods directly.
     */
    public class LocalBinder extends Binder {
        public NothoughtService getService() {
            return NothoughtService.this;
        }
    }

    /**
     * Releases the player without telling the listener, then drops focus and both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (audioPlayer != null) audioPlayer.release();
        abandonAudioFocus();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(intenetStatus);
        unregisterReceiver(actionRecever);
    }

    private void infoLog(String message) {
    }

    public AudioPlayer getMediaPlayer() {
        return audioPlayer;
    }

    @Override
    public void onBufferingUpdate(int percent) {}

    @Override
    public void onSeekComplete() {}

    // Invoked when the system is about to stop the service after its allocated amount of time
    @Override
    public void onTimeout(int startId, int fgsType) {
        Log.w("NothoughtService", "Foreground service timeout: startId=" + startId + ", fgsType=" + fgsType);
        if (fgsType == ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK) {
            stop();
            stopSelf();
            if (playerStateListener != null) {
                playerStateListener.onThoughtStop();
            }
        }
    }

    /**
     * Registers two receivers: an exported one for close, toggle and stop broadcasts, and an
     * in-app LocalBroadcastManager one for play and stop; any registration exception is ignored.
     */
    private void registerReceiverCall() {
        try {
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("com.meldalio.ACTION_CLOSE");
            filter1.addAction(ACTION_TOGGLE);
            filter1.addAction(ACTION_STOP);
            // Exported so the notification's PendingIntent broadcast, delivered through the
            // system, reaches this receiver.
            ContextCompat.registerReceiver(this, actionRecever, filter1, ContextCompat.RECEIVER_EXPORTED);

            IntentFilter intent = new IntentFilter();
            intent.addAction(ACTION_PLAY);
            intent.addAction(ACTION_STOP);
            LocalBroadcastManager.getInstance(NothoughtService.this).registerReceiver(intenetStatus, intent);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * true enters the foreground once, using the media playback type on Android Q and later; false
     * always leaves it and removes the notification.
     */
    public void startStopForeground(boolean startForeground) {
        if (!isRunningForeGround && startForeground) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(
                        this,
                        NOTIF_ID,
                        getNotifiction(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIF_ID, getNotifiction());
            }
            isRunningForeGround = true;
        } else if (!startForeground) {
            stopForeground(true);
            isRunningForeGround = false;
        }
    }

    @Override
    public void onCompletion() {
        // Pause the player which is already at end, seek to 0 so that current state get pause and media player
        // once again start from the beginning
        if (playerStateListener != null) playerStateListener.onThoughtStop();
        currentStatus = ST_PAUSE;
        mNotificationManager.notify(NOTIF_ID, getNotifiction());
        // Rewinds to the start so the next play begins from the beginning.
        audioPlayer.seekTo(0);
    }

    @Override
    public boolean onError(Exception e) {

        try {
            if (playerStateListener != null)
                playerStateListener.onBufferingState(false);

            stop();
            if (!Utils.isInternetAvailable(this))
                msgUtil.showToast(e.getMessage());
        } catch (Exception exc) {
        }
        return true;
    }

    /**
     * Reports a duration of 0 and leaves the status paused, so playback does not begin until play
     * is called.
     */
    @Override
    public void onPrepared() {
        if (playerStateListener != null) {
            playerStateListener.onBufferingState(false);
            playerStateListener.onLoaded(0);
        }
        currentStatus = ST_PAUSE;
    }

    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            // Ducks to 20% volume; the GAIN case restores full volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (audioPlayer == null) return;
                audioPlayer.setVolume(0.2f, 0.2f);
                break;
            // Pauses without giving up focus and flags the pause so the next GAIN resumes it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    currentStatus = ST_PAUSE;
                    pausedByFocusLoss = true;
                    if (playerStateListener != null) playerStateListener.onThoughtPause();
                    mNotificationManager.notify(NOTIF_ID, getNotifiction());
                }
                break;

            // Clears the flag so a later gain will not resume; pause also gives up focus.
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocusLoss = false;
                pause();
                break;

            // Restarts only a focus-loss pause, and always restores full volume when a player
            // exists.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (audioPlayer != null && pausedByFocusLoss) {
                    audioPlayer.start();
                    currentStatus = ST_PLAYING;
                    pausedByFocusLoss = false;
                    if (playerStateListener != null)
                        playerStateListener.onPlay();
                    mNotificationManager.notify(NOTIF_ID, getNotifiction());
                }
                if (audioPlayer != null) audioPlayer.setVolume(1f, 1f);
                break;
        }
    };

    /**
     * Acts only on ACTION_STOP; validStr guards against an intent without an action.
     */
    BroadcastReceiver intenetStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.validStr(intent.getAction()) && intent.getAction().equalsIgnoreCase(ACTION_STOP)) {
                stop();
            }
        }
    };

    /**
     * Close stops this player and the service, pauses the app's playlist playback if it is
     * playing, and resets the timer preference; ACTION_STOP stops this player and the playlist but
     * keeps the service.
     */
    BroadcastReceiver actionRecever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_TOGGLE)) {
                toggle();
            } else if (intent.getAction().equalsIgnoreCase("com.meldalio.ACTION_CLOSE")) {
                Log.v(TAG, "ACTION_CLOSE called");
                // stopping playback and the whole service
                stop();
                stopSelf();

                if (iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState() == PlaybackState.PLAYING)
                    iOSHO.getInstance().getPlaylistManager().invokePausePlay();
                AppPreference.getInstance().setTimer(false, 0, 0L);
            } else if (intent.getAction().equalsIgnoreCase(ACTION_STOP)) {
                // stops playback without stopping the service itself
                stop();
                iOSHO.getInstance().getPlaylistManager().invokeStop();
            }
        }
    };

    /**
     * Creates the channel on every call on Android O and later, then builds a notification whose
     * tap opens the dashboard and whose single button sends ACTION_TOGGLE.
     */
    private Notification getNotifiction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mchannel = new NotificationChannel("IOSHO-No-Thought", "No-Thought Player Notification", NotificationManager.IMPORTANCE_DEFAULT);
            mchannel.setDescription("No-Thought Player Notification");
            mchannel.enableLights(true);
            mchannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mchannel);
        }

        Intent notificationIntent = new Intent(this, NothoughtDashboard.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_IMMUTABLE gives these PendingIntents the explicit mutability that newer Android
        // versions demand.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 2236, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent toggle = new Intent(ACTION_TOGGLE);
        PendingIntent toggleIntent = PendingIntent.getBroadcast(this, 5008, toggle, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action action;
        // While loading, isPlayingOrLoading is false, so the button shows Play during buffering.
        if (isPlayingOrLoading())
            action = new NotificationCompat.Action(android.R.drawable.ic_media_pause, "Pause", toggleIntent);
        else
            action = new NotificationCompat.Action(android.R.drawable.ic_media_play, "Play", toggleIntent);

        // Silent so the repeated notify refreshes make no sound; the channel id matches the one
        // created above.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "IOSHO-No-Thought")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(-1)
                .setSmallIcon(R.drawable.ic_radio_notification)
                .addAction(action)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSilent(true)
                .setContentTitle("No-Thought");

        return mBuilder.build();
    }
}
