/*
 * Plays a radio stream inside an Android service that clients reach through LocalBinder. A client
 * sets a RadioStateListener and calls initPlayer, which prepares an AudioPlayer asynchronously.
 * onPrepared then moves the service to the foreground and starts playback only if pastPlayStatus
 * is true. currentStatus tracks the idle, loading, playing and paused states, and each change is
 * reported to the listener and to one notification whose button sends ACTION_TOGGLE. Audio focus
 * is requested on each play, and a focus listener pauses, ducks or resumes. Receivers registered
 * in onCreate let other components toggle, close or stop playback.
 */
package com.meldalio.iosho.radio.radioPlayer;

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
import com.meldalio.iosho.radio.models.RadioTrack;
import com.meldalio.iosho.radio.pages.RadioActivity;

import java.io.IOException;

public class RadioService extends Service implements OnPreparedListener, OnCompletionListener, OnErrorListener, OnSeekCompletionListener, OnBufferUpdateListener {

    public static final String TAG = "RadioService";
    /**
     * ACTION_PLAY and ACTION_STOP are registered with the local broadcast manager, while
     * ACTION_TOGGLE, ACTION_STOP and the close action are registered with the system-wide
     * receiver.
     */
    public static final String ACTION_PLAY = "com.meldalio.radio.osho_play_radio";
    public static final String ACTION_TOGGLE = "com.meldalio.radio.ACTION_TOGGLE";
    public static final String ACTION_STOP = "osho_stop_radio";

    private AudioPlayer audioPlayer;

    /**
     * Values for currentStatus. ST_IDEAL is the initial state and the state after stop.
     */
    public static final int ST_IDEAL = 0;
    public static final int ST_PLAYING = 1;
    public static final int ST_LOADING = 2;
    public static final int ST_PAUSE = 3;
    /**
     * startForeground and every notify call share this one ID, so each update replaces the
     * foreground notification instead of adding another.
     */
    private static final int NOTIF_ID = 6060;

    private final IBinder mBinder = new LocalBinder();
    private RadioStateListener playerStateListener;
    private MessageUtil msgUtil;

    /**
     * Lets startStopForeground call startForeground only once per foreground period.
     */
    boolean isRunningForeGround = false;
    private NotificationManager mNotificationManager;
    private int currentStatus = 0;
    private RadioTrack currentTrack;
    /**
     * Records whether playback should start once preparation finishes. toggle and
     * setPastPlayStatus write it, and onPrepared reads it.
     */
    private boolean pastPlayStatus = false;

    @Override
    public void onCreate() {
        super.onCreate();
        msgUtil = new MessageUtil(RadioService.this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        registerReceiverCall();
    }

    public void setPlayerStateListener(RadioStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /**
     * True only while the player is playing and currentStatus is ST_PLAYING, so ST_LOADING gives
     * false. getNotifiction uses this to choose the pause or play button.
     */
    public boolean isPlayingOrLoading() {
        return audioPlayer != null && audioPlayer.isPlaying() && currentStatus == ST_PLAYING;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Builds a new AudioPlayer on each call and registers this service for all of its callbacks.
     * The partial wake lock keeps the CPU running while playing with the screen off. prepareAsync
     * returns at once, so the status becomes ST_LOADING and playback waits for onPrepared.
     * currentTrack must be non-null before any notification is built, because getNotifiction reads
     * its title and description.
     */
    public void initPlayer(String url, RadioTrack currentTrack, Context context) throws IOException {
        this.currentTrack = currentTrack;
        audioPlayer = new AudioPlayer(context.getApplicationContext());
        audioPlayer.setOnErrorListener(this);
        audioPlayer.setOnPreparedListener(this);
        audioPlayer.setOnCompletionListener(this);
        audioPlayer.setOnSeekCompletionListener(this);
        audioPlayer.setOnBufferUpdateListener(this);
        audioPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setDataSource(Uri.parse(url));
        audioPlayer.prepareAsync();
        currentStatus = ST_LOADING;
        if (playerStateListener != null) {
            playerStateListener.onBufferingState(true);
        }
    }

    public void setCurrentTrack(RadioTrack currentTrack) {
        this.currentTrack = currentTrack;

    }

    /**
     * Switches between paused and playing and stores the choice in pastPlayStatus, so a later
     * onPrepared knows whether to start. It does nothing while audioPlayer is null, that is,
     * before initPlayer or after stop. The notification is rebuilt afterwards so its button
     * matches the new state.
     */
    public void toggle() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                setPastPlayStatus(false);
                audioPlayer.pause();
                currentStatus = ST_PAUSE;
                if (playerStateListener != null) {
                    playerStateListener.onRadioPause();
                }
            } else {
                setPastPlayStatus(true);
                play();
            }
            mNotificationManager.notify(NOTIF_ID, getNotifiction());
        }
    }


