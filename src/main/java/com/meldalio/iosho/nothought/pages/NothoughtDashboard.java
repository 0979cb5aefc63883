/*
 * Player screen for one No-Thought: it shows the thought's HTML text, drives play and pause on the
 * app-wide NothoughtService, and flips the favourite heart. The thought comes from the shared
 * PlayerSync. On open, the service is loaded with the thought's URL only if it is idle; otherwise
 * the buttons reflect the service's current state. The screen registers as the service's state
 * listener, so the callbacks at the end keep the play icon and loader in step, and it unregisters
 * in onDestroy.
 */
package com.meldalio.iosho.nothought.pages;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.model.PlayerSync;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtStateListener;
import com.meldalio.iosho.nothought.services.NothoughtViewModel;

import org.json.JSONObject;

/**
 * Player screen of one No-Thought: its text, play/pause on the shared NothoughtService and the
 * favourite heart. The thought comes from PlayerSync, filled by the home screen or, with the
 * favourite flags set, by the favourites list; a thought from that list is loaded into the
 * service here, since the list stopped the one playing before.
 */
public class NothoughtDashboard extends AppCompatActivity implements NothoughtStateListener {

    /**
     * Fires the add and remove favourite calls; their results are not observed here, so the heart
     * changes at once whatever the server answers.
     */
    private final NothoughtViewModel nothoughtViewModel = new NothoughtViewModel();
    private PlayerSync playerSync;
    private NothoughtService nothoughtService;
    private ImageView btnPlay, btnFav;
    private ProgressBar loader;
    /**
     * The screen's own copy of the favourite flag, toggled on each tap and copied back into
     * PlayerSync.
     */
    private boolean isFavourite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nothought_dashboard);

        // Both objects are app-wide and shared with the other screens, so changes made here are
        // seen there too.
        playerSync = iOSHO.getInstance().getPlayerSync();
        nothoughtService = iOSHO.getInstance().getMediaPlayerNothought();

        TextView tvThought = findViewById(R.id.tv_thought);
        btnPlay = findViewById(R.id.btn_play_nothought);
        btnFav = findViewById(R.id.btn_fav);
        loader = findViewById(R.id.loader_thought);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> onBackPressed());

        // The views and the back button are wired before this check, so a screen that finishes
        // early still has a working back button.
        if (playerSync == null || nothoughtService == null) {
            finish();
            return;
        }

        tvThought.setText(Html.fromHtml(playerSync.getThought()));
        // A thought opened from the favourites list is a favourite until the heart is cleared.
        isFavourite = playerSync.isFromFav() ? playerSync.isFavouriteFav() : playerSync.isFavourite();
        showFavourite();

        // The listener is registered before initPlayer so the loading and buffering callbacks from
        // that call reach this screen.
        nothoughtService.setPlayerStateListener(this);
        // An idle service has no source yet, so the thought's URL is loaded; in any other state
        // the service already holds a thought and only the icon is synced.
        if (nothoughtService.getCurrentStatus() == NothoughtService.ST_IDEAL) {
            try {
                nothoughtService.initPlayer(playerSync.getUrl(), this);
            } catch (Exception e) {
                new MessageUtil(this).showToast(e.getMessage());
            }
        } else {
            showPlaying(nothoughtService.getCurrentStatus() == NothoughtService.ST_PLAYING);
        }

        btnPlay.setOnClickListener(v -> {
            // While the service is loading, toggle is not called and the user sees a short wait
            // message instead.
            if (nothoughtService.getCurrentStatus() == NothoughtService.ST_LOADING) {
                Toast.makeText(this, "Please wait it's loading...", Toast.LENGTH_SHORT).show();
            } else {
                nothoughtService.toggle();
            }
        });

        btnFav.setOnClickListener(v -> {
            // With no connection the tap returns early, before the flag is flipped, so the heart
            // stays as it was.
            if (!Utils.isInternetAvailable(this)) {
                new MessageUtil(this).showMessageDlg(getString(R.string.err_msg_no_internet));
                return;
            }
            // The flag flips before the request is sent; a true value after the flip means add,
            // false means delete.
            isFavourite = !isFavourite;
            if (isFavourite) {
                nothoughtViewModel.MakeFavourite(playerSync.getThoughtId());
            } else {
                nothoughtViewModel.DeleteFavourite(playerSync.getThoughtId());
            }
            // The list reads favouriteFav on return and drops the row once it is cleared.
            if (playerSync.isFromFav()) {
                // A thought opened from the favourites list keeps its flag in favouriteFav, any
                // other in favourite.
                playerSync.setFavouriteFav(isFavourite);
            } else {
                playerSync.setFavourite(isFavourite);
            }
            showFavourite();
        });
    }

    private void showFavourite() {
        btnFav.setImageResource(isFavourite ? R.drawable.heart_white_fill_home : R.drawable.heart_home);
    }

    private void showPlaying(boolean playing) {
        loader.setVisibility(View.GONE);
        btnPlay.setImageResource(playing ? R.drawable.pause_home : R.drawable.play_home);
    }

    @Override
    protected void onDestroy() {
        // The service can be null when onCreate finished early, so the listener is removed only
        // when it exists.
        if (nothoughtService != null) {
            nothoughtService.removePlayerStateListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPlay() {
        showPlaying(true);
    }

    @Override
    public void onThoughtPause() {
        showPlaying(false);
    }

    @Override
    public void onThoughtStop() {
        showPlaying(false);
    }

    @Override
    public void onBufferingState(boolean buffering) {
        loader.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaded(int duration) {
        // A freshly loaded thought has not started, so the play icon is shown and the loader
        // hidden.
        showPlaying(false);
    }

    @Override
    public void onMetadataRefresh(JSONObject metaInfo) {
    }
}
