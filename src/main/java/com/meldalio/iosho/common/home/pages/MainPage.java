/*
 * Routes the launching intent to a screen. onCreate first handles a notification that arrives
 * while this activity is not the task root: it opens the tarot card page when asked and finishes.
 * Otherwise it obtains the HomeViewModel and calls handleNavigation. handleNavigation sends
 * offline users to NoInternetPage, picks HomePage or the tarot card page from the "module" extra,
 * and shows SplashPage in every other case. checkForDynamicLinks and handleAppLinks are public
 * entry points that turn a Firebase dynamic link or the intent's data URI into an activity launch,
 * and both fall back to the home fragment.
 */
package com.meldalio.iosho.common.home.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.menu.pages.MenuPage;
import com.meldalio.iosho.common.network.pages.NoInternetPage;
import com.meldalio.iosho.common.splash.pages.SplashPage;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayAlbumActivity;
import com.meldalio.iosho.oshoplay.pages.OshoPlayCatActivity;
import com.meldalio.iosho.radio.pages.RadioActivity;
import com.meldalio.iosho.tarot.pages.TarotHomePage;
import com.meldalio.iosho.tarot.pages.TarotSingleCardView;
import com.meldalio.iosho.tv.pages.OshoTvHomeActivity;

public class MainPage extends MenuPage {

    private static final String TAG = "MainPage";


