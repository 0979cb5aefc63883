/*
 * Runs the radio screen. It binds to RadioService, gets a stream token for the signed-in user and
 * builds one stream URL per language from it. It hands the chosen URL to the service to play, and
 * shows the track list and favorites kept by RadioViewModel. onCreate runs setRadioPlayer, which
 * binds the service and sets up views and listeners, then setObservers, which attaches LiveData
 * observers and starts the first authentication and list load. When the service connects,
 * onLangChange(false) syncs the language buttons. The auth observer stores the token and URLs and
 * calls setUpPlayer, which plays or authenticates again. RadioStateListener callbacks flip the
 * play icon, and a sleep-timer popup built on AlarmUtils can stop playback.
 */
package com.meldalio.iosho.radio.pages;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.ShareService;
import com.meldalio.iosho.common.helpers.SwipeHelper;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.helpers.preference.AppPreference;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.radio.adapters.RadioFavoriteTrackListAdapter;
import com.meldalio.iosho.radio.adapters.RadioTrackListAdapter;
import com.meldalio.iosho.radio.adapters.TimerListAdapter;
import com.meldalio.iosho.radio.models.RadioTrack;
import com.meldalio.iosho.radio.radioPlayer.RadioService;
import com.meldalio.iosho.radio.radioPlayer.RadioStateListener;
import com.meldalio.iosho.radio.services.RadioAPICallback;
import com.meldalio.iosho.radio.services.RadioFirebaseService;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen state lives in plain fields shared by listeners, observers and the service callbacks. All
 * of these run on the main thread, so no locking is used.
 */
public class RadioActivity extends MenuPage implements RadioStateListener {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It is null until binding
     * completes. The play button and the track list observer check for null, while the back
     * handlers, onLangChange(true), loadRadio and the countdown finish call it directly.
     */
    private RadioService radioService;

    private RadioViewModel viewModel;

    private RecyclerView radioTrackListView;

    private RecyclerView radioFavoritesList;

    private RadioTrackListAdapter radioTrackListAdapter;

    private RadioFavoriteTrackListAdapter radioFavoriteTrackListAdapter;

    /**
     * Starts as an empty RadioTrack, so sharing and the favorite button have an object before the
     * list arrives. The track list observer replaces it with the first item of each loaded list.
     */
    private RadioTrack currentTrack = new RadioTrack();

    private ImageView btnRadioPlay;

    private View btnEnglish;

    private View btnHindi;

    private View imgEngActive;

    private View imgHindiActive;

    /**
     * Hindi stream URL, built in the auth observer as server URL plus "/stream/h?t=" plus the
     * token. setUpPlayer authenticates again when it is not a valid string.
     */
    private String hUri;

    /**
     * English stream URL, built the same way with "/stream/e?t=". It is used whenever the stored
     * language is not "hn".
     */
    private String eUri;

    /**
     * Token from the last auth response. isRadioTokenExpired reads its exp claim to decide whether
     * a new one is needed.
     */
    private String radioToken;

    /**
     * Expiry in milliseconds. It is overwritten each time isRadioTokenExpired parses a token that
     * has an exp claim.
     */
    private long tokenExpirationTime = 0;

    private TextView tvAuthor;

    private TextView tvCurrentSession;

    private TextView textCurrentTrack;

    private TextView tvTitle;

    private ImageView btnMarkAsFav;

    private ImageView btnRadioSleep;

    /**
     * True while the favorites list is showing. Back and the language buttons use it to return to
     * the player view instead of leaving or restarting the stream.
     */
    private boolean isFavSelected = false;

    private ImageView btnFavInActive;

    private View btnFavActive;

    private View btnFavorites;

    private View layoutFavListView;

    private View layoutRadioPlayer;

    TextView textNoFavorites;

    private TextView remainingTime;

    SpinKitView spinKitViewRadio;

    private RelativeLayout verifyProgress;

    private View layoutRadioMain;

    private AppPreference appPreference;

    private MessageUtil messageUtil;

    /**
     * The one active sleep countdown. setCountDownTimer cancels it before making a new one, so two
     * timers never write to the label.
     */
    private CountDownTimer countDownTimer;