    /**
     * Playback needs audio focus. If focus is refused, the player and the listener are left
     * unchanged. audioPlayer is used without a null check, so this must follow initPlayer.
     */
    public void play() {
        //Request audio focus
        if (!requestAudioFocus()) {
            Log.w(TAG, "Could not gain audio focus");
            return;
        }
        if (playerStateListener != null) {
            playerStateListener.onPlay();
        }
        audioPlayer.start();
        currentStatus = ST_PLAYING;
        mNotificationManager.notify(NOTIF_ID, getNotifiction());
    }


    /**
     * Does nothing unless the player is playing. After pausing it gives up audio focus, so the
     * focus listener gets no more events and will not resume playback by itself.
     */
    public void pause() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            currentStatus = ST_PAUSE;
            if (playerStateListener != null) {
                playerStateListener.onRadioPause();
            }
            mNotificationManager.notify(NOTIF_ID, getNotifiction());
            abandonAudioFocus();
        }
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * After release the reference is cleared, so toggle and pause do nothing until initPlayer runs
     * again. Leaving the foreground also removes the notification. Exceptions are recorded to
     * Crashlytics instead of being thrown.
     */
    public void stop() {
        if (audioPlayer != null) {
            try {
                audioPlayer.stopPlayback();
                audioPlayer.release();
                audioPlayer = null;
                currentStatus = ST_IDEAL;
                if (playerStateListener != null) {
                    playerStateListener.onRadioStop();
                }
                startStopForeground(false);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private boolean requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for long-lived focus on the music stream; only AUDIOFOCUS_REQUEST_GRANTED counts as
        // success.
        int result = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Set only when a transient focus loss paused playback, so a later focus gain resumes only
     * what that loss stopped.
     */
    private boolean pausedByFocusLoss = false;
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            // Permanent loss: pause() also abandons focus, and the flag is cleared so that no gain
            // event restarts playback.
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocusLoss = false;
                pause();
                break;
            // Short loss: the player is paused directly and focus is not abandoned, so the system
            // can return focus and the AUDIOFOCUS_GAIN case resumes playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    currentStatus = ST_PAUSE;
                    pausedByFocusLoss = true;
                    if (playerStateListener != null) {
                        playerStateListener.onRadioPause();
                    }
                    mNotificationManager.notify(NOTIF_ID, getNotifiction());
                }
                break;
            // Ducking drops the volume to 0.2 and keeps playing; the AUDIOFOCUS_GAIN case sets it
            // back to 1.0.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (audioPlayer != null) {
                    // Lower the volume, keep playing
                    audioPlayer.setVolume(0.2f, 0.2f);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (audioPlayer != null && pausedByFocusLoss) {
                    audioPlayer.start();
                    currentStatus = ST_PLAYING;
                    pausedByFocusLoss =false;
                    if (playerStateListener != null) {
                        playerStateListener.onPlay();
                    }
                    mNotificationManager.notify(NOTIF_ID, getNotifiction());

                }

                // Runs on every gain, so full volume comes back after a duck as well as after a
                // transient pause.
                if (audioPlayer != null) {
                    audioPlayer.setVolume(1.0f, 1.0f);

                }
                break;
            default:
                break;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Releases the player directly instead of through stop, so the listener gets no onRadioStop
     * here. It also unregisters both receivers that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.stopPlayback();
            audioPlayer.release();
        }
        abandonAudioFocus();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(intenetStatus);
        unregisterReceiver(actionRecever);
    }

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    /**
     * Handles broadcasts from the system-wide registration, including the notification's toggle
     * button. Close stops the radio, ends the service, pauses the app's playlist player if it is
     * playing, and resets the timer preference. Stop halts both the radio and the playlist player
     * but keeps the service alive.
     */
    BroadcastReceiver actionRecever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_TOGGLE)) {
                toggle();
            } else if (intent.getAction().equalsIgnoreCase("com.meldalio.ACTION_CLOSE")) {
                Log.v(TAG, "ACTION_CLOSE called");
                stop();
                stopSelf();
                if (iOSHO.getInstance().getPlaylistManager().getCurrentPlaybackState() == PlaybackState.PLAYING)
                    iOSHO.getInstance().getPlaylistManager().invokePausePlay();
                AppPreference.getInstance().setTimer(false, 0, 0);
            } else if (intent.getAction().equalsIgnoreCase(ACTION_STOP)) {
                stop();
                iOSHO.getInstance().getPlaylistManager().invokeStop();
            }
        }
    };

    /**
     * Acts only on ACTION_STOP, after Utils.validStr has checked the action. It stops the radio
     * without touching the playlist player or ending the service.
     */
    BroadcastReceiver intenetStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.validStr(intent.getAction())) {
                if (intent.getAction().equalsIgnoreCase(ACTION_STOP)) {
                    stop();
                }
            }
        }
    };


    private void registerReceiverCall() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldalio.ACTION_CLOSE");
        intentFilter.addAction(ACTION_TOGGLE);
        intentFilter.addAction(ACTION_STOP);

        // Android 13 and later require the exported flag to be declared for runtime receivers. The
        // same filter catches the ACTION_TOGGLE broadcast sent by the notification's button.
        ContextCompat.registerReceiver(this, actionRecever, intentFilter, ContextCompat.RECEIVER_EXPORTED);

        IntentFilter intent = new IntentFilter();
        intent.addAction(ACTION_PLAY);
        intent.addAction(ACTION_STOP);
        LocalBroadcastManager.getInstance(this).registerReceiver(intenetStatus, intent);
    }


    /**
     * With start true, the service enters the foreground only while not already there. With start
     * false, it always leaves the foreground and removes the notification. On Android 10 and later
     * the media-playback type is passed, which is the same type onTimeout checks.
     */
    public void startStopForeground(boolean start) {
        if (!isRunningForeGround && start) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, NOTIF_ID, getNotifiction(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIF_ID, getNotifiction());
            }
            isRunningForeGround = true;
        } else if (!start) {
            stopForeground(true);
            isRunningForeGround = false;
        }
    }

    /**
     * The system calls this when a foreground service passes its time limit. For the
     * media-playback type, the service stops playback, ends itself and tells the listener.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        Log.w(TAG, "Foreground service timeout: startId=" + startId + ", fgsType=" + fgsType);
        if (fgsType == ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK) {
            stop();
            stopSelf();
            if (playerStateListener != null) {
                playerStateListener.onRadioStop();
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        Log.d(TAG, "onBufferingUpdate: " + percent);
    }

    /**
     * A finished stream is handled like a stop: the player is released and the foreground
     * notification is removed.
     */
    @Override
    public void onCompletion() {
        stop();
    }

    /**
     * Clears the buffering indicator and shows the error text as a toast only when
     * Utils.isInternetAvailable reports no connection, then stops the player. Returning false
     * reports the error to the player library as not handled.
     */
    @Override
    public boolean onError(Exception e) {
        if (playerStateListener != null) {
            playerStateListener.onBufferingState(false);
        }
        if (!Utils.isInternetAvailable(RadioService.this)) {
            msgUtil.showToast("" + e.getMessage());
        }
        stop();
        return false;
    }

    @Override
    public void onSeekComplete() {
        // This method is intentionally empty
    }

    /**
     * Buffering ends and the listener gets onLoaded with a duration of 0. The service enters the
     * foreground here, and playback starts only if pastPlayStatus is true.
     */
    @Override
    public void onPrepared() {
        if (playerStateListener != null) {
            playerStateListener.onBufferingState(false);
            playerStateListener.onLoaded(0);
        }
        startStopForeground(true);
        if (isPastPlayStatus()) {
            play();
        }

    }

    /**
     * Builds the notification from currentTrack's title and description. On Android 8 and later
     * the channel is created on every call; if it already exists, only its name and description
     * are updated. Tapping the notification reopens RadioActivity and reuses an instance already
     * on top. The one action button sends ACTION_TOGGLE and shows pause or play according to
     * isPlayingOrLoading. Fixed request codes with FLAG_UPDATE_CURRENT make each call update the
     * same PendingIntents.
     */
    private Notification getNotifiction() {
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "IOSHO-Radio";
            String channelName = "Radio Player Notification";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelName);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(RadioService.this, CHANNEL_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(RadioService.this, "IOSHO-Radio");
        }

        Intent lIntent = new Intent(RadioService.this, RadioActivity.class);
        lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        lIntent.setAction(Intent.ACTION_MAIN);
        PendingIntent pendingIntent = PendingIntent.getActivity(RadioService.this, 2233, lIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //creating broadcast for notification button
        Intent intentAction1 = new Intent(ACTION_TOGGLE);
        PendingIntent pendingActionIntent1 = PendingIntent.getBroadcast(this, 5005, intentAction1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action playAction;
        if (isPlayingOrLoading()) {
            playAction = new NotificationCompat.Action(android.R.drawable.ic_media_pause,
                    "Stop", pendingActionIntent1);
        } else {
            playAction = new NotificationCompat.Action(android.R.drawable.ic_media_play,
                    "Play", pendingActionIntent1);
        }


        //Build Notification
        mBuilder.setAutoCancel(true).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_radio_notification).addAction(playAction).setVisibility(Notification.VISIBILITY_PUBLIC).setPriority(Notification.PRIORITY_DEFAULT).setSilent(true).setContentTitle(currentTrack.getTitle()).setContentText(currentTrack.getDescription());
        return mBuilder.build();
    }

    private void infoLog(String msg) {
    }

    public boolean isPastPlayStatus() {
        return pastPlayStatus;
    }

    public void setPastPlayStatus(boolean pastPlayStatus) {
        this.pastPlayStatus = pastPlayStatus;
    }


}