    /**
     * Public so other code can toggle it; setupProgressBar hands it to the MenuPage base class.
     */
    public View mProgressBarLayout;
    private HomeViewModel mHomeViewModel;



    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        try {
            // When other activities already sit below this one in its task, a notification tap
            // does not build a second main screen. It only opens the tarot card page when the
            // notification asks for it, then finishes.
            if (!isTaskRoot()) {

                if (getIntent().getBooleanExtra("notification", false)) { // if the notification is for tarot, open the tarot single card
                    String module = getIntent().getStringExtra("module");
                    int index = getIntent().getExtras().getInt("cardIndex", -1);
                    // Example: module "tarot" with no cardIndex (-1) opens the card page, and
                    // module "home" with cardIndex 3 also opens it. A null module never opens it,
                    // even with an index, because the null check comes first.
                    if (module != null && (module.equals("tarot") || index > -1)) {
                        loadTarotCardPage(getIntent().getExtras());
                    }
                    // Runs whether or not a card page was opened, so any notification launch here
                    // closes this instance.
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
        }


        // Using this activity's ViewModelStore keeps the same HomeViewModel across configuration
        // changes, and getHomeViewModel exposes it to other code.
        mHomeViewModel = new ViewModelProvider(getViewModelStore(), new HomeViewModelFactory()).get(HomeViewModel.class);

        findViews();
        setupProgressBar();
        handleNavigation();

    }


    //Find Views
    private void findViews() {
        mProgressBarLayout = findViewById(R.id.progressBarMainPage);
    }

    // set progress bar
    private void setupProgressBar() {
        super.setProgressBar(mProgressBarLayout);
    }

    //handle navigation call and show specific page based on module extra
    private void handleNavigation() {
        // Connectivity is checked before the module extra is read. An offline launch starts
        // NoInternetPage and finishes, so no fragment is loaded.
        if (!Utils.isNetworkConnected()) {

            startActivity(new Intent(this, NoInternetPage.class));
            finish();

        } else {
            String module = getIntent().getStringExtra("module");
            if ((null != module) && (module.equals("home"))) { // for promotional notifications

                loadFragment(Config.MainPage.HOME);

            }else if((null != module) && (module.equals("tarot"))){ // for tarot notifications
              // For a tarot notification, the home fragment is committed first and the card page
              // is requested 500 ms later through a Handler on the thread running onCreate. A
              // plain tarot intent opens the card page at once.
              if(getIntent().getBooleanExtra("notification", false)) {
                  loadFragment(Config.MainPage.HOME);
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          loadTarotCardPage(getIntent().getExtras());
                      }
                  }, 500);
              }else{
                  loadTarotCardPage(getIntent().getExtras());
              }
            }else loadFragment(Config.MainPage.SPLASH);
        }
    }


    //set default homemenu
    public void setupHomeMenu() {
        super.setHomeMenu(Config.App.HOME);
    }

    /**
     * Only HOME maps to HomePage; every other Config.MainPage value yields SplashPage. The replace
     * is not added to the back stack, so Back does not return to the previous fragment.
     */
    public void loadFragment(Config.MainPage page) {

        // Create and check which fragment is to be opened next
        Fragment fragment;


        switch (page) {
            case HOME:
                fragment = new HomePage();

                break;
            default:
                fragment = new SplashPage();
                break;
        }

        // Open the fragment
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        transaction.replace(R.id.containerMain, fragment);

        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, for instance from a delayed callback. The cost is that the change can be
        // lost if that state is later restored.
        transaction.commitAllowingStateLoss();

    }


    // check if deep link url available to navigate callling from mainpage deeplink handle
    public void checkForDynamicLinks() {

        // Resolution is asynchronous. The listeners are registered with this activity, so the
        // Tasks API drops them when the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent()) // if the activity was started from a deep link, the intent carries the link
                .addOnSuccessListener(this, pendingDynamicLinkData -> {

                    Log.i(TAG, "inside onSuccess for getDynamicLink");

                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();

                    }

                    if (deepLink != null) {
                        Log.i(TAG, "deepLink url found :" + deepLink.toString());

                        // The last path segment picks the target feature through Config.getAppId,
                        // and the query parameters fill the bundle for that feature. A missing id
                        // becomes index 0 for tarot and meditation.
                        String pathSegment = deepLink.getLastPathSegment();
                        String value = deepLink.getQueryParameter("id");
                        String tarotApp = deepLink.getQueryParameter("tarot");

                        String page = deepLink.getQueryParameter("page");
                        String albumPath = deepLink.getQueryParameter("albumType");
                        String albumTitle = deepLink.getQueryParameter("albumTitle");
                        String albumImageType = deepLink.getQueryParameter("image");

                        Bundle argument = new Bundle();
                        Class<?> activityClass = null;

                        if (null != pathSegment) {
                            Config.App app = Config.getAppId(pathSegment);
                            switch (app) {
                                case TAROT:
                                    argument.putString("tarotApp", tarotApp);
                                    argument.putInt("cardIndex", (null != value) ? Integer.parseInt(value) : 0);
                                    activityClass = TarotSingleCardView.class;
                                    break;
                                case iMEDITATE:
                                    argument.putInt("meditation", (null != value) ? Integer.parseInt(value) : 0);
                                    activityClass = ImeditateActivity.class;
                                    break;
                                case OSHO_TV:
                                    argument.putString("videoId", value);
                                    argument.putBoolean("deepLink", true);
                                    activityClass = OshoTvHomeActivity.class;
                                    break;
                                case OSHO_PLAY:
                                    argument.putSerializable("pageType", (null != page) ? Config.getAlbumDetailFragment(page) : null);
                                    argument.putSerializable("albumType", (null != albumPath) ? Config.getPageType(albumPath) : null);
                                    argument.putString("albumTitle", albumTitle);
                                    argument.putString("image", albumImageType);
                                    argument.putString("albumId", value);
                                    argument.putBoolean("loadData", true);
                                    // The CATEGORIES page opens the category activity. Any other
                                    // page, or no page parameter at all, opens the album activity.
                                    if ((page != null) && Config.getAlbumDetailFragment(page).equals(Config.AlbumDetailFragment.CATEGORIES)) {
                                        activityClass = OshoPlayCatActivity.class;
                                    } else activityClass = OshoPlayAlbumActivity.class;
                                    break;
                                case RADIO:
                                    activityClass = RadioActivity.class;
                                    break;
                                default:
                                    activityClass = HomePage.class;
                                    break;
                            }
                        }
                        NavigationService.getInstance().navigateTo(MainPage.this, activityClass, argument, MainPage.this, true);
                    } else {
                        // no deep link: show the home page
                        loadFragment(Config.MainPage.HOME);
                    }
                })
                .addOnFailureListener(this, e -> Log.e(TAG, "inside onFailure for getDynamicLink"));

    }

    public HomeViewModel getHomeViewModel() {
        return mHomeViewModel;
    }

    //show Error dialog
    void showError(String errorMessage) {

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Attention!")
                .setCancelable(false)
                .setMessage(errorMessage)
                .setPositiveButton("Ok", (dialog1, which) -> dialog1.dismiss()).create();

        // The button colour is set in the show listener because AlertDialog returns its buttons
        // only once the dialog is shown.
        dialog.setOnShowListener(dialog12 -> {

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        });
        dialog.show();
    }


    //open tarot single card page
    private void loadTarotCardPage(Bundle bundle) {

        // Forwards the intent extras unchanged, so cardIndex and module reach TarotSingleCardView.
        NavigationService.getInstance().navigateTo(MainPage.this, TarotSingleCardView.class, bundle, MainPage.this);

    }


    //Handle Progressbar
    private void handleProgressBar(boolean isLoading) {

        // Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if (isLoading) {
            mProgressBarLayout.setVisibility(View.VISIBLE);}
        else mProgressBarLayout.setVisibility(View.GONE);

    }



    /**
     * checking of app links
     */
    public void handleAppLinks() {

        // Reads the intent's data URI directly, without Firebase, and matches the last path
        // segment exactly. Example: a URI ending in "osho-tv" opens OshoTvHomeActivity, while an
        // unknown segment relaunches MainPage. A null URI or a null segment shows the home
        // fragment.
        Uri deepLink = getIntent().getData();

        if (null != deepLink) {

            String pathSegment = deepLink.getLastPathSegment();

            if (null != pathSegment) {

                switch (pathSegment) {
                    case "transformation":
                        // The transformation and zen decks do not navigate immediately;
                        // loadTarotCards loads the cards first.
                        loadTarotCards(Config.TarotApp.TRANSFORMATION);
                        break;
                    case "zen":
                        loadTarotCards(Config.TarotApp.ZEN);
                        break;
                    case "imeditate":
                        navigateToClass(ImeditateActivity.class);
                        break;
                    case "osho-play":
                        navigateToClass(OshoPlayActivity.class);
                        break;
                    case "osho-tv":
                        navigateToClass(OshoTvHomeActivity.class);
                        break;
                    case "osho-radio":
                        navigateToClass(RadioActivity.class);
                        break;
                    default:
                        navigateToClass(MainPage.class);
                        break;
                }

            } else { // empty deep link
                loadFragment(Config.MainPage.HOME);
            }

        } else {
            //if no deeplink call from link then launch app normally
            loadFragment(Config.MainPage.HOME);
        }

    }

    /**
     * Will redirect use to respective activity page
     * @param classTobeNavigated activity to open
     */
    private void navigateToClass(Class<?> classTobeNavigated){

        // Passes a null bundle, so the target activity gets no extras from here.
        NavigationService.getInstance().navigateTo(MainPage.this, classTobeNavigated, null, MainPage.this, true);
    }


    /**
     * When click on transformation and Zen icon from applinks
     * loads the cards and opens the tarot home page
     */
    public void loadTarotCards(Config.TarotApp tarotApp) {

        // Each call observes the new LiveData returned by loadAllCards for the lifetime of this
        // activity. True opens TarotHomePage with an empty bundle. False shows an attention dialog
        // whose button finishes this activity.
        final Class<?> pageToBeOpened = TarotHomePage.class;

        LiveData<Boolean> isCardLoadingStatus = mHomeViewModel.loadAllCards(true, tarotApp);

        isCardLoadingStatus.observe(MainPage.this, success -> {

            if (success) {

                NavigationService.getInstance()
                        .navigateTo(MainPage.this, pageToBeOpened,
                                new Bundle(), MainPage.this, false);

            } else {

                MessageUtil.getInstance(MainPage.this)
                        .showAttentionMessages(getString(R.string.error_something_went_wrong), new MessageUtil.DialogListner() {
                            @Override
                            public void onclick() {
                                finish();
                            }
                        });
            }
        });
    }

}
