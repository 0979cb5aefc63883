/*
 * Plays a promotional clip full screen. onCreate sets the window flags before inflating the
 * layout, binds the views, wires the tap handlers and starts loading the clip from the server.
 * Playback starts once the player is prepared. Tapping the video pauses it and shows the play
 * button, and tapping play resumes it and hides the button. Each start and pause is reported to
 * analytics through introVideoPlay with true or false, and the close button simply finishes the
 * activity.
 */
package com.meldalio.iosho.common.home.pages;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.constants.Url;

public class VideoViewActivity extends AppCompatActivity {

    private VideoView mVideoView;
    private ImageView mPlayVideoImageView;
    private ImageView mCloseVideoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setWindow must run before setContentView, because Android throws if requestWindowFeature
        // is called after the content is set.
        setWindow();
        setContentView(R.layout.promo_video_page);

        findViews();
        handleListeners();
        playVideo();
    }

    private void findViews() {
        mVideoView = findViewById(R.id.promoVideoView);
        mPlayVideoImageView = findViewById(R.id.btnPlayVideo);
        mCloseVideoImageView = findViewById(R.id.btnCloseVideo);
    }

    private void handleListeners() {
        mVideoView.setOnClickListener(view -> {
            mVideoView.pause();
            mPlayVideoImageView.setVisibility(View.VISIBLE);
            // Reports the pause to analytics.
            iOSHO.getInstance().getFirebaseAnalyticsObject().introVideoPlay(false);
        });

        mCloseVideoImageView.setOnClickListener(view -> finish());

        mPlayVideoImageView.setOnClickListener(view -> {
            mVideoView.start();
            mPlayVideoImageView.setVisibility(View.GONE);
            iOSHO.getInstance().getFirebaseAnalyticsObject().introVideoPlay(true);

        });
    }

    private void playVideo() {
        // Joins the server base URL and the clip path, whose spaces are already percent-encoded,
        // into the Uri handed to the VideoView.
        Uri promoVideoUri = Utils.getMedia(Url.getServerUrl() + "/common/The%20Sound%20of%20Silence%20Final%20HR%20_Compressed.mp4");
        mVideoView.setVideoURI(promoVideoUri);
        // start waits for the prepared callback because a remote stream cannot play before it is
        // prepared, and the start is reported to analytics as a play.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            iOSHO.getInstance().getFirebaseAnalyticsObject().introVideoPlay(true);
            mVideoView.start();
        });
    }

    private void setWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive-sticky flags hide both the status bar and the navigation bar; a swipe
        // shows them only briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
