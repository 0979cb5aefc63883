/*
 * Builds the home screen fragment: three horizontal menu lists, shortcut tiles and an update
 * check, plus a daily-thought card with audio playback that appears only when a signed-in user id
 * is present. The host must be MainPage, which supplies the shared HomeViewModel and progress
 * overlay. Requests go through the view model, and results come back through LiveData observers
 * that fill the views. The thought's audio plays through NothoughtService, which is bound
 * asynchronously, so a thought URL can arrive before or after the service connects and both paths
 * call setUpPlayer. Mute, favourite, text and the service reference are shared with other screens
 * through the PlayerSync snapshot held by the iOSHO singleton; setDataGlobal writes it before
 * leaving and onResume reads it back.
 */
package com.meldalio.iosho.common.home.pages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.adapter.HomeMenuPagerAdapter;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.home.services.OnItemClickMenuAdapter;
import com.meldalio.iosho.common.settings.pages.PopUpDialog;
import com.meldalio.iosho.common.settings.pages.SettingsActivity;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.model.PlayerSync;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtStateListener;
import com.meldalio.iosho.nothought.pages.FavouriteListActivity;
import com.meldalio.iosho.nothought.pages.NothoughtDashboard;
import com.meldalio.iosho.oshoplay.pages.OshoPlayActivity;
import com.meldalio.iosho.radio.pages.RadioActivity;
import com.meldalio.iosho.tv.pages.OshoTvHomeActivity;
import com.meldalio.iosho.constants.Url;

import org.json.JSONObject;

/**
 * Implements two callback sets: NavigationService.SubscriptionStatus (isChecking, onError, status)
 * for navigation it starts, and NothoughtStateListener for player events from the bound service.
 */
public class HomePage extends Fragment implements NavigationService.SubscriptionStatus, NothoughtStateListener {

    private static final String TAG = "HomePage";

    private ImageView mOshoRadioImageView;
    private CardView mZenTarotCardView;
    private CardView mTransformationCardView;
    private ImageView mIMeditateImageView;
    private RecyclerView mOshoTvRecyclerView;
    private RecyclerView mIMeditateRecyclerView;
    private RecyclerView mOshoPlayRecyclerView;
    private ImageView mSettingsImageView;
    private TextView mOPSeeAllText;
    private TextView mMSeeAllText;
    private TextView mOTSeeAllText;
    private HomeMenuPagerAdapter mOshoTvAdapter;
    private HomeMenuPagerAdapter mIMeditateAdapter;
    private HomeMenuPagerAdapter mOshoPlayAdapter;
    private ConstraintLayout mParentLayout;
    private HomeViewModel mHomeViewModel;
    private View mProgressBarLayout;
    /**
     * Set true only when the user picks update in the new-version dialog; from then on
     * showNewUpdateAvailableAlert returns at once for the life of this fragment instance.
     */
    private boolean isShowedNewerVersionAvailableAlert = false;
    private boolean isPause = false;
    /**
     * Set true by onLoaded and not cleared afterwards, so once audio has loaded, the click gates
     * on the thought card open even when the service status is neither 1 nor 3.
     */
    private boolean onLoadedLocal = false;

    private View rootView;
    private ConstraintLayout mHomeBannerLayout;
    private MessageUtil messageUtil;
    private LinearLayout nothoughtView;
    private AudioManager mAudioManager;


    private ImageView img_nothoughtbg;
    private ImageView btn_favlist, btn_fav, btn_share, btn_volume, btn_play_nothought;
    private TextView tv_thought, btn_seemore, tv_retry;
    private SpinKitView loader_thought;
    /**
     * Starts from the device music volume in findViewsNothough and is later overwritten from
     * PlayerSync in setFavAndAudio.
     */
    private boolean isMuted = false;
    private boolean isFavourite = false;
    /**
     * Music stream level restored on unmute; the default of 5 is also used when the recorded level
     * is 0, so unmuting never restores silence.
     */
    private int lastVolume = 5;
    /**
     * All four are filled by the today-thought observer: thought holds the raw HTML description,
     * and thoughturl is built from the server URL and the day, so a day of 5 gives
     * <server>/nothoughts/5.mp3.
     */
    private String thought, thoughtId, thoughturl, thoughtDay;
    /**
     * Set by onPause and consumed and cleared by onResume, which re-checks sign-in and switches
     * between the banner and the thought card.
     */
    private boolean isPauseSingIn = false;
    private SpinKitView spinKitViewRadio;
    private boolean isForThought = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the fragment is properly initialised before the host is
        // queried.
        super.onCreate(savedInstanceState);

