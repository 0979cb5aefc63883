/*
 * Extends the list playlist manager for MediaItem with shuffle, repeat-all, repeat-once and an
 * immediate-repeat flag, and it saves and restores each talk's playback position through
 * OshoPlayService. next() and previous() first store the position of the outgoing item. next()
 * stores zero instead when the item is within two seconds of its end. They then move the current
 * position and request the new item's stored position, and they seek there if the reply arrives
 * while that item is still current. addVideoApi routes a video view's control buttons into this
 * manager, and removeVideoApi undoes that wiring. onPlaylistItemChanged records the last played
 * track while the current module is "oshoplay".
 */
package com.meldalio.iosho.oshoplay.helpers.player;

import android.app.Application;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.VideoControlsButtonListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.models.Talks;
import com.meldalio.iosho.oshoplay.services.OshoPlayService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PlaylistManager extends ListPlaylistManager<MediaItem> {
    private static String TAG = "PlaylistManager";
    /**
     * Random source used only by the shuffle branch of next().
     */
    private Random rand;
    private boolean isShuffleOn = false;
    private boolean isRepeatOn = false;
    private boolean isRepeatOnceOn = false;
    private boolean isPauseFromui = false;
    /**
     * albumType and albumId are not read by the playback logic here. They are passed to
     * setLastTrackPlayedInOshoplay from onPlaylistItemChanged.
     */
    private String albumType;
    private String albumId;
    /**
     * Set by invokeNext() just before delegating to the parent. next() reads and clears it, so
     * repeat-once replays the track only when next() was not reached through invokeNext().
     */
    private boolean isInvokeNextCalled;
    /**
     * When true, wrapping from the last item in next() passes true instead of false as the second
     * argument to play.
     */
    private boolean isRepeatImadidate =false;
    public PlaylistManager(Application application) {
        // Binds the manager to MediaService as the service class.
        super(application, MediaService.class);
        rand = new Random();
    }

    public boolean isRepeatImadidate() {
        return isRepeatImadidate;
    }

    public void setRepeatImadidate(boolean repeatImadidate) {
        isRepeatImadidate = repeatImadidate;
    }

    /**
     * Registers the given {@code VideoApi} instance
     * with the manager.
     *
     * @param videoPlayer The VideoApi to register with the PlaylistManager
     */
    public void addVideoApi(VideoApi videoPlayer) {
        // Order matters: the player is added to the media players first, then its controls are
        // configured, and then it is registered as a playlist listener.
        getMediaPlayers().add(videoPlayer);

        updateVideoControls(videoPlayer);

        registerPlaylistListener(videoPlayer);
    }


    /**
     * Removes any bindings to the given {@code VideoApi}
     * and unregisters it from the manager.
     *
     * @param vPlayer The VideoApi to unregister
     */
    public void removeVideoApi(VideoApi vPlayer) {
        // Clears the button listener so the detached view's controls stop calling invokePrevious
        // and invokeNext on this manager.
        VideoControls controls = vPlayer.videoView.getVideoControls();
        if (controls != null) {
            controls.setButtonListener(null);
        }

        unRegisterPlaylistListener(vPlayer);
        getMediaPlayers().remove(vPlayer);
    }

    /**
     * Makes the previous and next buttons visible and routes all button presses through
     * ControlsListener. If the view has no controls, nothing is configured.
     */
    private void updateVideoControls(VideoApi videoPlayer) {
        VideoControls controls = videoPlayer.videoView.getVideoControls();
        if (controls != null) {
            controls.setPreviousButtonRemoved(false);
            controls.setNextButtonRemoved(false);

            controls.setButtonListener(new ControlsListener());
        }
    }

    /**
     * Play/pause returns true after toggling. Previous and next delegate and then return false.
     * Rewind and fast-forward do nothing here and return false.
     */
    private class ControlsListener implements VideoControlsButtonListener {
        @Override
        public boolean onPlayPauseClicked() {
            invokePausePlay();
            return true;
        }

        @Override
        public boolean onPreviousClicked() {
            invokePrevious();
            return false;
        }

        @Override
        public boolean onNextClicked() {
            invokeNext();
            return false;
        }

        @Override
        public boolean onRewindClicked() {
            return false;
        }

        @Override
        public boolean onFastForwardClicked() {
            return false;
        }
    }

    public void repeatTrackOnce(boolean isRepeatOnceOn) {
        this.isRepeatOnceOn = isRepeatOnceOn;
    }
    public boolean isRepeatOnceOn() {
        return this.isRepeatOnceOn;
    }

    public void shuffleTracks(boolean isShuffleOn) {
        this.isShuffleOn = isShuffleOn;
    }
    public boolean isShuffleOn() {
        return this.isShuffleOn;
    }
    @Override
    public MediaItem next() {
        // Example: with duration 300000 ms and position 298500 ms, 1500 ms remain, which is under
        // the 2000 ms limit, so 0 is stored and the talk starts from the beginning next time.
        // Otherwise the current position is stored.
        if (getCurrentProgress() != null) {
            if ((getCurrentProgress().getDuration() - getCurrentProgress().getPosition()) < TimeUnit.SECONDS.toMillis(2)) {
                setTrackDetailsZero();
            } else {
                setTrackdetailsFirebase();
            }
        }

        Log.d(TAG,"Current Position "+getCurrentPosition());
        // The flag is captured and cleared before any branch can return, so a user skip only
        // affects this one call.
        boolean wasInvokeNextCalled = isInvokeNextCalled;
        isInvokeNextCalled = false;
        // At the last index, next() always wraps to index 0, whether or not repeat is on. Example:
        // with 5 items and position 4, the new position is 0. isRepeatImadidate only chooses
        // between play(0,true) and play(0,false).
        if(getCurrentPosition()==(getItemCount()-1) && isRepeatImadidate){
            setCurrentPosition(0);
            play(0,true);
            getTrackdetailsFirebase();
            return getItem(0);
        }

       else if(getCurrentPosition()==(getItemCount()-1)){
            setCurrentPosition(0);
            play(0,false);
            getTrackdetailsFirebase();
            return getItem(0);
        }

        // The last index has already returned above, so a current position of 0 or more means at
        // least one other index exists, and the loop ends. This branch sets the position without
        // calling play itself.
        if (isShuffleOn) {
            int currentPosition = getCurrentPosition();
            while (currentPosition == getCurrentPosition())
                currentPosition = rand.nextInt(getItemCount());
            setCurrentPosition(currentPosition);
            getTrackdetailsFirebase();
            return getCurrentItem();
        }
        int currentPos;
        // The position is remembered before super.next() moves it, so repeat-once can go back to
        // the same track.
        currentPos = getCurrentPosition();
        MediaItem mediaItem = super.next();
        // If the parent leaves the position at -1 and repeat-all is on, playback restarts from
        // index 0.
        if(getCurrentPosition()==-1 && isRepeatOn){
            setCurrentPosition(0);
            play(0,false);
            getTrackdetailsFirebase();
            return getItem(0);
        }

        // Repeat-once applies only when next() was not reached through invokeNext(). After
        // reset(), if the position is -1, the current items are copied into a new list and played
        // again from currentPos at seek 0.
        if (isRepeatOnceOn && !wasInvokeNextCalled) {
            reset();
            if(getCurrentPosition()==-1 && isRepeatOnceOn){
                setCurrentPosition(currentPos);
                List<MediaItem> medialist = new ArrayList<>();
                medialist.addAll(getItems());
                play(medialist,currentPos,0,false);
                getTrackdetailsFirebase();
                return getItem(currentPos);
            }
        }

        isInvokeNextCalled = false;
        // Requests the stored position for the newly current item so playback can resume where it
        // was left.
        getTrackdetailsFirebase();
        return mediaItem;
    }

    @Override
    public void invokeNext() {
        isInvokeNextCalled = true;
        super.invokeNext();
    }

    /**
     * Example: with 5 items at index 0, the position becomes 4. If the parent leaves the position
     * at -1 while any repeat or shuffle mode is on, the position also becomes the last index. That
     * branch returns without requesting a stored position.
     */
    @Override
    public MediaItem previous() {
        // Stores the outgoing item's exact position. Unlike next(), it does not reset near-end
        // positions to zero.
        setTrackdetailsFirebase();
        Log.d(TAG,"Current Position "+getCurrentPosition());
        if (getCurrentPosition() == 0) {
            setCurrentPosition(getItemCount()-1);
            play(0,false);
            getTrackdetailsFirebase();
            return getItem(getCurrentPosition());
        } else {
            MediaItem mediaItem = super.previous();
            if(getCurrentPosition()==-1 && (isRepeatOnceOn || isRepeatOn ||isShuffleOn)){
                setCurrentPosition(getItemCount()-1);
                play(0,false);
                return getItem(getCurrentPosition());
            }
            getTrackdetailsFirebase();
            return mediaItem;
        }
    }

    /**
     * Reads the manager from the iOSHO instance rather than this object. It needs a current item,
     * its talk and the current progress. The position in milliseconds is converted to seconds by
     * Utils before it is stored under the talk id.
     */
    private void setTrackdetailsFirebase() {
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        if (playlistManager != null && playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null
                && playlistManager.getCurrentProgress() != null) {
            OshoPlayService.getInstance().setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), Utils.getDurationInSeconds(playlistManager.getCurrentProgress().getPosition()));
        }

    }

    /**
     * The lookup is asynchronous. The callback compares the current item by reference with
     * requestedItem, so a late reply for a track the user has already left is ignored. A positive
     * stored duration is converted to milliseconds and sought to, and any exception is sent to
     * Crashlytics. A zero or negative value stores 0.0 for the talk.
     */
    private void getTrackdetailsFirebase() {
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        if (playlistManager != null && playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null) {
            final MediaItem requestedItem = playlistManager.getCurrentItem();
            OshoPlayService.getInstance().getTrackDetails(requestedItem.getTalk().getTalk().getId(), duration -> {
                Log.v(TAG, "duration :" + String.valueOf(duration));

                if (playlistManager.getCurrentItem() != requestedItem) {
                    Log.v(TAG, "Current track changed, stored position not applied");
                } else if (duration > 0) {
                    try {
                        playlistManager.invokeSeekEnded(Utils.getDurationInMills(duration));
                    }catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                }else {
                    if (playlistManager.getCurrentItem().getTalk() != null) {
                        OshoPlayService.getInstance().setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), 0.0);
                    }
                }
            });
        }

    }

    /**
     * Stores 0.0 for the current talk so its next playback starts from the beginning.
     */
    private void setTrackDetailsZero() {
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        if (playlistManager != null && playlistManager.getCurrentItem() != null && playlistManager.getCurrentItem().getTalk() != null) {
            OshoPlayService.getInstance().setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), 0.0);
        }
    }

   /**
    * Returns null rather than an empty list when there are no items. Each entry is the item's
    * Talks, which is null for items built only from a URL.
    */
   public List<Talks> getItemsInPlaylist() {
       if (super.getItems() != null && super.getItems().size() > 0) {
           List<Talks> talks = new ArrayList<>();
           for (MediaItem item : super.getItems()) {
               talks.add(item.getTalk());
           }
           return talks;
       }
       return null;
   }
    public void repeatTracks(boolean isRepeatOn) {
        this.isRepeatOn = isRepeatOn;
    }

    public boolean isRepeatOn() {
        return isRepeatOn;
    }

    public boolean isPauseFromui() {
        return isPauseFromui;
    }

    public void setPauseFromui(boolean pauseFromui) {
        isPauseFromui = pauseFromui;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * The last track is saved only when the current module equals "oshoplay", ignoring case. The
     * parent's handling always runs afterwards, and its result is returned.
     */
    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious) {
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        if (playlistManager != null && playlistManager.getCurrentItem() != null) {

            if (iOSHO.getInstance().getCurrentModule().equalsIgnoreCase("oshoplay")) {
                iOSHO.getInstance().setLastTrackPlayedInOshoplay(playlistManager.getCurrentItem(), playlistManager.getCurrentPosition(),getAlbumType(), getAlbumId());
            }
        }
        return super.onPlaylistItemChanged(currentItem, hasNext, hasPrevious);
    }
}