    private AlarmUtils alarmUtils;

    /**
     * Holds the flag from the last null-response error lookup. It picks which alert text is shown.
     */
    private boolean isUploading = false;
    /**
     * Registered as a field initializer because the activity result API needs registration before
     * the activity starts. The callback only unboxes the answer, so a denial changes nothing on
     * this screen.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> isGranted.booleanValue());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below. setRadioPlayer must run before
        // setObservers because the observers use the adapters and views it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_activity);
        super.setHomeMenu(Config.App.RADIO);
        alarmUtils = new AlarmUtils();
        viewModel = new ViewModelProvider(getViewModelStore(), new RadioViewModelFactory(this)).get(RadioViewModel.class);
        layoutRadioMain = findViewById(R.id.layoutRadioMain);
        layoutRadioPlayer = findViewById(R.id.layoutRadioPlayer);
        layoutFavListView = findViewById(R.id.layoutFavListView);
        spinKitViewRadio = findViewById(R.id.spinKitViewRadio);
        verifyProgress = findViewById(R.id.verifyProgress);
        // An empty click listener makes the verification overlay consume taps, so the controls
        // under it cannot be pressed while a request runs.
        verifyProgress.setOnClickListener(v -> {
        });
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            radioService.stop();
            RadioActivity.super.onBackPressed();
        });
        btnFavorites = findViewById(R.id.btnFavorites);
        btnFavActive = findViewById(R.id.btnFavActive);
        btnFavInActive = findViewById(R.id.btnFavInActive);
        // Switches to the favorites view. It hides the track list, the player and the
        // current-track text, clears both language selections and swaps the favorite icons.
        // onBackPressed checks the visibility of btnFavActive set here.
        btnFavorites.setOnClickListener(v -> {
            isFavSelected = true;
            btnFavorites.setSelected(true);
            layoutFavListView.setVisibility(View.VISIBLE);
            textCurrentTrack.setVisibility(View.GONE);
            radioTrackListView.setVisibility(View.GONE);
            layoutRadioPlayer.setVisibility(View.GONE);
            layoutRadioMain.setBackground(getResources().getDrawable(R.drawable.bg_radio_gradient_top_corner));
            btnEnglish.setSelected(false);
            imgEngActive.setVisibility(View.INVISIBLE);
            btnHindi.setSelected(false);
            imgHindiActive.setVisibility(View.INVISIBLE);
            btnFavActive.setVisibility(View.VISIBLE);
            btnFavInActive.setVisibility(View.GONE);
        });
        setRadioPlayer();
        setObservers();
    }

    @Override
    public void onBackPressed() {
        // With favorites showing, back only returns to the player view for the stored language,
        // "hn" or "eng", and does not leave. Any other stored value just clears the flag.
        // Otherwise it stops the stream and leaves the screen.
        if (isFavSelected && btnFavActive.getVisibility() == View.VISIBLE) {
            isFavSelected = false;
            if (appPreference.getUserLanguage().equalsIgnoreCase("hn")) {
                hinUiChanges();
            } else if (appPreference.getUserLanguage().equalsIgnoreCase("eng")) {
                engUiChanges();
            }
        } else {
            radioService.stop();
            super.onBackPressed();
        }
    }

    private void setRadioPlayer() {
        // Binding is asynchronous, so radioService stays null until onServiceConnected.
        // appPreference and messageUtil are created at the end of this method, after the listeners
        // that read them are attached. That is still before any click or connection callback can
        // run, since those arrive on the main thread after onCreate returns.
        bindService(new Intent(this, RadioService.class), serviceConnection, BIND_AUTO_CREATE);
        tvAuthor = findViewById(R.id.oshoTitle);
        tvCurrentSession = findViewById(R.id.radioTrackSinger);
        textCurrentTrack = findViewById(R.id.textViewCurrentTrack);
        tvTitle = findViewById(R.id.radioTrackTitle);
        btnMarkAsFav = findViewById(R.id.btnMarkAsFav);
        setShareOption();
        btnRadioSleep = findViewById(R.id.btnRadioSleep);
        btnRadioSleep.setOnClickListener(v -> showSleepModePopup());
        btnRadioPlay = findViewById(R.id.btnRadioPlay);
        refreshTimer();
        setRadioList();
        setPopup();
        setFavoritesList();
        appPreference = new AppPreference();
        messageUtil = new MessageUtil(this);
    }

    private void setShareOption() {
        ImageView btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(v -> {
            // Logs an analytics share event, then shares the title of the current track.
            iOSHO.getInstance().getFirebaseAnalyticsObject().share("osho-radio");
            ShareService.getInstance().shareContent(RadioActivity.this, Config.App.RADIO, currentTrack.getTitle(), null, null);
        });
    }

    private void setRadioList() {
        radioTrackListView = findViewById(R.id.recyclerViewRadioTracks);
        radioTrackListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        radioTrackListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        radioTrackListAdapter = new RadioTrackListAdapter(RadioActivity.this);
        radioTrackListView.setAdapter(radioTrackListAdapter);
        // Hides the menu on ACTION_DOWN and shows it again on ACTION_UP. Returning true consumes
        // only the DOWN event; every other event is passed on.
        radioTrackListView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RadioActivity.super.showMenu(false);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                RadioActivity.super.showMenu(true);
            }
            return false;
        });
        // Toggles favorite status by the tapped track's own isFavorite flag. The clicked view's
        // tag must hold a RadioTrackListAdapter.ViewHolder.
        radioTrackListAdapter.setItemClickListener(view -> {
            RadioTrackListAdapter.ViewHolder viewHolder = (RadioTrackListAdapter.ViewHolder) view.getTag();
            if (viewHolder.track.isFavorite) {
                viewModel.deleteFromFavorites(viewHolder.track);
            } else {
                viewModel.addToFavorites(viewHolder.track);
            }
        });
    }

    private void checkPermissionForNotification() {
        // Only Android 13 (TIRAMISU) and later need runtime POST_NOTIFICATIONS. The request is
        // launched only when the permission is not yet granted, and the play click goes on without
        // waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    private void setPopup() {
        btnRadioPlay.setOnClickListener(view -> {
            checkPermissionForNotification();
            if (radioService != null) {
                // An expired or missing token goes through setUpPlayer first, which starts
                // authentication. The status check below still runs afterwards either way.
                if (isRadioTokenExpired()) {
                    setUpPlayer();
                }
                // Status 0 means the player is set up from scratch and plays once prepared; any other
                // status only toggles the existing one.
                if (radioService.getCurrentStatus() == 0) {
                    radioService.setPastPlayStatus(true);
                    setUpPlayer();
                } else {
                    radioService.toggle();
                }
            }
        });
        btnHindi = findViewById(R.id.btnRadioHindi);
        imgHindiActive = findViewById(R.id.imageViewHindiActive);
        btnEnglish = findViewById(R.id.btnRadioEnglish);
        imgEngActive = findViewById(R.id.imageViewEngActive);
        // If English is already stored and favorites were open, this only leaves favorites and
        // keeps the stream. Otherwise it stores English and restarts. For example, with "hn"
        // stored, a tap stores "eng", reloads the list, stops the service and calls setUpPlayer,
        // which then picks eUri.
        btnEnglish.setOnClickListener(view -> {
            engUiChanges();
            if (appPreference.getUserLanguage().equalsIgnoreCase("eng") && isFavSelected) {
                appPreference.setUserLanguage("eng");
                this.isFavSelected = false;
            } else {
                appPreference.setUserLanguage("eng");
                onLangChange(true);
            }
        });
        // Mirror of the English button. It leaves the stream running when Hindi is already stored
        // and favorites were open, and otherwise stores "hn" and restarts on hUri.
        btnHindi.setOnClickListener(view -> {
            hinUiChanges();
            if (appPreference.getUserLanguage().equalsIgnoreCase("hn") && isFavSelected) {
                appPreference.setUserLanguage("hn");
                this.isFavSelected = false;
            } else {
                appPreference.setUserLanguage("hn");
                onLangChange(true);
            }
        });
    }

    /**
     * Restores the player view with English marked. It changes views only; the stored language and
     * the stream stay as they are.
     */
    private void engUiChanges() {
        layoutFavListView.setVisibility(View.GONE);
        textCurrentTrack.setVisibility(View.VISIBLE);
        radioTrackListView.setVisibility(View.VISIBLE);
        layoutRadioPlayer.setVisibility(View.VISIBLE);
        layoutRadioMain.setBackground(getResources().getDrawable(R.drawable.bg_radio_gradient));
        btnFavInActive.setVisibility(View.VISIBLE);
        btnFavActive.setVisibility(View.GONE);
        btnHindi.setSelected(false);
        imgHindiActive.setVisibility(View.INVISIBLE);
        btnEnglish.setSelected(true);
        imgEngActive.setVisibility(View.VISIBLE);
    }