        // The cast assumes the host activity is MainPage and throws ClassCastException otherwise;
        // the view model is fetched here so the helpers called from onCreateView already have it,
        // and they refetch lazily if it is still null.
        mHomeViewModel = ((MainPage) getActivity()).getHomeViewModel();

        mProgressBarLayout = ((MainPage) getActivity()).mProgressBarLayout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.home_page, container, false);

        messageUtil = new MessageUtil(getActivity());

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Both view-binding steps must run before handleListeners, setAdapters and the loaders,
        // which dereference the bound view fields.
        findViews(view);

        findViewsNothough(view);

        handleListeners();
        handleViewModelListeners();
        setAdapters();
        loadHomeData();
        loadHomeAdapterData();
        // Assigned after the observers are registered; they read rootView only when their LiveData
        // emits, which for a view-lifecycle owner happens after onCreateView returns.
        rootView = view;
        pushDeviceInfo();

        // Only a signed-in user gets the player service; binding is asynchronous, so
        // nothoughtService stays null until onServiceConnected runs.
        if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            setNothoghtPlayer();
        }

        checkPermissionForNotification();

        return view;

    }

    private void checkPermissionForNotification() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); below that,
        // or when it is already granted, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkForceUpdateIsNeed() {

        // Same lazy-refetch guard used across this class, in case the view model was not available
        // in onCreate.
        if (mHomeViewModel == null) {
            mHomeViewModel = ((MainPage) getActivity()).getHomeViewModel();
        }
        mHomeViewModel.checkForceUpdateIsNeed();
    }

    /**
     * Binds the home views and shows either the banner or the no-thought view
     * @param view root view
     */
    private void findViews(View view) {

        mOshoRadioImageView = view.findViewById(R.id.imageViewOshoRadio);
        mZenTarotCardView = view.findViewById(R.id.cardViewZenTarot);
        mTransformationCardView = view.findViewById(R.id.cardViewTransformation);
        mSettingsImageView = view.findViewById(R.id.settingsBtn);
        mOPSeeAllText = view.findViewById(R.id.textSeeAllOshoPlay);
        mMSeeAllText = view.findViewById(R.id.textSeeAlliMeditate);
        mOTSeeAllText = view.findViewById(R.id.textSeeAllOshoTv);
        mOshoTvRecyclerView = view.findViewById(R.id.oshoTVList);
        mParentLayout = view.findViewById(R.id.parentLayout);
        mIMeditateImageView = view.findViewById(R.id.btniMeditateInfo);
        mIMeditateRecyclerView = view.findViewById(R.id.iMeditateList);
        mOshoPlayRecyclerView = view.findViewById(R.id.oshoPlayList);
        mHomeBannerLayout = view.findViewById(R.id.layoutHomeBanner);
        nothoughtView = view.findViewById(R.id.nothoughtView);


        // Exactly one of the banner and the thought card is visible, chosen by whether the second
        // user id is a valid string; onResume repeats this choice after any pause.
        if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {

            mHomeBannerLayout.setVisibility(View.GONE);
            nothoughtView.setVisibility(View.VISIBLE);

        } else {
            mHomeBannerLayout.setVisibility(View.VISIBLE);
            nothoughtView.setVisibility(View.GONE);
        }

    }

    /**
     * Find views for no thought
     */
    private void findViewsNothough(View view) {

        img_nothoughtbg = view.findViewById(R.id.img_nothoughtbg);
        // The background image resource comes from the singleton, so it matches what other thought
        // screens show.
        img_nothoughtbg.setImageResource(iOSHO.getInstance().getNothoughtBackGround());
        btn_favlist = view.findViewById(R.id.btn_favlist);
        btn_share = view.findViewById(R.id.btn_share);
        btn_volume = view.findViewById(R.id.btn_volume);
        btn_play_nothought = view.findViewById(R.id.btn_play_nothought);
        btn_fav = view.findViewById(R.id.btn_fav);
        btn_seemore = view.findViewById(R.id.btn_seemore);
        tv_thought = view.findViewById(R.id.tv_thought);
        loader_thought = view.findViewById(R.id.loader_thought);
        spinKitViewRadio = view.findViewById(R.id.spinKitViewRadio);
        tv_retry = view.findViewById(R.id.tv_retry);


        // Publishes the current snapshot before opening favourites, so the list screen sees the
        // current thought, mute and favourite state.
        btn_favlist.setOnClickListener(view12 -> {

            setDataGlobal();
            isForThought = true;

            if (nothoughtService == null) return;

            // Status 1 or 3, or a completed load, opens the screen; status 2 only shows a wait
            // toast; any other status, or an unbound service, does nothing.
            if (nothoughtService.getCurrentStatus() == 3
                    || nothoughtService.getCurrentStatus() == 1
                    || onLoadedLocal) {
                startActivity(new Intent(getActivity(), FavouriteListActivity.class));
            } else if (nothoughtService.getCurrentStatus() == 2) {
                Toast.makeText(getActivity(), "Please wait it's loading...", Toast.LENGTH_SHORT).show();
            }
        });

        btn_share.setOnClickListener(view1 -> {

            if (Utils.validStr(thought)) {

                iOSHO.getInstance().getFirebaseAnalyticsObject().share("no-thought");
                // Only these four spellings of the break tag are handled, so "A<br>B" becomes
                // "A\nB" while any other HTML tag stays in the shared text.
                String text = thought.replace("<br>", "\n").replace("<BR>", "\n").replace("</BR>", "").replace("</br>", "");

                // The shared text is the title string, a blank line and then the converted
                // thought.
                Utils.shareText(getActivity(), getResources().getString(R.string.nothoughtTitle) + "\n\n" + text);
            }
        });

        btn_volume.setOnClickListener(view13 -> {

            // Muting acts on the device-wide music stream, not just this player: the current level
            // is saved first so unmuting can restore it.
            if (!isMuted) {

                btn_volume.setImageResource(R.drawable.mute_home);

                lastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // FLAG_PLAY_SOUND makes the system play its volume-change sound while setting the
                // level.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);

                isMuted = true;

                // Mirrors the mute state into the shared snapshot so other thought screens show
                // the same icon.
                if (iOSHO.getInstance().getPlayerSync() != null) {
                    iOSHO.getInstance().getPlayerSync().setMute(true);
                }

            } else {
                btn_volume.setImageResource(R.drawable.volume_home);
                // Restores the saved level, for example 7 goes back to 7, while a saved 0 becomes
                // 5.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume == 0 ? 5 : lastVolume, AudioManager.FLAG_PLAY_SOUND);
                isMuted = false;

                if (iOSHO.getInstance().getPlayerSync() != null) {
                    iOSHO.getInstance().getPlayerSync().setMute(false);
                }

            }
        });

        btn_play_nothought.setOnClickListener(view14 -> {

            // Uses the same status gate as the favourites and dashboard clicks.
            if (nothoughtService == null) return;

            if (nothoughtService.getCurrentStatus() == 3
                    || nothoughtService.getCurrentStatus() == 1
                    || onLoadedLocal) {


                // Asks again on each accepted play tap, in case the permission was denied earlier.
                checkPermissionForNotification();

                nothoughtService.toggle();

                // The snapshot is refreshed after toggling so it carries the service reference and
                // current state.
                setDataGlobal();
            } else if (nothoughtService.getCurrentStatus() == 2) {
                Toast.makeText(getActivity(), "Please wait it's loading...", Toast.LENGTH_SHORT).show();
            }
        });


        btn_fav.setOnClickListener(view15 -> {
            // Without connectivity only a message is shown and nothing changes; otherwise the icon
            // and snapshot flip first and the view model call follows.
            if (!Utils.isInternetAvailable(getActivity())) {
                messageUtil.showMessageDlg(getString(R.string.err_msg_no_internet));
            } else {

                if (isFavourite) {
                    isFavourite = false;
                    btn_fav.setImageResource(R.drawable.heart_home);

                    if (iOSHO.getInstance().getPlayerSync() != null) {
                        iOSHO.getInstance().getPlayerSync().setFavourite(false);
                    }

                    // With no thought id yet, the favourite change stays local and in the snapshot
                    // only.
                    if (Utils.validStr(thoughtId)) {
                        mHomeViewModel.DeleteFavorite(thoughtId);
                    }

                } else {
                    isFavourite = true;
                    btn_fav.setImageResource(R.drawable.heart_white_fill_home);

                    if (iOSHO.getInstance().getPlayerSync() != null) {
                        iOSHO.getInstance().getPlayerSync().setFavourite(true);
                    }

                    if (Utils.validStr(thoughtId)) {
                        mHomeViewModel.MakeFavorite(thoughtId);
                    }
                }
            }


        });

        btn_seemore.setOnClickListener(view16 -> {

            // Both the see-more link and the thought text reuse the card's click handler, so the
            // same status gate and dashboard launch apply.
            nothoughtView.performClick();
        });

        tv_thought.setOnClickListener(v -> {

            tv_retry.setVisibility(View.GONE);
            nothoughtView.performClick();
        });

        tv_retry.setOnClickListener(v -> {
            // Retry reruns the whole request-and-observe sequence; noThoughtObserver removes old
            // observers first, so they do not pile up.
            noThoughtObserver();
        });


        nothoughtView.setOnClickListener(view17 -> {
            if (nothoughtService == null) return;
            if (nothoughtService.getCurrentStatus() == 3
                    || nothoughtService.getCurrentStatus() == 1
                    || onLoadedLocal) {

                // The snapshot is written before the dashboard starts so that screen can pick up
                // the shared state and the same service.
                setDataGlobal();

                isForThought = true;

                Intent intent = new Intent(getActivity(), NothoughtDashboard.class);
                startActivity(intent);

                iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("no-thought");
            } else if (nothoughtService.getCurrentStatus() == 2) {
                Toast.makeText(getActivity(), "Please wait it's loading...", Toast.LENGTH_SHORT).show();
            }
        });


        // If the music stream is already at 0, the button starts muted and lastVolume keeps its
        // default of 5; otherwise the current level is remembered.
        if (mAudioManager != null && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            btn_volume.setImageResource(R.drawable.mute_home);
            isMuted = true;
        } else if (mAudioManager != null) {
            lastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }


        // Requests today's thought only for a signed-in user, matching the visibility choice in
        // findViews.
        if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            noThoughtObserver();
        }


        // afterTextChanged runs on every setText from the today-thought observer, so the see-more
        // link is re-evaluated for each new thought.
        tv_thought.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Show "see more" only when the thought spans five lines or more
                if(tv_thought != null && tv_thought.getLineCount() >= 5){

                    btn_seemore.setVisibility(View.VISIBLE);
                }else{
                    btn_seemore.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Call the API for no thought
     */
    private void noThoughtObserver() {


        // Each observer below is removed for this view lifecycle owner before it is added again,
        // so repeated calls from retry or onResume leave one observer per LiveData.
        if (mHomeViewModel == null) {
            mHomeViewModel = ((MainPage) getActivity()).getHomeViewModel();
        }

        if (mHomeViewModel != null) {



            // The request is fired before observing; the results arrive later through the LiveData
            // observed below.
            mHomeViewModel.callTodayThought();

            if (Utils.validStr(iOSHO.getInstance().getUserId_2())) {

                // Fetches the user's reminder setting; the observer then schedules the local
                // alarm.
                mHomeViewModel.getNotificationTime();
                mHomeViewModel.getNotificationRespose().removeObservers(getViewLifecycleOwner());
                mHomeViewModel.getNotificationRespose().observe(getViewLifecycleOwner(), response -> {

                    // Status 1 with notifications on schedules the server time; status 0 falls
                    // back to "08:00 AM" and saves that back to the server; any other status
                    // changes nothing.
                    if(response.getStatus() == 1) {
                        if (response != null && response.getData()!= null && response.getData().getNotification()) {


                            // Only strings of at most 10 characters are passed to setAlarm; "08:00
                            // AM", for example, is 8 characters long.
                            if (response.getData().getNotificationTime().length() <=10) {

                                Utils.setAlarm(response.getData().getNotificationTime());
                            }

                        }
                    } else if(response.getStatus() == 0){

                        Utils.setAlarm("08:00 AM");
                        mHomeViewModel.updateNotificationTime(true, "08:00 AM");
                    }


                });
            }


            mHomeViewModel.getTodayThought().removeObservers(getViewLifecycleOwner());
            mHomeViewModel.getTodayThought().observe(getViewLifecycleOwner(), response -> {

                tv_retry.setVisibility(View.GONE);

                // The raw HTML is kept for sharing, while the view shows it parsed by
                // Html.fromHtml.
                thought = response.getData().getDescription();

                tv_thought.setText(Html.fromHtml(response.getData().getDescription()));

                thoughturl = Url.getServerUrl() + "/nothoughts/" + response.getData().getDay() + ".mp3";

                thoughtDay = response.getData().getDay();
                thoughtId = response.getData().getId();


                // The favourite icon and flag follow the server value on each new thought.
                if (response.getData().getIsFavourite()) {
                    isFavourite = true;
                    btn_fav.setImageResource(R.drawable.heart_white_fill_home);
                } else {
                    isFavourite = false;
                    btn_fav.setImageResource(R.drawable.heart_home);
                }

                // The spinner stays until a player callback (play, pause, stop, loaded, or
                // buffering false) hides it.
                spinKitViewRadio.setVisibility(View.VISIBLE);

                // If the service is not bound yet, the call fails inside loadThought's try block;
                // onServiceConnected calls setUpPlayer again once the URL is known.
                setUpPlayer(thoughturl);


            });


            mHomeViewModel.getTodayThought_Loading().removeObservers(getViewLifecycleOwner());
            mHomeViewModel.getTodayThought_Loading().observe(getViewLifecycleOwner(), r -> {

                // The loader follows the loading flag, and the retry link is hidden whenever a new
                // load begins.
                if (r)
                    loader_thought.setVisibility(View.VISIBLE);
                else
                    loader_thought.setVisibility(View.GONE);

                if (r) {
                    tv_retry.setVisibility(View.GONE);
                }

            });

            mHomeViewModel.getTodayThought_Timeout().removeObservers(getViewLifecycleOwner());
            mHomeViewModel.getTodayThought_Timeout().observe(getViewLifecycleOwner(), r -> {

                // Only a true timeout shows retry; false leaves the link as it is.
                if (r)
                    tv_retry.setVisibility(View.VISIBLE);

            });


            mHomeViewModel.getTodayThought_ApiError().removeObservers(getViewLifecycleOwner());
            // Errors are reported against the root view of the parent layout, without the flag set
            // by the last argument.
            mHomeViewModel.getTodayThought_ApiError().observe(getViewLifecycleOwner(), e -> Utils.handleApiError(getActivity(),
                    rootView.findViewById(R.id.parentLayout).getRootView(), e, false));

        }

    }

    private void setDataGlobal() {

        // Falls back to the literal "Today's Thought" when no description has arrived yet.
        String thoughtText = Utils.validStr(thought) ? thought : "Today's Thought";

        // While unmuted, the current level is refreshed so a later unmute restores it; while
        // muted, the level saved at mute time is kept.
        if (!isMuted) {
            lastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // A new snapshot replaces the previous one in the singleton each time, so readers always
        // see the latest values.
        PlayerSync playerSync = new PlayerSync(isMuted, isFavourite, thoughtText, thoughtId, thoughtDay, thoughturl);
        iOSHO.getInstance().setPlayerSync(playerSync);

        // Shares this fragment's service instance so other screens control the same player.
        iOSHO.getInstance().setMediaPlayerNothought(nothoughtService);
    }

    /**
     * Handle Clicks for Radio Box & MIddle Bar
     */
    private void handleListeners() {

        mOshoRadioImageView.setOnClickListener(v -> {

            // Every shortcut below first pauses the thought audio and drops its foreground state
            // before leaving the home screen.
            stopNothoughtService();

            iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-radio");
            NavigationService.getInstance().navigateTo(getActivity(), RadioActivity.class,
                    HomePage.this, false);
        });

        mZenTarotCardView.setOnClickListener(v -> {

            stopNothoughtService();
            iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-zen-tarot");
            ((MainPage) getActivity()).loadTarotCards(Config.TarotApp.ZEN);
        });

        mTransformationCardView.setOnClickListener(v -> {

            stopNothoughtService();
            iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-transformation-tarot");

            ((MainPage) getActivity()).loadTarotCards(Config.TarotApp.TRANSFORMATION);
        });

        mSettingsImageView.setOnClickListener(v -> {
            stopNothoughtService();
            NavigationService.getInstance().navigateTo(getActivity(), SettingsActivity.class, HomePage.this);
            // Disabled after a tap so repeated taps cannot launch settings twice; onResume enables
            // it again.
            mSettingsImageView.setEnabled(false);
        });

        mMSeeAllText.setOnClickListener(v -> {

            stopNothoughtService();
            iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("imeditate");
            NavigationService.getInstance().navigateTo(getActivity(), ImeditateActivity.class, HomePage.this);
        });

        mOTSeeAllText.setOnClickListener(v -> {
            stopNothoughtService();
            iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-tv");
            NavigationService.getInstance().navigateTo(getActivity(), OshoTvHomeActivity.class, HomePage.this);
        });

        mOPSeeAllText.setOnClickListener(v -> {
            stopNothoughtService();
            iOSHO.getInstance().getFirebaseAnalyticsObject().appContent("osho-play");
            NavigationService.getInstance().navigateTo(getActivity(), OshoPlayActivity.class, HomePage.this);
        });

        mHomeBannerLayout.setOnClickListener(view -> {
            stopNothoughtService();
            startActivity(new Intent(getActivity(), VideoViewActivity.class));

        });

        mIMeditateImageView.setOnClickListener(v -> {
            stopNothoughtService();
            showIMeditateInfoPopup();
        });


    }

    private void handleViewModelListeners() {

        if (mHomeViewModel == null) {
            mHomeViewModel = ((MainPage) getActivity()).getHomeViewModel();
        }

        // These observers use the activity as lifecycle owner; when loading ends, the host
        // rebuilds its home menu if it is still attached.
        mHomeViewModel.isLoading().observe(getActivity(), isLoading -> {
            handleProgressBar(isLoading);
            if (!isLoading) {
                if(getActivity() != null) {
                    ((MainPage) getActivity()).setupHomeMenu();
                }
            }
        });


        // A true value shows the blocking force-update dialog over the root view.
        mHomeViewModel.isForceUpdateNeeded().observe(getActivity(), isForceUpdate -> {

            if (isForceUpdate) {
                PopUpDialog.createForceUpdateDialog(getActivity(), rootView);
            }
        });

        // The alert shows in three cases: neither flag is set; remind-later is set and its
        // reminder-time check passes; or don't-show is set and the store version is newer than the
        // one dismissed; otherwise nothing happens.
        mHomeViewModel.onNewUpdateAvailable().observe(getActivity(), playStoreVersionCode -> {

            if ((!mHomeViewModel.getDontShowUpdateStatus()) && (!mHomeViewModel.remindLaterStatus())) {
                showNewUpdateAvailableAlert(playStoreVersionCode);
            } else if ((mHomeViewModel.remindLaterStatus()) && (mHomeViewModel.checkReminderTimeIsAfterCurrentTime())) {
                showNewUpdateAvailableAlert(playStoreVersionCode);
            } else if ((mHomeViewModel.getDontShowUpdateStatus()) && (mHomeViewModel.checkPlaystoreHasNewVersion(playStoreVersionCode))) {
                showNewUpdateAvailableAlert(playStoreVersionCode);
            }
        });

    }

    private void showNewUpdateAvailableAlert(int newVersionCode) {

        // Returns early once the user chose update in this fragment instance.
        if (isShowedNewerVersionAvailableAlert) {
            return;
        }

        PopUpDialog.showNewUpdateAvailable(getActivity(), rootView, new PopUpDialog.UpdateDialogCallback() {
            @Override
            public void onUpdate() {
                // Only the update choice sets the flag; remind-later and don't-show store their
                // choice in the view model and leave the flag false, so later emissions are
                // filtered by the checks above.
                isShowedNewerVersionAvailableAlert = true;
            }

            @Override
            public void onRemindMeLater() {
                mHomeViewModel.setRemindLater();
            }

            @Override
            public void onDontShow() {
                // Stores the version being dismissed, so a later, higher store version can still
                // trigger the alert.
                mHomeViewModel.setDontShowUpdate(newVersionCode);
            }
        });
    }

    private void setAdapters() {

        // The three lists share one adapter class, told apart by the Config.App kind, and all
        // report item clicks to clickMenuAdapter.
        mOshoTvRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mOshoTvAdapter = new HomeMenuPagerAdapter(getActivity(), Config.App.OSHO_TV, HomePage.this, clickMenuAdapter);
        mOshoTvRecyclerView.setAdapter(mOshoTvAdapter);

        mIMeditateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mIMeditateAdapter = new HomeMenuPagerAdapter(getActivity(), Config.App.iMEDITATE, HomePage.this, clickMenuAdapter);
        mIMeditateRecyclerView.setAdapter(mIMeditateAdapter);


        mOshoPlayRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mOshoPlayAdapter = new HomeMenuPagerAdapter(getActivity(), Config.App.OSHO_PLAY, HomePage.this, clickMenuAdapter);
        mOshoPlayRecyclerView.setAdapter(mOshoPlayAdapter);
    }

    private void loadHomeData() {

        if (mHomeViewModel == null) {
            mHomeViewModel = ((MainPage) getActivity()).getHomeViewModel();
        }

        // A false result shows the network-or-API error through the host activity.
        mHomeViewModel.loadHomeData().observe(getActivity(), isReceived -> {
            if (!isReceived) {
                ((MainPage) getActivity()).showError(getString(R.string.error_network_or_api_error));
            }
        });

        mHomeViewModel.loadOshoTvData().observe(getActivity(), isReceived -> {

        });
    }

    private void loadHomeAdapterData() {

        if (mHomeViewModel == null) {
            mHomeViewModel = ((MainPage) getActivity()).getHomeViewModel();
        }

        // Observe list data for the adapters
        mHomeViewModel.getOshoTvListFromApi().observe(getViewLifecycleOwner(),
                oshoTvItems -> mOshoTvAdapter.setOshoTvList(oshoTvItems));

        mHomeViewModel.getImediatateList().observe(getViewLifecycleOwner(),
                iMeditateItems -> mIMeditateAdapter.setiMeditateList(iMeditateItems));

        mHomeViewModel.getOshoPlayList().observe(getViewLifecycleOwner(),
                oshoPlayItems -> mOshoPlayAdapter.setOshoPlayList(oshoPlayItems));
    }

    /**
     * Load iMeditate info popup
     */
    private void showIMeditateInfoPopup() {
        // The popup fills the screen and is shown centered over the parent layout; the close
        // button dismisses it.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.imeditate_info_pop_up, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setElevation(5f);

        ImageView mCloseImageView = popupView.findViewById(R.id.btnClose);
        mCloseImageView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        popupWindow.showAtLocation(mParentLayout, Gravity.CENTER, 0, 0);

    }


    /**
     * Menu item clicks stop the no-thought playback
     */
    OnItemClickMenuAdapter clickMenuAdapter = new OnItemClickMenuAdapter() {
        @Override
        public void onItemClick(Config.App app, int position) {
            stopNothoughtService();
        }

    };

    private void pushDeviceInfo() {

        // Device info is pushed only when a play user id is stored.
        if (Utils.validStr(iOSHO.getInstance().getOshoPlayUserId())) {
            mHomeViewModel.updateDeviceInformation();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disable done by the settings click.
        mSettingsImageView.setEnabled(true);

        // The force-update check runs on every resume, and its result reaches the
        // isForceUpdateNeeded observer.
        checkForceUpdateIsNeed();

        // The return-from-favourites flag is cleared first, so this branch runs once per return;
        // the player is set up again and the icons resynced.
        if (iOSHO.getInstance().getPlayerSync() != null && iOSHO.getInstance().getPlayerSync().isFromFavBack()) {
            iOSHO.getInstance().getPlayerSync().setFromFavBack(false);
            setUpPlayer(thoughturl);
            setFavAndAudio();
        }


        // Registers this fragment as the listener again, so player callbacks come back here after
        // other screens used the same service.
        if (nothoughtService != null) {
            nothoughtService.setPlayerStateListener(HomePage.this);
        }

        // Runs on every resume as well, so after a favourites return the icons are resynced twice.
        setFavAndAudio();

        // After any pause, a now signed-in user gets the thought card, and the service is bound if
        // it is not already; a signed-out user gets the banner and the audio is stopped.
        if (isPauseSingIn && Utils.validStr(iOSHO.getInstance().getUserId_2())) {

            mHomeBannerLayout.setVisibility(View.GONE);
            nothoughtView.setVisibility(View.VISIBLE);

            if (getActivity() != null && nothoughtService == null) {
                noThoughtObserver();
                setNothoghtPlayer();
            }

        } else if (isPauseSingIn) {


            mHomeBannerLayout.setVisibility(View.VISIBLE);
            nothoughtView.setVisibility(View.GONE);

            if (getActivity() != null && nothoughtService != null) {
                nothoughtService.stop();
                nothoughtService.startStopForeground(false);
            }
        }

        // Cleared so the sign-in switch runs only once per pause.
        isPauseSingIn = false;

    }

    private void setFavAndAudio() {


        // Waits 1000 ms before reading the snapshot, then copies its favourite and mute values
        // into the flags and icons; with no snapshot nothing changes.
        int TIME_OUT = 1000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (iOSHO.getInstance().getPlayerSync() != null) {

                    if (iOSHO.getInstance().getPlayerSync().isFavourite()) {
                        isFavourite = true;
                        btn_fav.setImageResource(R.drawable.heart_white_fill_home);
                    } else {
                        isFavourite = false;
                        btn_fav.setImageResource(R.drawable.heart_home);
                    }

                    if (iOSHO.getInstance().getPlayerSync().isMute()) {
                        isMuted = true;
                        btn_volume.setImageResource(R.drawable.mute_home);
                    } else {
                        isMuted = false;
                        btn_volume.setImageResource(R.drawable.volume_home);
                    }

                }
            }
        }, TIME_OUT);
    }


    /**
     * Only status 1 is toggled, pausing the audio; foreground state is dropped whenever a service
     * is bound, whatever its status.
     */
    public void stopNothoughtService() {
        if (getActivity() != null) {
            if (nothoughtService != null) {

                if (nothoughtService.getCurrentStatus() == 1) {
                    nothoughtService.toggle();
                }
                nothoughtService.startStopForeground(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both flags are set on every pause; isPauseSingIn drives the sign-in recheck in onResume.
        isPause = true;
        isPauseSingIn = true;
    }

    @Override
    public void onDestroyView() {
        // Unbinds only if bindService succeeded and the host is present; clearing the reference
        // makes later clicks and callbacks return early.
        if (isServiceBound && getActivity() != null) {
            getActivity().unbindService(serviceConnection);
            isServiceBound = false;
            nothoughtService = null;
        }
        super.onDestroyView();
    }

    @Override
    public void isChecking(boolean isStatus) {
        // Navigation progress reuses the host's shared overlay.
        handleProgressBar(isStatus);
    }

    private void handleProgressBar(boolean isLoading) {

        // Skips a detached or finishing host, whose views should not be touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Fetched lazily in case onCreate ran before the host created its overlay.
        if (mProgressBarLayout == null) {
            mProgressBarLayout = ((MainPage) getActivity()).mProgressBarLayout;
        }

        if (isLoading) {
            mProgressBarLayout.setVisibility(View.VISIBLE);
        } else {
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Config.ErrorType errorType, final String message, final Class<?> cls, final Bundle bundle, final boolean clearBackStack) {

        // A timeout shows a retry dialog that repeats the same navigation with the same class,
        // bundle and back-stack flag; any other type is wrapped in an ApiError and reported.
        if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {

            if (getActivity() != null) {
                PopUpDialog.createTimeoutError(getActivity(), rootView, new PopUpDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        NavigationService.getInstance().navigateTo(getActivity(), cls, bundle, HomePage.this, clearBackStack);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, 0);
            }
        } else {
            ApiError apiError = new ApiError();
            apiError.setErrorType(errorType);
            apiError.setMessage(message);
            Utils.handleApiError(getActivity(), rootView, apiError, false);
        }
    }

    @Override
    public void status(Config.STATUS status) {

    }


    // No Thought

    /**
     * Handle Audio Player
     */
    @Override
    public void onPlay() {
        // Playing hides the spinner and shows the pause icon; pause and stop below both show the
        // play icon.
        spinKitViewRadio.setVisibility(View.GONE);
        btn_play_nothought.setImageResource(R.drawable.pause_home);
    }

    @Override
    public void onThoughtPause() {

        spinKitViewRadio.setVisibility(View.GONE);
        btn_play_nothought.setImageResource(R.drawable.play_home);
    }

    @Override
    public void onThoughtStop() {

        spinKitViewRadio.setVisibility(View.GONE);
        btn_play_nothought.setImageResource(R.drawable.play_home);
    }

    @Override
    public void onMetadataRefresh(JSONObject metadata) {
    }

    @Override
    public void onBufferingState(boolean buffering) {

        // The spinner follows buffering directly: shown while buffering, hidden otherwise.
        if (buffering) {
            spinKitViewRadio.setVisibility(View.VISIBLE);
        } else {
            spinKitViewRadio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaded(int duration) {
        // Records that audio has loaded, which opens the click gates, and publishes a fresh
        // snapshot.
        onLoadedLocal = true;
        spinKitViewRadio.setVisibility(View.GONE);
        setDataGlobal();

    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast works only because the service returns a LocalBinder from an in-process
            // bind.
            NothoughtService.LocalBinder binder = (NothoughtService.LocalBinder) service;
            nothoughtService = binder.getService();
            nothoughtService.setPlayerStateListener(HomePage.this);
            // Today's thought may have arrived before the service did
            if (thoughturl != null) setUpPlayer(thoughturl);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away unexpectedly; later clicks then return
            // early until it is bound again.
            nothoughtService = null;
        }
    };

    private NothoughtService nothoughtService;
    /**
     * True only while a bind started by setNothoghtPlayer is active; onDestroyView checks it
     * before unbinding.
     */
    private boolean isServiceBound = false;

    private void setNothoghtPlayer() {

        Intent myIntent = new Intent(getActivity(), NothoughtService.class);
        // bindService returns whether binding started; BIND_AUTO_CREATE creates the service if it
        // is not already running.
        isServiceBound = getActivity().bindService(myIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Call Setup Player
     *
     * @param thoughturl thought url
     */
    private void setUpPlayer(String thoughturl) {

        // Skips setup when the fragment is detached; without connectivity only a message is shown.
        if (getActivity() != null) {

            if (!Utils.isInternetAvailable(getActivity())) {
                messageUtil.showMessageDlg(getString(R.string.err_msg_no_internet));
            } else {
                loadThought(thoughturl);
            }
        }

    }

    /**
     * Initialize the player or sync the play button with its status
     *
     * @param thoughturl thought url
     */
    private void loadThought(String thoughturl) {
        try {

            // Status 0 initialises the player with the URL and shows the play icon; status 1 shows
            // pause; status 3 shows play; other statuses change nothing, and any exception,
            // including a still-null service, is caught and printed.
            if (nothoughtService.getCurrentStatus() == 0) {
                nothoughtService.initPlayer(thoughturl, getActivity());
                btn_play_nothought.setImageResource(R.drawable.play_home);

            } else if (nothoughtService.getCurrentStatus() == 1) {

                btn_play_nothought.setImageResource(R.drawable.pause_home);

            } else if (nothoughtService.getCurrentStatus() == 3) {

                btn_play_nothought.setImageResource(R.drawable.play_home);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in the field initialiser, because registerForActivityResult must be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // The result is not used
            }
    );

    private void installTrack() {

        // Sends the "APP_INSTALL" event with the local device id and token only while the
        // singleton reports no install recorded.
        if (!iOSHO.getInstance().getUserInstall()) {

            mHomeViewModel.installTrack("APP_INSTALL", iOSHO.getInstance().getDeviceIdLocal(), iOSHO.getInstance().getFcm_token());
        }
    }

}
