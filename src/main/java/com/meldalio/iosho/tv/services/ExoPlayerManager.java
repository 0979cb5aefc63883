/*
 * Keeps one process-wide ExoPlayer for HLS playback and moves it between PlayerViews. Building a
 * player for a video creates a track selector and a player and registers a state listener. It then
 * asks OshoTvRepository for a signed URL and prepares an HLS source once that URL arrives. A
 * pending seek position is shared state: detachFromPlayerView and setPosition store it, and the
 * listener applies it the next time the player reports READY. releaseCurrentPlayer tears down only
 * the player so a new one can follow, while releasePlayer also forgets the video id, position and
 * view.
 */
package com.meldalio.iosho.tv.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerManager {
    private static final String TAG = "SharedPlayerManager";
    
    private static ExoPlayerManager instance;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Id the current player was built for; it survives releaseCurrentPlayer and decides reuse in
     * getOrCreatePlayer.
     */
    private String currentVideoId;
    /**
     * Pending seek target in milliseconds, with 0 meaning none.
     */
    private long currentPosition = 0;
    /**
     * Last view given the player, kept so it can be unbound before another view takes over.
     */
    private PlayerView currentPlayerView;
    private Context context;
    /**
     * Mirrors whether the last reported playback state was STATE_READY; setPosition uses it to
     * choose between seeking now and deferring.
     */
    private boolean isPlayerReady = false;
    
    public interface PlayerErrorListener {
        void onPlayerError(String error);
    }
    
    private ExoPlayerManager() {}
    
    public static ExoPlayerManager getInstance() {
        if (instance == null) {
            instance = new ExoPlayerManager();
        }
        return instance;
    }
    
    /**
     * videoId must be non-null because equals is called on it. Any mismatch or missing player
     * leads to a rebuild, which also resets the pending position to 0.
     */
    public SimpleExoPlayer getOrCreatePlayer(Context context, String videoId, PlayerErrorListener errorListener) {
        this.context = context;
        
        // Only reuse existing player if it's for the EXACT same video
        if (player != null && videoId.equals(currentVideoId)) {
            Log.d(TAG, "Reusing existing player for same video: " + videoId);
            return player;
        }
        
        // Different video or no player - create new one
        Log.d(TAG, "Creating new player for different video: " + videoId + " (previous: " + currentVideoId + ")");
        releaseCurrentPlayer();
        createNewPlayer(context, videoId, errorListener);
        return player;
    }
    
    /**
     * Force create a new player (used when video changes)
     */
    public SimpleExoPlayer createPlayerForNewVideo(Context context, String videoId, PlayerErrorListener errorListener) {
        Log.d(TAG, "Force creating new player for video change: " + videoId);
        this.context = context;
        releaseCurrentPlayer();
        createNewPlayer(context, videoId, errorListener);
        return player;
    }
    
    private void createNewPlayer(Context context, String videoId, PlayerErrorListener errorListener) {
        Log.d(TAG, "Creating new player for video: " + videoId);
        
        // Setup track selector
        trackSelector = new DefaultTrackSelector();
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
        // With both force flags off, the selector keeps adaptive bitrate selection.
        builder.setForceHighestSupportedBitrate(false);
        builder.setForceLowestBitrate(false);
        trackSelector.setParameters(builder);
        
        // Create player
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        // These are reset before the listener and URL request, so the new player starts not ready
        // and with no pending seek.
        currentVideoId = videoId;
        currentPosition = 0;
        isPlayerReady = false;
        
        // Add player event listener for state changes
        addPlayerEventListener();
        
        // Generate signed URL and prepare media
        generateAndPrepareMedia(context, videoId, errorListener);
    }
    
    private void addPlayerEventListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                isPlayerReady = (playbackState == Player.STATE_READY);
                Log.d(TAG, "Player state changed: ready=" + playWhenReady + ", state=" + playbackState);
                
                // Set position when player becomes ready
                if (isPlayerReady && currentPosition > 0) {
                    Log.d(TAG, "Seeking to position: " + currentPosition);
                    player.seekTo(currentPosition);
                    // Cleared after one use so that later READY transitions, such as after
                    // rebuffering, don't jump back. Example: setPosition(30000) before ready
                    // stores 30000; on READY the player seeks to 30000 and the field returns to 0.
                    currentPosition = 0; // Reset after applying
                }
            }
        });
    }
    
    private void generateAndPrepareMedia(Context context, String videoId, PlayerErrorListener errorListener) {
        // The player is captured at request time. If it was released or replaced before the URL
        // returns, the URL is dropped rather than loaded into a newer player.
        final SimpleExoPlayer requestPlayer = player;
        OshoTvRepository.getInstance().generateSignedUrl(videoId, new OshoTvRepositoryCallBack.SignedUrlCallback() {
            @Override
            public void onSuccess(String signedUrl) {
                Log.d("SIGNED_URL", "Got Signed URL");
                if (player == null || player != requestPlayer) {
                    Log.d(TAG, "Player changed or released, skipping preparation for: " + videoId);
                    return;
                }
                prepareMediaSourceOptimized(context, signedUrl);
            }

            @Override
            public void onError(String error) {
                Log.e("SIGNED_URL", "Error generating signed URL: " + error);
                if (errorListener != null) {
                    errorListener.onPlayerError(error);
                }
            }
        });
    }
    
    private void prepareMediaSourceOptimized(Context context, String signedUrl) {
        Uri uri = Uri.parse(signedUrl);

        // Create HLS MediaSource with chunkless preparation
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "iOSHO"));

        // Chunkless preparation lets the HLS source build its tracks from the playlist when the
        // playlist declares enough information, without first fetching media segments.
        MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(true)
                .createMediaSource(uri);

        player.prepare(mediaSource);
        // The position will be set automatically when player becomes ready
    }
    
    public void attachToPlayerView(PlayerView playerView, boolean isUseController) {
        Log.d(TAG, "Attaching player to PlayerView");
        
        // Detach from previous PlayerView if any
        if (currentPlayerView != null && currentPlayerView != playerView) {
            Log.d(TAG, "Detaching from previous PlayerView");
            currentPlayerView.setPlayer(null);
            if (player != null && player.getTextComponent() != null && currentPlayerView.getSubtitleView() != null) {
                player.getTextComponent().removeTextOutput(currentPlayerView.getSubtitleView());
            }
        }
        
        // The view is remembered even when attaching fails below, so later releases still unbind
        // it.
        currentPlayerView = playerView;
        if (player != null && playerView != null) {
            playerView.setPlayer(player);
            playerView.setUseController(isUseController);
            if(playerView.getSubtitleView() != null) {
                Player.TextComponent textComponent = player.getTextComponent();
                if (textComponent != null) {
                    // Removing before adding keeps the subtitle view registered only once when the
                    // same view is attached repeatedly.
                    textComponent.removeTextOutput(playerView.getSubtitleView());
                    textComponent.addTextOutput(playerView.getSubtitleView());
                }
            }
            
            Log.d(TAG, "Player attached to PlayerView successfully");
        } else {
            Log.e(TAG, "Failed to attach player to PlayerView - player or playerView is null");
        }
    }
    
    public void detachFromPlayerView() {
        Log.d(TAG, "Detaching from PlayerView");
        
        // Save current position before detaching
        if (player != null) {
            // The saved value is applied only on a later READY state change; the player itself
            // keeps running.
            currentPosition = player.getCurrentPosition();
            Log.d(TAG, "Saved current position: " + currentPosition);
        }
        
        if (currentPlayerView != null) {
            currentPlayerView.setPlayer(null);
        }
    }
    
    public void setPosition(long position) {
        Log.d(TAG, "Setting position to: " + position);
        // A stored value of 0 is never applied, because the listener only seeks to positive
        // positions.
        if (player != null && isPlayerReady) {
            player.seekTo(position);
        } else {
            currentPosition = position;
        }
    }
    
    public long getCurrentPosition() {
        // Falls back to the pending value only when no player exists.
        return player != null ? player.getCurrentPosition() : currentPosition;
    }
    
    public SimpleExoPlayer getPlayer() {
        return player;
    }
    
    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }
    
    public String getCurrentVideoId() {
        return currentVideoId;
    }
    
    public boolean isPlayerReady() {
        return isPlayerReady;
    }
    
    private void releaseCurrentPlayer() {
        if (player != null) {
            try {
                Log.d(TAG, "Releasing current player");
                player.stop();
                player.release();
            } catch (Exception e) {
                Log.e(TAG, "Error releasing player: " + e.getMessage());
            } finally {
                // Clearing in finally leaves the manager without a player even if stop or release
                // throws.
                player = null;
                trackSelector = null;
                isPlayerReady = false;
                // Don't reset currentVideoId here - it will be set when new player is created
            }
        }
        
        if (currentPlayerView != null) {
            // Only the binding is removed; the view reference stays, so the next attach can
            // compare against it.
            currentPlayerView.setPlayer(null);
        }
    }
    
    // Check if player is available
    public boolean hasActivePlayer() {
        return player != null;
    }
    
    public void releasePlayer() {
        Log.d(TAG, "Completely releasing player");
        if (player != null) {
            try {
                // Save current position
                if (player.getPlaybackState() != Player.STATE_IDLE) {
                    currentPosition = player.getCurrentPosition();
                }
                
                player.stop();
                player.release();
            } catch (Exception e) {
                Log.e(TAG, "Error releasing player: " + e.getMessage());
            } finally {
                player = null;
                trackSelector = null;
                isPlayerReady = false;
                // Clearing the id means the next getOrCreatePlayer call always builds a new
                // player.
                currentVideoId = null;
                currentPosition = 0;
            }
        }
        
        if (currentPlayerView != null) {
            currentPlayerView.setPlayer(null);
            currentPlayerView = null;
        }
    }
}