    /**
     * Same as engUiChanges, with Hindi marked as the selected language.
     */
    private void hinUiChanges() {
        layoutFavListView.setVisibility(View.GONE);
        textCurrentTrack.setVisibility(View.VISIBLE);
        radioTrackListView.setVisibility(View.VISIBLE);
        layoutRadioPlayer.setVisibility(View.VISIBLE);
        layoutRadioMain.setBackground(getResources().getDrawable(R.drawable.bg_radio_gradient));
        btnFavInActive.setVisibility(View.VISIBLE);
        btnFavActive.setVisibility(View.GONE);
        btnHindi.setSelected(true);
        imgHindiActive.setVisibility(View.VISIBLE);
        btnEnglish.setSelected(false);
        imgEngActive.setVisibility(View.INVISIBLE);
    }

    private void setUpPlayer() {

        // Without a network connection it shows a dialog and returns, leaving the player as it
        // was.
        if (!Utils.isInternetAvailable(this)) {
            messageUtil.showMessageDlg(getString(R.string.err_msg_no_internet));
            return;
        }

        // Check if token is expired or missing
        if (isRadioTokenExpired()) {
            Log.d("TAG", "Radio token expired, fetching new token");
            authenticateRadio();
        } else {
            // A valid token plays only if the URL for the stored language is valid. A stored
            // language other than "hn" or "eng" always falls through to authentication again.
            if (appPreference.getUserLanguage().equalsIgnoreCase("hn") && Utils.validStr(hUri)) {
                loadRadio();
            } else if (appPreference.getUserLanguage().equalsIgnoreCase("eng") && Utils.validStr(eUri)) {
                loadRadio();
            } else {
                authenticateRadio();
            }
        }
    }

