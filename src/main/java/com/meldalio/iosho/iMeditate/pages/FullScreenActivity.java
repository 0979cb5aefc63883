/*
 * Shows an ExoPlayer video full screen and returns the playback position to the calling activity
 * when the user shrinks it. The player comes from the shared ExoPlayerManager and is attached to
 * this activity's PlayerView. The "url", "position" and "isPlaying" extras restore the caller's
 * state. A listener repeats the initial seek once the player reaches STATE_READY. minimizePlayer,
 * reached from the shrink button and from back, hands UPDATED_PLAYBACK_POSITION and WAS_PLAYING
 * back as the activity result.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.meldalio.iosho.R;
import com.meldalio.iosho.tv.services.ExoPlayerManager;

public class FullScreenActivity extends AppCompatActivity {

    private static final String TAG = "MeditationFullScreen";
    private PlayerView mPlayerView;
    private SimpleExoPlayer player;
    private String videoId;
    /**
     * Start position taken from the caller; the ready listener sets it to 0 after seeking, so
     * later state changes do not jump back to it.
     */
    long oldPosition = -1;
    private boolean isPlaying = false;
    private Player.EventListener playerEventListener;

    ExoPlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the full-screen window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hiding our navigation bar
        final int options = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().getDecorView().setSystemUiVisibility(options);

        setContentView(R.layout.exo_player_full_screen);

        // Get the video URL and current position from the intent
        videoId = getIntent().getStringExtra("url");
        oldPosition = getIntent().getLongExtra("position", 0);
        isPlaying = getIntent().getBooleanExtra("isPlaying", false);

        Log.d(TAG, "Starting fullscreen - Position: " + oldPosition + ", IsPlaying: " + isPlaying);

        mPlayerView = findViewById(R.id.mPlayerView);

        playerManager = ExoPlayerManager.getInstance();
        // Playback errors from the manager open a non-cancelable alert whose OK button finishes
        // this activity.
        player = playerManager.getOrCreatePlayer(this, videoId,  errorMessage -> {
            showPlaybackErrorAlert(FullScreenActivity.this, errorMessage);
        });
        playerManager.attachToPlayerView(mPlayerView, true);

        if (isPlaying) {
            playerManager.getPlayer().setPlayWhenReady(true);
        }

        playerEventListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The stored position is applied again on the first STATE_READY. For example, a
                // position of 45000 is sought and oldPosition then becomes 0, so later READY
                // callbacks skip this branch.
                if (playbackState == Player.STATE_READY && oldPosition > 0) {
                    // Seek to the stored position only when player is ready
                    Log.d(TAG, "Player ready, seeking to position: " + oldPosition);
                    player.seekTo(oldPosition);
                    oldPosition = 0; // Reset oldPosition to avoid reseeking on next callback
                }
            }
        };

        // Add the listener before seeking
        player.addListener(playerEventListener);

        // Seek now; the listener seeks again once the player is ready
        if (oldPosition > 0) {
            // This early seek happens before the media is ready; the listener added above repeats
            // it once the player reports STATE_READY.
            player.seekTo(oldPosition);
        }

        // Initialize player state
        player.setPlayWhenReady(isPlaying);

        // Handle shrink button click
        ImageButton fullScreenBtn = mPlayerView.findViewById(R.id.exoPlayerFullscreen);
        // The button is looked up inside the PlayerView, so it can be absent; in that case only
        // back minimizes the player.
        if (fullScreenBtn != null) {
            fullScreenBtn.setOnClickListener(v -> minimizePlayer());
        }

    }


    private void showPlaybackErrorAlert(Activity activity, String errorMessage) {
        // No dialog is built once the activity is finishing, and OK both dismisses it and ends the
        // activity.
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("Playback Error")
                    .setMessage(errorMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    })
                    .show();
        }
    }

    private void minimizePlayer() {
        // Only a ready player returns a result; while the video is still loading, the user gets a
        // toast and stays on this screen, so the caller never receives the position of an
        // unprepared player.
        if (player != null && player.getPlaybackState() == Player.STATE_READY) {
            long position = player.getCurrentPosition();
            boolean playWhenReady = player.getPlayWhenReady();

            Intent resultIntent = new Intent();

            playerManager.detachFromPlayerView();

            // The caller reads these two extras to continue from the same position and play state
            // in its own view.
            resultIntent.putExtra("UPDATED_PLAYBACK_POSITION", position);
            resultIntent.putExtra("WAS_PLAYING", playWhenReady);

            playerManager.detachFromPlayerView();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            Toast.makeText(this, "Please wait for the video to load.", Toast.LENGTH_SHORT).show();
        }
    }

    // Handle back button
    @Override
    public void onBackPressed() {
        minimizePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean up player listener
        if (player != null && playerEventListener != null) {
            // Only the listener is removed here; the player itself remains with ExoPlayerManager.
            player.removeListener(playerEventListener);
        }

    }
}