    /**
     * Reads the token as dot-separated parts and takes the second as URL-safe Base64 JSON; the
     * signature is not checked. A missing token, fewer than two parts, no exp claim or any parse
     * exception all count as expired.
     */
    private boolean isRadioTokenExpired() {
        if (radioToken == null || radioToken.isEmpty()) {
            Log.d("TAG", "Radio token is null or empty");
            return true;
        }
        
        try {
            // Decode JWT payload without verification
            String[] parts = radioToken.split("\\.");
            if (parts.length < 2) {
                Log.e("TAG", "Invalid JWT token format");
                return true;
            }
            
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE));
            JSONObject payloadJson = new JSONObject(payload);
            
            if (!payloadJson.has("exp")) {
                Log.d("TAG", "Token does not have expiration claim");
                return true;
            }
            
            // exp is in seconds, so an exp of 100 becomes 100000 ms.
            long expirationTime = payloadJson.getLong("exp") * 1000; // Convert to milliseconds
            long currentTime = System.currentTimeMillis();
            long bufferTime = 5000; // 5 seconds buffer
            
            // A 5 s buffer treats near-expiry as expired. With current time 1000000 ms and expiry
            // 1004000 ms, 1004000 <= 1005000, so the token counts as expired.
            boolean expired = expirationTime <= (currentTime + bufferTime);
            
            if (expired) {
                Log.d("TAG", "Radio token expired. Expiration: " + new Date(expirationTime) + 
                      ", Current: " + new Date(currentTime));
            } else {
                Log.d("TAG", "Radio token valid. Expires at: " + new Date(expirationTime));
            }
            
            tokenExpirationTime = expirationTime;
            return expired;
            
        } catch (Exception e) {
            Log.e("TAG", "Error parsing radio token: " + e.getMessage());
            e.printStackTrace();
            return true; // If we can't parse the token, assume it's expired
        }
    }

    private void onLangChange(boolean start) {
        // Only "hn" selects Hindi; any other stored value shows English as selected.
        if (appPreference.getUserLanguage().equalsIgnoreCase("hn")) {
            btnHindi.setSelected(true);
            imgHindiActive.setVisibility(View.VISIBLE);
            btnEnglish.setSelected(false);
            imgEngActive.setVisibility(View.INVISIBLE);
        } else {
            btnHindi.setSelected(false);
            imgHindiActive.setVisibility(View.INVISIBLE);
            btnEnglish.setSelected(true);
            imgEngActive.setVisibility(View.VISIBLE);
        }
        // Always reloads the track list and clears the favorites button. start=true stops the
        // service and sets up the player for the new language. false, as used from
        // onServiceConnected, only syncs the UI.
        getRadioTrackList();
        btnFavorites.setSelected(false);
        if (start) {
            radioService.stop();
            setUpPlayer();
        }
    }

    /**
     * Opens a full-screen popup of timer choices, starting at the one AlarmUtils reports as
     * selected. When a timer is already on, the bottom area shows its live countdown.
     */
    private void showSleepModePopup() {
        View layoutRadioParent = findViewById(R.id.layoutRadioParent);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.sleep_mode_popup, null);
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View cancelButton = popupView.findViewById(R.id.btnRadioTimerClose);
        cancelButton.setOnClickListener(v -> mPopupWindow.dismiss());
        View layoutBottom = popupView.findViewById(R.id.layoutBottom);
        remainingTime = popupView.findViewById(R.id.remainingTime);
        RecyclerView timeList = popupView.findViewById(R.id.timeList);
        timeList.setLayoutManager(new LinearLayoutManager(this));
        TimerListAdapter adapter = new TimerListAdapter(this, alarmUtils.getSelectedTimer());
        timeList.setAdapter(adapter);
        if (AppPreference.getInstance().isTimerOn()) {
            layoutBottom.setVisibility(View.VISIBLE);
            setCountDownTimer(remainingTime, mPopupWindow);
        } else {
            layoutBottom.setVisibility(View.GONE);
        }
        adapter.setOnClickListener(view -> {
            TimerListAdapter.ViewHolder viewHolder = (TimerListAdapter.ViewHolder) view.getTag();
            adapter.updateTimerPostion(viewHolder.position);
            // An entry containing "Off" cancels the alarm. Any other entry must be a plain integer
            // string; it is parsed and passed to setUpAlarm, and the countdown restarts from the
            // remaining time AlarmUtils reports.
            if (viewHolder.sleepTime.contains("Off")) {
                alarmUtils.cancelAlarm();
                layoutBottom.setVisibility(View.GONE);
            } else {
                int period = Integer.parseInt(viewHolder.sleepTime);
                alarmUtils.setUpAlarm(period);
                layoutBottom.setVisibility(View.VISIBLE);
                setCountDownTimer(remainingTime, mPopupWindow);
            }
            // Runs after either branch so the sleep button's activated state follows the stored
            // timer flag.
            refreshTimer();
        });
        mPopupWindow.setElevation(5.0f);
        mPopupWindow.showAtLocation(layoutRadioParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Counts down from alarmUtils.getRemainingTime() and ticks every 1000 ms. At 90 s left, the
     * tick passes 90000 cast to int to the formatter. On finish it clears the stored timer,
     * refreshes the sleep button, stops the radio and closes the popup.
     */
    private void setCountDownTimer(TextView remainingTime, PopupWindow mPopupWindow) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(alarmUtils.getRemainingTime(), 1000) {
            public void onTick(long millisUntilFinished) {
                remainingTime.setText(Utils.timeFormatter((int) millisUntilFinished));
            }

            public void onFinish() {
                AppPreference.getInstance().setTimer(false, 0, 0);
                refreshTimer();
                radioService.stop();
                mPopupWindow.dismiss();
            }
        };
        countDownTimer.start();
    }

    public void refreshTimer() {
        // Activated while the stored timer flag is on, which gives the sleep button its active
        // look.
        btnRadioSleep.setActivated(AppPreference.getInstance().isTimerOn());
    }

    private void setFavoritesList() {
        // Adds or removes the current track by the button's selected state, which the track list
        // observer sets from currentTrack.isFavorite.
        btnMarkAsFav.setOnClickListener(view -> {
            if (currentTrack != null) {
                if (btnMarkAsFav.isSelected()) {
                    viewModel.deleteFromFavorites(currentTrack);
                } else {
                    viewModel.addToFavorites(currentTrack);
                }
                // The returned LiveData is ignored here; the favorites shown come from the
                // observer registered in setObservers.
                viewModel.loadFavoriteRadioTrackList();
            }
        });
        textNoFavorites = findViewById(R.id.textNoFavorites);
        getFavoritesList();
    }

    /**
     * Work is done only when the service is neither playing nor loading. In that case it picks
     * hUri for "hn" and eUri otherwise, shows pause if the past play status says playback should
     * start, and inits the player with this activity as listener. When already playing or loading
     * it only syncs the icon: status 1 shows pause, anything else shows play. Exceptions are
     * printed and swallowed.
     */
    private void loadRadio() {
        try {
            if (!radioService.isPlayingOrLoading()) {
                String url;
                if (appPreference.getUserLanguage().equalsIgnoreCase("hn")) {
                    url = hUri;
                } else {
                    url = eUri;
                }
                if (radioService.isPastPlayStatus()) {
                    btnRadioPlay.setImageResource(R.drawable.ic_radio_pause_btn);
                } else {
                    btnRadioPlay.setImageResource(R.drawable.ic_radio_play_btn);
                }
                radioService.initPlayer(url, currentTrack, this);
            } else {
                if (radioService.getCurrentStatus() == 1) {
                    btnRadioPlay.setImageResource(R.drawable.ic_radio_pause_btn);
                } else {
                    btnRadioPlay.setImageResource(R.drawable.ic_radio_play_btn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlay() {
        // The play icon turns to pause on playback and back to play on pause or stop; buffering,
        // load and metadata events change nothing.
        btnRadioPlay.setImageResource(R.drawable.ic_radio_pause_btn);
    }

    @Override
    public void onBufferingState(boolean buffering) {

    }

    @Override
    public void onRadioPause() {
        btnRadioPlay.setImageResource(R.drawable.ic_radio_play_btn);
    }

    @Override
    public void onRadioStop() {
        // A stop also makes the play button visible again, undoing showPrg.
        hidePrg();
        btnRadioPlay.setImageResource(R.drawable.ic_radio_play_btn);
    }

    @Override
    public void onLoaded(long duration) {

    }

    @Override
    public void onMetadataRefresh(JSONObject metadata) {
    }

    private void hidePrg() {
        btnRadioPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the play button; hidePrg makes it visible again.
     */
    private void showPrg() {
        btnRadioPlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the favorites list. A row tap opens an external page with ACTION_VIEW.
     */
    private void getFavoritesList() {
        radioFavoritesList = findViewById(R.id.recyclerViewRadioFav);
        radioFavoritesList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        radioFavoritesList.setLayoutManager(linearLayoutManager);
        radioFavoriteTrackListAdapter = new RadioFavoriteTrackListAdapter(RadioActivity.this);
        radioFavoritesList.setAdapter(radioFavoriteTrackListAdapter);
        radioFavoriteTrackListAdapter.setItemClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example"));
            startActivity(intent);
        });
        // A swipe reveals a Delete button per row. pos indexes the adapter's favoriteTracksList,
        // so that list must match the order shown.
        new SwipeHelper(this, radioFavoritesList) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(RadioActivity.this, "Delete", R.drawable.ic_swipe_delete, Color.parseColor("#F4E3E3"), pos -> {
                    viewModel.deleteFromFavorites(radioFavoriteTrackListAdapter.favoriteTracksList.get(pos));
                }));
            }
        };
    }

    private void setObservers() {
        // Hides the verification overlay on any response. Only a non-empty token updates
        // radioToken and both URLs and calls setUpPlayer; a null response or empty token is just
        // logged.
        viewModel.getRadioAuthResponse().observe(RadioActivity.this, radioAuthResponse -> {
            android.util.Log.d("TAG", "RadioActivity observer triggered, response: " + (radioAuthResponse != null ? "not null" : "null"));
            verifyProgress.setVisibility(View.GONE);
            if (radioAuthResponse != null) {
                android.util.Log.d("TAG", "Response status: " + radioAuthResponse.getStatus());
                String resToken = radioAuthResponse.getToken();
                if (resToken != null && !resToken.isEmpty()) {
                    Log.d("TAG", "setObservers: Token found");
                    try {
                        radioToken = resToken;
                        hUri = Url.getServerUrl() + "/stream/h?t=" + resToken;
                        eUri = Url.getServerUrl() + "/stream/e?t=" + resToken;
                        android.util.Log.d("TAG", "URLs constructed");
                        setUpPlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                        verificationFailedError("Failed to process authentication token");
                    }
                } else {
                    Log.d("TAG", "setObservers: Token is null or empty");
                }
            } else {
                Log.d("TAG", "setObservers: Response is null");
            }
        });
        // Observers are attached above before authentication and the list load start, so their
        // responses reach the UI.
        authenticateRadio();
        getRadioTrackList();
        // The first track of each non-empty list becomes the current track and fills the header
        // texts and favorite state. It is also passed to the service if bound. The spinner hides
        // and the play button shows on every update, even an empty one.
        viewModel.loadRadioTrackList().observe(RadioActivity.this, radioTrackList -> {
            radioTrackListAdapter.setRadioTracks(radioTrackList);
            if (radioTrackList != null && radioTrackList.size() > 0) {
                currentTrack = radioTrackList.get(0);
                tvAuthor.setText(currentTrack.artist);
                tvCurrentSession.setText(currentTrack.getDescription());
                textCurrentTrack.setText(currentTrack.getDescription());
                tvTitle.setText(currentTrack.getTitle());
                btnMarkAsFav.setSelected(currentTrack.isFavorite);
                if (radioService != null) {
                    radioService.setCurrentTrack(currentTrack);
                }
            }
            spinKitViewRadio.setVisibility(View.GONE);
            btnRadioPlay.setVisibility(View.VISIBLE);
        });
        viewModel.getLoadingStatus().observe(RadioActivity.this, isLoading -> {
        });
        // A null or empty favorites list shows the no-favorites text.
        viewModel.loadFavoriteRadioTrackList().observe(RadioActivity.this, radioTrackList -> {
            radioFavoriteTrackListAdapter.setFavoriteTracks(radioTrackList);
            if (radioTrackList != null && radioTrackList.size() > 0) {
                textNoFavorites.setVisibility(View.GONE);
            } else {
                textNoFavorites.setVisibility(View.VISIBLE);
            }
        });
        viewModel.onApiError().observe(this, error -> Utils.handleApiError(this, findViewById(R.id.header_layout).getRootView(), error, false));
        // On a null-response error it fetches a remote flag and shows an alert whose OK button
        // finishes the screen. The text depends on the flag; onError shows nothing.
        viewModel.onApiErrorNullResponse().observe(this, error -> {
            RadioFirebaseService.getInstance().getRadioFlagFromFirebase(new RadioAPICallback.RadioFirebaseCallback() {
                @Override
                public void onLoad(boolean flag) {
                    isUploading = flag;
                    if(isUploading) {
                        createAlert("A new series upload is in progress.This will take a few minutes.");
                    }else{
                        createAlert("Unable to connect. Please try again later.");
                    }
                }

                @Override
                public void onError(Config.ErrorType errorType, String message) {

                }
            });
        });

        // Both verify and auth errors show the verification dialog, which finishes the screen on
        // OK.
        viewModel.onApiErrorVerify().observe(this, error -> verificationFailedError(error.getMessage()));
        viewModel.onApiErrorAuth().observe(this, error -> verificationFailedError(error.getMessage()));
    }

    private void getRadioTrackList() {
        // The spinner replaces the play button until the track list observer hides it again.
        spinKitViewRadio.setVisibility(View.VISIBLE);
        btnRadioPlay.setVisibility(View.INVISIBLE);
        getTrackList();
    }

    private void getTrackList() {
        // true from this LiveData means the list request timed out, which opens a retry dialog.
        viewModel.getRadioTrackList().observe(RadioActivity.this, timeOut -> {
            if (timeOut) {
                showTimeOutError();
            }
        });
    }

    private void showTimeOutError() {
        // Retry calls getTrackList directly, so the spinner and play button keep their current
        // state. Cancel finishes the screen.
        PopUpDialog.createTimeoutError(RadioActivity.this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                getTrackList();
            }

            @Override
            public void onCancel() {
                RadioActivity.this.finish();
            }
        }, 1);
    }

    private void authenticateRadio() {
        // Needs a non-empty user token from the app instance, otherwise the verification error
        // dialog closes the screen. The overlay shows while the request runs. This observer only
        // handles timeout; the token itself arrives through getRadioAuthResponse.
        String userToken = iOSHO.getInstance().getUserToken();
        if (userToken != null && !userToken.isEmpty()) {
            verifyProgress.setVisibility(View.VISIBLE);
            viewModel.authenticateRadio(userToken).observe(RadioActivity.this, showTimeOutError -> {
                verifyProgress.setVisibility(View.GONE);
                if (showTimeOutError) {
                    showTimeOutErrorVerify();
                }
            });
        } else {
            verificationFailedError("User authentication token not found");
        }
    }

    private void showTimeOutErrorVerify() {
        // Retry starts a full new authentication; cancel finishes the screen.
        verifyProgress.setVisibility(View.GONE);
        PopUpDialog.createTimeoutError(RadioActivity.this, findViewById(R.id.header_layout).getRootView(), new PopUpDialog.RetryListener() {
            @Override
            public void onRetry() {
                authenticateRadio();
            }

            @Override
            public void onCancel() {
                RadioActivity.this.finish();
            }
        }, 0);
    }

    private void verificationFailedError(String error) {
        verifyProgress.setVisibility(View.GONE);
        // The message is prefixed with "Radio verification error : ". OK finishes the screen, so
        // no retry is offered.
        PopUpDialog.createAlert(RadioActivity.this, findViewById(R.id.header_layout).getRootView(), "Radio verification error : " + error, new PopUpDialog.DialogListener() {
            @Override
            public void onclick() {
                RadioActivity.this.finish();
            }
        });
    }

    public void onOptionClick(View view) {
        // Opens settings only with a network connection; otherwise it shows a short toast.
        if (Utils.isNetworkConnected()) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, com.meldalio.iosho.R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        // On connect it keeps the service, registers this activity for player state, and runs
        // onLangChange(false) to sync language and reload the list without restarting the stream.
        public void onServiceConnected(ComponentName className, IBinder service) {
            RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
            radioService = binder.getService();
            radioService.setPlayerStateListener(RadioActivity.this);
            onLangChange(false);
        }

        public void onServiceDisconnected(ComponentName arg0) {
            radioService = null;
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Calls invokeStop on the app's playlist manager each time the screen resumes.
        iOSHO.getInstance().getPlaylistManager().invokeStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always binds, so the service is unbound here and keeps no destroyed listener.
        unbindService(serviceConnection);
    }

    /**
     * Shows a full-screen alert whose OK dismisses it and finishes the screen.
     */
    private void createAlert(String text) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.subscription_alert_page, null);
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView alert = popupView.findViewById(R.id.textViewAlert);
        alert.setText(text);
        popupView.findViewById(R.id.btnSubAlertOkay).setOnClickListener(v -> {
            mPopupWindow.dismiss();
            finish();
        });
        // showAtLocation is posted to the header view's queue so it runs after the current work,
        // when that view can supply a window token.
        findViewById(R.id.header_layout).post(new Runnable() {
            public void run() {
                mPopupWindow.showAtLocation((View) findViewById(R.id.header_layout), Gravity.CENTER, 0, 0);
            }
        });
    }


}
