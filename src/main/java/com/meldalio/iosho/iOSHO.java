/*
 * Serves as the process-wide application object and the shared store for app-wide state. onCreate
 * publishes this object through a static instance, builds one PlaylistManager, opens two private
 * preference files, records device and app details, fetches database DAOs, resets the gift-code
 * flag, wires billing and analytics, and starts Clarity when a user id is stored. Most other
 * methods are thin readers and writers over those preference files. "iOSHO" holds user,
 * subscription, language, notification and resume-playback data, and clearUserData wipes it.
 * "iOSHO_EXTERNAL" holds device details and update-prompt settings, and survives that wipe.
 * Callers reach everything through getInstance, so nothing here is usable before onCreate has run.
 */
package com.meldalio.iosho;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.an.deviceinfo.device.model.App;
import com.an.deviceinfo.device.model.Device;
import com.an.deviceinfo.device.model.Memory;
import com.devbrackets.android.playlistcore.data.PlaybackState;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;
import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.Analytics.FirebaseAnalyticsCommon;
import com.meldalio.iosho.common.auth.pages.AuthViewModel;
import com.meldalio.iosho.common.auth.services.AuthRepository;
import com.meldalio.iosho.common.auth.services.AuthService;
import com.meldalio.iosho.common.database.AppDatabase;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.database.LocalDataSource;
import com.meldalio.iosho.common.database.SubscriptionDatabase;
import com.meldalio.iosho.common.database.dao.CommunityDao;
import com.meldalio.iosho.common.database.dao.ImeditateDao;
import com.meldalio.iosho.common.database.dao.OshoPlayDao;
import com.meldalio.iosho.common.database.dao.RadioDao;
import com.meldalio.iosho.common.database.dao.SubscriptionPurchaseDao;
import com.meldalio.iosho.common.database.dao.TarotDao;
import com.meldalio.iosho.common.database.dao.TvUserDao;
import com.meldalio.iosho.common.deviceInfo.Model.DeviceInfo;
import com.meldalio.iosho.common.deviceInfo.Model.DeviceInformation;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.NavigationService;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.network.services.WebDataSource;
import com.meldalio.iosho.common.subscription.model.PurchaseReceipt;
import com.meldalio.iosho.common.subscription.services.BillingClientLifecycle;
import com.meldalio.iosho.common.subscription.services.DataRepository;
import com.meldalio.iosho.iMeditate.pages.ImeditateViewModel;
import com.meldalio.iosho.nothought.model.NotificationModel;
import com.meldalio.iosho.nothought.model.PlayerSync;
import com.meldalio.iosho.nothought.nothoughtPlayer.NothoughtService;
import com.meldalio.iosho.oshoplay.helpers.TinyDB;
import com.meldalio.iosho.oshoplay.helpers.player.PlaylistManager;
import com.meldalio.iosho.oshoplay.models.MediaItem;
import com.meldalio.iosho.oshoplay.services.OshoPlayService;
import com.meldalio.iosho.tarot.services.TarotDataService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Android creates this object once per process, before any activity or service starts; the static
 * instance lets code without a Context reach the shared fields and preferences.
 */
public class iOSHO extends Application  {
    /**
     * DAO handles are filled by createDbInstance during onCreate and stay null until then.
     */
    private  CommunityDao communityDao;
    private  TvUserDao tvUserDao;
    private  RadioDao radioDao;
    private  OshoPlayDao oshoPlayDao;

    /**
     * Static and never persisted, so the value from setTarotAppName is shared by every caller,
     * starts as null and is lost when the process ends.
     */
    private static Config.TarotApp TAROT_APP_NAME;

    /**
     * Static and created once in onCreate, so every caller of getPlaylistManager works with the
     * same queue and playback state.
     */
    private static PlaylistManager playlistManager;

    /**
     * The "iOSHO" preference file: user identity, subscription, gift code, language, notification
     * and playback-resume values. clearUserData empties this whole file.
     */
    private SharedPreferences sharedPref;
    /**
     * The "iOSHO_EXTERNAL" preference file: device and app details plus update-prompt settings.
     * clearUserData does not touch it, so these values outlive a sign-out.
     */
    private SharedPreferences mPref;

    /**
     * Assigned as the first step of onCreate; getInstance returns null before that.
     */
    private static iOSHO instance;
    /**
     * Kept only in memory, so it is false again after every process start.
     */
    private boolean isHLSEnabled = false;
    private  TarotDao tarotDao;
    private  SubscriptionPurchaseDao subscriptionPurchaseDao;
    private BillingClientLifecycle billingClientLifecycle;
    /**
     * In-memory marker of the active section, starting at "home"; it is not written to
     * preferences.
     */
    private String currentModule = "home";
    private  TinyDB tinydb;
    /**
     * Public field that isFromSetting and setFromSetting also read and write, so both access paths
     * share one value.
     */
    public boolean isFromSetting = false;
    private  NotificationModel notificationModel;


    private  PlayerSync playerSync;



    private  NothoughtService mediaPlayerNothought;
    public String getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(String currentModule) {
        this.currentModule = currentModule;
    }
    private  ImeditateDao imeditateDao;
    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    /**
     * Held in memory only and null until setFcm_token is called in the current process.
     */
    private String fcm_token;
    public boolean isFromSetting() {
        return isFromSetting;
    }

    public void setFromSetting(boolean fromSetting) {
        isFromSetting = fromSetting;
    }

    /**
     * In-memory id, null until setDeviceId is called; it is separate from the device details
     * written to mPref.
     */
    private String deviceId;

    public String getDeviceIdLocal() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    private FirebaseAnalyticsCommon firebaseAnalyticsCommon;
    public static iOSHO getInstance() {
        return instance;
    }

    /**
     * Kept in memory only, so it is lost when the process ends, and clearUserData does not reset
     * it.
     */
    private String tempResetEmail;

    public String getTempResetEmail() {
        return tempResetEmail;
    }

    public void setTempResetEmail(String tempForgotEmail) {
        this.tempResetEmail = tempForgotEmail;
    }

    public boolean isValidSubscription() {
        // Returns false when the flag was never written or after clearUserData emptied the file.
        return sharedPref.getBoolean("validSubscription", false);
    }

    public void setValidSubscription(boolean validSubscription) {
      // commit writes synchronously, so the value is on disk before this method returns.
      SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("validSubscription", validSubscription);
        editor.commit();
    }

    /**
     * Order matters: instance is published first, then preferences are opened, because the steps
     * after them write preferences and reach this object through getInstance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // setUpBillingClient calls iOSHO.getInstance, so this assignment must precede it or that
        // call would get null.
        instance = this;
        playlistManager = new PlaylistManager(this); // Create a single, shared PlaylistManager
        // Must precede setDeviceAndAppInfo and every preference accessor; without it sharedPref
        // and mPref are null and those calls fail.
        initialiseSharedPreference();
        // Runs on every start, so a new app version or OS update shows up in mPref at the next
        // launch.
        setDeviceAndAppInfo();

        // TinyDB is needed by the resume-playback helpers, which return their empty defaults while
        // it is null.
        tinydb = new TinyDB(this);

        /* DB Instances */
        createDbInstance();

        // Logs the on-disk path of the "iosho_db" database at verbose level; state is not changed.
        Log.v("iOSHO App",this.getDatabasePath("iosho_db").getAbsolutePath());

        // Resetting here makes the gift-code applied flag last for one run of the process only,
        // while GiftCode and GiftCodeShowStatus persist across runs.
        if (sharedPref != null) {
            /* Reset the gift code applied variable */
            setIsGiftCodeApplied(false);

        }

        // Billing starts before analytics and Clarity so purchase results begin updating the
        // stored receipt as early as possible.
        setUpBillingClient();
        // getFirebaseAnalyticsObject returns null to anything that asks before this line has run.
        firebaseAnalyticsCommon = new FirebaseAnalyticsCommon(this);
        firebaseAnalyticsCommon.setUserDetails();
        firebaseAnalyticsCommon.getToken(getBaseContext());
        // Crash collection is switched on at every start, whatever its earlier setting.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Runs last because it reads the stored user id, which is already available once
        // preferences are open.
        ClarityMicrosoft();
    }





    /**
     * Starts Clarity only when a non-empty user id is stored, passing that id as the session user.
     * Any exception is swallowed so a setup failure never stops onCreate. A user who signs in
     * later gets no Clarity session until the next process start.
     */
    private void ClarityMicrosoft() {
        try {
            if (Utils.validStr(getUserId_2())) {
                ClarityConfig clarityConfig = new ClarityConfig(
                        "YOUR_CLARITY_PROJECT_ID",
                        getUserId_2(),
                        LogLevel.None,
                        false,
                        true,
                        Collections.singletonList("*"),
                        ApplicationFramework.Native,
                        Collections.emptyList(),
                        Collections.emptyList(),
                        false,
                        null
                );

// Initialize Clarity
                Clarity.initialize(
                        getApplicationContext(),
                        clarityConfig
                );
            }
        }catch(Exception ignored){}

    }

    public FirebaseAnalyticsCommon getFirebaseAnalyticsObject(){
        return firebaseAnalyticsCommon;
    }

    public void setUpBillingClient() {
        // The billing client comes from BillingClientLifecycle.getInstance through this object,
        // which is why instance must be set before this method runs.
        billingClientLifecycle = iOSHO.getInstance().getBillingClientLifecycle();
        // Registering with the process lifecycle lets the billing client follow the app's
        // foreground and background changes rather than any single screen's.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(billingClientLifecycle);
        billingClientLifecycle.queryPurchases();
        // observeForever has no lifecycle owner, so this observer stays attached for the life of
        // the process. Each emission overwrites the stored receipt.
        billingClientLifecycle.purchaseResult.observeForever(purchases -> {
            if (purchases != null) {
                if (purchases != null && purchases.size() > 0) {
                    // Only the first purchase and its first product are kept. A list whose first
                    // purchase has token "t1" for product "p" saves a receipt with "t1", "p" and
                    // the current time.
                    updatePurchaseReceipt(purchases.get(0).getPurchaseToken(), purchases.get(0).getProducts().get(0));
                } else {
                    // A null or empty result saves a receipt with empty token and id, so the
                    // stored receipt always reflects the latest query, even when no purchase
                    // remains.
                    updatePurchaseReceipt("", "");
                }
            } else {
                updatePurchaseReceipt("", "");
            }
        });
    }

    public void updatePurchaseReceipt(String token, String id) {
        PurchaseReceipt purchaseReceipt = new PurchaseReceipt();
        purchaseReceipt.setPurchaseToken(token);
        purchaseReceipt.setSubscriptionId(id);
        // Stamps the receipt with the current epoch milliseconds, so a reader can tell how old the
        // saved result is.
        purchaseReceipt.setQueryTime(System.currentTimeMillis());
        savePurchaseReceipt(purchaseReceipt);
    }

    /* Intialise shared paref */
    private void initialiseSharedPreference() {
        // MODE_PRIVATE keeps both files readable by this app only. sharedPref and mPref are
        // separate files, so clearing one leaves the other intact.
        sharedPref = this.getSharedPreferences(
                "iOSHO", Context.MODE_PRIVATE);
        mPref = this.getSharedPreferences(
                "iOSHO_EXTERNAL", Context.MODE_PRIVATE);
    }

    /* Create DB Instances */
    private void createDbInstance() {
        // Each DAO is taken from AppDatabase.getDatabase with the application context, so no DAO
        // holds on to an activity.
        communityDao = AppDatabase.getDatabase(this.getApplicationContext()).communityDao();
        tvUserDao = AppDatabase.getDatabase(this.getApplicationContext()).tvUserDao();
        radioDao = AppDatabase.getDatabase(this.getApplicationContext()).radioDao();
        oshoPlayDao = AppDatabase.getDatabase(this.getApplicationContext()).oshoPlayDao();
        tarotDao = AppDatabase.getDatabase(this.getApplicationContext()).tarotDao();
        subscriptionPurchaseDao = AppDatabase.getDatabase(this.getApplicationContext()).subscriptionPurchaseDao();
        imeditateDao = AppDatabase.getDatabase(this.getApplicationContext()).imeditateDao();
    }

    public CommunityDao getCommunityDao(){
        return communityDao;
    }

    public TvUserDao getTvUserDao(){
        return tvUserDao;
    }

    public RadioDao getRadioDao(){
        return radioDao;
    }

    public OshoPlayDao getOshoPlayDao() {
        return this.oshoPlayDao;
    }

    public ImeditateDao getImeditateDao() {
        return this.imeditateDao;
    }

    public TarotDao getTarotDao() {
        return this.tarotDao;
    }

    public SubscriptionPurchaseDao getSubscriptionPurchaseDao() {
        return this.subscriptionPurchaseDao;
    }

    /**
     * Writes the language under "PLAY_LANG", the key both getOshoPlaySelectedLang and
     * getOshoPlayLan read.
     */
    public void setLanguage(String language) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("PLAY_LANG", language);
        editor.commit();

    }

    public String getOshoPlaySelectedLang() {

        String selectedLang = sharedPref.getString("PLAY_LANG", "");
        // Treats an unset or empty value as "ENGLISH", so callers never receive an empty language
        // name.
        if (selectedLang.isEmpty()) {
            selectedLang = "ENGLISH";
        }

        return selectedLang;
    }

    public String getOshoPlayLan() {

        String selectedLang = sharedPref.getString("PLAY_LANG", "");
        String lan = "";
        // An unset or empty language gives the code "en" without calling Utils. Any stored name is
        // mapped by Utils.getOshoPlayLan, and that result is returned unchanged.
        if (selectedLang.isEmpty()) {
            lan = "en";
        } else {
            lan = Utils.getOshoPlayLan(selectedLang);
        }
        return lan;
    }

    public PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    /**
     * Writes the static field, so the change is visible to every caller at once and is not saved.
     */
    public void setTarotAppName(Config.TarotApp name){
        TAROT_APP_NAME = name;
    }

    public Config.TarotApp getTarotAppName(){
        return TAROT_APP_NAME;
    }

    /* Set & get download id's  for osho play*/
    public void setDownloadedId(Set<String> downloadId) {
        // Stores the whole set under "talkIds", replacing any earlier set.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putStringSet("talkIds",downloadId);
        editor.commit();
    }

    public Set<String> getDownloadedId() {
        // Returns null, not an empty set, when no ids were ever stored or after clearUserData, so
        // callers must check for null.
        return sharedPref.getStringSet("talkIds",null);
    }

    /* user id */
    public void setUserId(String userId) {
        // getUserId_2 returns "" when no id is stored. That empty value turns off the Clarity
        // start and every TinyDB playback helper in this class.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userId",userId);
        editor.commit();
    }
    public String getUserId_2() {
        return sharedPref.getString("userId","");
    }

    /* osho play user id */
    public void setOshoPlayUserId(String userId) {
        // Kept apart from userId; getDeviceInformation copies this value, not userId, into its
        // userId field.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("oshoPlayUserId",userId);
        editor.commit();
    }
    public String getOshoPlayUserId() {
        return sharedPref.getString("oshoPlayUserId","");
    }

    /* user name */
    public void setUserName(String firstName) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("firstName", firstName);
        editor.commit();
    }
    public String getUserName() {
        return sharedPref.getString("firstName","");
    }

    /* user token */
    public void setUserToken(String token) {
        // Returns "" when no token is stored; clearUserData removes it with the rest of the file.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", token);
        editor.commit();
    }
    public String getUserToken() {
        return sharedPref.getString("token","");
    }

    /* user email */
    public void setUserEmail(String email) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("email", email);
        editor.commit();
    }
    public String getUserEmail() {
        return sharedPref.getString("email","");
    }

    public void setUserInstall(boolean isAppInstalled) {
        // Defaults to false when the flag was never written or the file was cleared.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("install", isAppInstalled);
        editor.commit();
    }

    public boolean getUserInstall() {
        return sharedPref.getBoolean("install", false);
    }

    public SubscriptionDatabase getDatabase() {
        // Delegates to SubscriptionDatabase.getInstance on each call; this class keeps no field
        // for it.
        return SubscriptionDatabase.getInstance(this);
    }

    public LocalDataSource getLocalDataSource() {
        // Combines the shared executors with the subscription database each time it is called.
        AppExecutors appExecutors = AppExecutors.getInstance();
        return LocalDataSource.getInstance(appExecutors, getDatabase());
    }

    public WebDataSource getWebDataSource() {
        // Built each call from AppExecutors and ServerFunctionsImpl instances; nothing is cached
        // here.
        return WebDataSource.getInstance(AppExecutors.getInstance(), ServerFunctionsImpl.getInstance());
    }

    public DataRepository getRepository() {
        // Composes the local source, the web source and the billing client. Each call asks every
        // getInstance again, so none of them is stored in this class.
        return DataRepository.getInstance(getLocalDataSource(), getWebDataSource(), getBillingClientLifecycle());
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        // Uses this application object as the context for the billing client.
        return BillingClientLifecycle.getInstance(this);
    }

    public void clearUserData() {
        // Alarm cancellation and tarot preference clearing sit inside a try, so a failure there
        // still lets the preference wipe and auth reset below run.
        try {
            Utils.cancelAlarm();
            AlarmUtils alarmUtils = new AlarmUtils();
            alarmUtils.cancelAlarmTarot(Config.App.ZT);
            alarmUtils.cancelAlarmTarot(Config.App.TT);
            TarotDataService.getInstance().clearPrefData(this);
        }catch (Exception e) {}

        SharedPreferences.Editor editor = sharedPref.edit();
        // clear then apply removes every "iOSHO" key at once and writes to disk in the background.
        // User id, token, receipt and subscription flag all go, while "iOSHO_EXTERNAL" stays.
        editor.clear();
        editor.apply();
        // Runs after the wipe. TinyDB entries keyed by the old user id are left in place but can
        // no longer be reached, because getUserId_2 now returns "".
        AuthRepository.getInstance().clearInstance();
        AuthService.getInstance().clearInstance();
    }

    /* Set HLS enable */
    public void setHlsEnabled(boolean status) {
        // In-memory only; the value is lost when the process ends.
        isHLSEnabled = status;
    }

    public boolean isHLSEnabled() {
        return isHLSEnabled;
    }

    /* Gift code applied status */
    public void setIsGiftCodeApplied(boolean status) {
        // Reset to false in every onCreate, so a true value lasts only until the next process
        // start.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isGiftCodeApplied", status);
        editor.commit();
    }

    /* Gift code applied status */
    public boolean getIsGiftCodeApplied() {
        // Returns false when unset, which is also the value onCreate writes.
        return sharedPref.getBoolean("isGiftCodeApplied", false);
    }

    /* Gift code */
    public void setGiftCode(String giftCode) {
        // Persists across process starts, unlike the applied flag; only clearUserData removes it.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("GiftCode", giftCode);
        editor.commit();
    }
    /* Free flag */
    public  String getFree() {
        // Stored as a string, not a boolean; "" is returned when nothing was saved.
        return sharedPref.getString("isfree", "");
    }

    public void setFree(String isFree)
    {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("isfree", isFree);
        editor.commit();
    }
    /* Gift code */
    public String getGiftCode() {
        return sharedPref.getString("GiftCode", "");
    }

    /* Gift code show status */
    public void setGiftCodeShowStatus(boolean status) {
        // Defaults to false when unset or after the file is cleared.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("GiftCodeShowStatus", status);
        editor.commit();
    }

    /* Gift code show status */
    public boolean getGiftCodeShowStatus() {
        return sharedPref.getBoolean("GiftCodeShowStatus", false);
    }

    /* Set & get last index for zen notifications */
    public void setZenNotificationLastIndex(int zenNotificationLastPlayedPostion) {
        // apply writes asynchronously; getZenNotificationLastIndex returns -1 while no index is
        // stored.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("ZenNotificationLastIndex",zenNotificationLastPlayedPostion);
        editor.apply();
    }

    public int getZenNotificationLastIndex() {
        return sharedPref.getInt("ZenNotificationLastIndex",-1);
    }

    /* Set & get last index for trans notifications */
    public void setTransNotificationLastIndex(int transNotificationLastPlayedPostion) {
        // Same scheme as the zen index: written with apply, and read as -1 when absent.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("TransNotificationLastIndex",transNotificationLastPlayedPostion);
        editor.apply();
    }

    public int getTransNotificationLastIndex() {
        return sharedPref.getInt("TransNotificationLastIndex",-1);
    }

    public void setRemindUpdateLater(boolean remindLater) {
        // Stored in mPref so this choice survives clearUserData.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("RemindUpdateLater", remindLater);
        editor.commit();
    }

    public boolean getRemindUpdateLater() {
        return mPref.getBoolean("RemindUpdateLater", false);
    }

    public void setRemindUpdateTime() {
        // Saves whatever Utils.getNextRemindTime returns at the moment of the call;
        // getRemindUpdateTime reads 0 until this has run once.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong("RemindUpdateTime", Utils.getNextRemindTime());
        editor.commit();
    }

    public long getRemindUpdateTime() {
        return mPref.getLong("RemindUpdateTime", 0);
    }

    public void setDontShowUpdate (boolean dontShow) {
        // Kept in mPref so a user's choice not to see update prompts outlives a sign-out.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("DontShowUpdate", dontShow);
        editor.commit();
    }

    public boolean getDontShowUpdate() {
        return mPref.getBoolean("DontShowUpdate", false);
    }

    public void setPlayStoreAPPVersion(int version) {
        // Defaults to 0 when no version has been stored.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("PlayStoreAPPVersion", version);
        editor.commit();
    }

    public int getPlayStoreAPPVersion() {
        return mPref.getInt("PlayStoreAPPVersion", 0);
    }

    public void setLastTrackPlayedInOshoplay(MediaItem item, int itempostion,String categotryName,String albumId) {
        // Does nothing when TinyDB is missing or no user id is stored. Keys get the user id as a
        // suffix: user "42" writes "mediaItem42" and "mediaItemposition42", so each user's resume
        // point is kept apart.
        if (tinydb !=null && Utils.validStr(iOSHO.getInstance().getUserId_2())) {

            tinydb.putObject("mediaItem" +iOSHO.getInstance().getUserId_2(),item);
            tinydb.putInt("mediaItemposition"+iOSHO.getInstance().getUserId_2(),itempostion);
        }
    }
    public MediaItem getLastTrackPlayedInOshoplay() {
        // Returns null when TinyDB is missing or no user is stored, otherwise whatever TinyDB
        // holds under that user's key.
        if (tinydb !=null && Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            return tinydb.getObject("mediaItem"+iOSHO.getInstance().getUserId_2(), MediaItem.class);
        }
        return null;

    }




    public int getLastTrackPlayedInOshoplayPosition() {
        // Returns -1 without a user id or TinyDB; with both present it returns TinyDB's value for
        // the user's key.
        if (tinydb !=null && Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            return tinydb.getInt("mediaItemposition"+iOSHO.getInstance().getUserId_2());
        }
        return -1;
    }

    public boolean getFirstTime() {
        // Returns false without a user id or TinyDB, otherwise the stored flag under "vFirstTime"
        // plus the user id.
        if (tinydb !=null && Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            return tinydb.getBoolean("vFirstTime"+iOSHO.getInstance().getUserId_2());
        }
        return false;
    }
    public void setFirstTime() {
        // Only ever writes true; nothing in this class sets the flag back to false.
        if (tinydb !=null && Utils.validStr(iOSHO.getInstance().getUserId_2())) {
            tinydb.putBoolean("vFirstTime"+iOSHO.getInstance().getUserId_2(),true);
        }
    }

    public void setTrackPlaybackInFirebase(boolean isPause) {
          PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        // Reports only while a current item and progress exist and the state is PLAYING, so a
        // paused or stopped player sends nothing.
        if (playlistManager != null && playlistManager.getCurrentItem() != null && playlistManager.getCurrentProgress() != null &&
                playlistManager.getCurrentPlaybackState().equals(PlaybackState.PLAYING)) {

            if ( playlistManager.getCurrentItem().getTalk() != null) {
                if (playlistManager.getCurrentItem().getTalk().getTalk() != null) {
                    // Sends the talk id with the current position converted to seconds by
                    // Utils.getDurationInSeconds.
                    OshoPlayService.getInstance().setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), Utils.getDurationInSeconds(playlistManager.getCurrentProgress().getPosition()));
                    // The pause-from-UI flag is set only when a report was sent; if any guard
                    // fails, the flag keeps its previous value.
                    playlistManager.setPauseFromui(isPause);

                }
            }
        }
    }
    public void setTrackPlaybackInFirebaseWhenDestroy(boolean isWantStop) {
        PlaylistManager playlistManager = iOSHO.getInstance().getPlaylistManager();
        // Records the position first, before any stop, so the reported position reflects playback
        // at the moment of the call.
        if (playlistManager != null && playlistManager.getCurrentItem() != null && playlistManager.getCurrentProgress() != null &&
                playlistManager.getCurrentPlaybackState().equals(PlaybackState.PLAYING)) {

            if ( playlistManager.getCurrentItem().getTalk() != null) {
                if (playlistManager.getCurrentItem().getTalk().getTalk() != null) {
                    OshoPlayService.getInstance().setTrackDetails(playlistManager.getCurrentItem().getTalk().getTalk().getId(), Utils.getDurationInSeconds(playlistManager.getCurrentProgress().getPosition()));
                 }
            }
        }
        // The stop runs whenever an item exists and isWantStop is true, even when the player was
        // not PLAYING and nothing was reported.
        if (playlistManager != null && playlistManager.getCurrentItem() != null){
            if (isWantStop) {
                playlistManager.invokeStop();
            }
        }
    }

    public void savePurchaseReceipt(PurchaseReceipt receipt) {
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        // Gson turns the receipt into JSON stored as one string, so the whole receipt is replaced
        // on each save.
        String json = gson.toJson(receipt);
        editor.putString("purchaseReceipt", json);
        editor.commit();
    }

    public PurchaseReceipt getPurchaseReceipt() {
        Gson gson = new Gson();
        // With nothing stored the JSON is "", for which Gson returns null. Any parse exception is
        // caught and also yields null, so callers must check for null.
        String json = sharedPref.getString("purchaseReceipt", "");
        try {
            PurchaseReceipt purchaseReceipt = gson.fromJson(json, PurchaseReceipt.class);
            return purchaseReceipt;
        } catch (Exception e) {}
        return null;
    }


    public void setDeviceAndAppInfo() {
        // Every value is written into mPref in one commit, so a reader sees either all the old
        // details or all the new ones.
        SharedPreferences.Editor editor = mPref.edit();

        Device device = new Device(this);
        App app = new App(this);
        Memory memory = new Memory(this);

        // Each string is checked with Utils.validStr and replaced with "" when it fails, so no
        // null is stored.
        editor.putString("X-APP-VERSION", Utils.validStr(app.getAppVersionName())?app.getAppVersionName():"");
        // Numeric values go through String.valueOf, so the getters can return every field as a
        // string.
        editor.putString("X-APP-VERSION-CODE", String.valueOf(app.getAppVersionCode()));

        editor.putString("X-DEVICE-MANUFACTURER", Utils.validStr(device.getManufacturer())?device.getManufacturer():"");
        editor.putString("X-DEVICE-MODEL", Utils.validStr(device.getModel())?device.getModel():"");
        editor.putString("X-DEVICE-BUILD-VERSION", Utils.validStr(device.getReleaseBuildVersion())?device.getReleaseBuildVersion():"");
        editor.putString("X-DEVICE-PRODUCT", Utils.validStr(device.getProduct())?device.getProduct():"");
        editor.putString("X-DEVICE", Utils.validStr(device.getDevice())?device.getDevice():"");
        editor.putString("X-DEVICE-DISPLY-VERSION", Utils.validStr(device.getDisplayVersion())?device.getDisplayVersion():"");
        editor.putString("X-DEVICE-OS-VERSION", Utils.validStr(device.getOsVersion())?device.getOsVersion():"");
        editor.putString("X-DEVICE-SDK-VERSION", String.valueOf(device.getSdkVersion()));
        editor.putString("X-SCREEN-HEIGHT", String.valueOf(device.getScreenHeight()));
        editor.putString("X-SCREEN-WIDTH", String.valueOf(device.getScreenWidth()));

        editor.putString("X-DEVICE-RAM", String.valueOf(memory.getTotalRAM()));
        editor.putString("X-DEVICE-INTERNAL-MEMORY", String.valueOf(memory.getTotalInternalMemorySize()));
        editor.putString("X-DEVICE-AVAILABLE-MEMORY", String.valueOf(memory.getAvailableInternalMemorySize()));
        editor.putString("X-DEVICE-EXTERNAL-MEMORY", String.valueOf(memory.getTotalExternalMemorySize()));
        editor.putString("X-DEVICE-AVAILABLE-EXTERNAL-MEMORY", String.valueOf(memory.getAvailableExternalMemorySize()));

        // City, state, country code and carrier are always written empty; nothing in this class
        // fills them in.
        editor.putString("X-CITY", "");
        editor.putString("X-STATE", "");
        editor.putString("X-COUNTRY-CODE", "");

        // The phone type is fixed to "Android" whatever the device reports.
        editor.putString("X-PHONE-TYPE", "Android");
        editor.putString("X-PHONE-CARRIER", "");

        editor.commit();
    }

    public DeviceInfo getDeviceAndAppInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();

        // Reads the keys written by setDeviceAndAppInfo with "" as the default. onCreate writes
        // them first, so values are present once the app has started.
        deviceInfo.setX_APP_VERSION(mPref.getString("X-APP-VERSION", ""));
        deviceInfo.setX_APP_VERSION_CODE(mPref.getString("X-APP-VERSION-CODE", ""));

        deviceInfo.setX_DEVICE_MANUFACTURER(mPref.getString("X-DEVICE-MANUFACTURER", ""));
        deviceInfo.setX_DEVICE_MODEL(mPref.getString("X-DEVICE-MODEL", ""));
        deviceInfo.setX_DEVICE_BUILD_VERSION(mPref.getString("X-DEVICE-BUILD-VERSION", ""));
        deviceInfo.setX_DEVICE_PRODUCT(mPref.getString("X-DEVICE-PRODUCT", ""));
        deviceInfo.setX_DEVICE(mPref.getString("X-DEVICE", ""));
        deviceInfo.setX_DEVICE_DISPLY_VERSION(mPref.getString("X-DEVICE-DISPLY-VERSION", ""));
        deviceInfo.setX_DEVICE_OS_VERSION(mPref.getString("X-DEVICE-OS-VERSION", ""));
        deviceInfo.setX_DEVICE_SDK_VERSION(mPref.getString("X-DEVICE-SDK-VERSION", ""));
        deviceInfo.setX_SCREEN_HEIGHT(mPref.getString("X-SCREEN-HEIGHT", ""));
        deviceInfo.setX_SCREEN_WIDTH(mPref.getString("X-SCREEN-WIDTH", ""));

        deviceInfo.setX_DEVICE_RAM(mPref.getString("X-DEVICE-RAM", ""));
        deviceInfo.setX_DEVICE_INTERNAL_MEMORY(mPref.getString("X-DEVICE-INTERNAL-MEMORY", ""));
        deviceInfo.setX_DEVICE_AVAILABLE_MEMORY(mPref.getString("X-DEVICE-AVAILABLE-MEMORY", ""));
        deviceInfo.setX_DEVICE_EXTERNAL_MEMORY(mPref.getString("X-DEVICE-EXTERNAL-MEMORY", ""));
        deviceInfo.setX_DEVICE_AVAILABLE_EXTERNAL_MEMORY(mPref.getString("X-DEVICE-AVAILABLE-EXTERNAL-MEMORY", ""));

        deviceInfo.setX_CITY(mPref.getString("X-CITY", ""));
        deviceInfo.setX_STATE(mPref.getString("X-STATE", ""));
        deviceInfo.setX_COUNTRY_CODE(mPref.getString("X-COUNTRY-CODE", ""));

        deviceInfo.setX_PHONE_TYPE(mPref.getString("X-PHONE-TYPE", ""));
        deviceInfo.setX_PHONE_CARRIER(mPref.getString("X-PHONE-CARRIER", ""));

        return deviceInfo;
    }

    public DeviceInformation getDeviceInformation() {
        // Fills the public fields from the same mPref keys as getDeviceAndAppInfo and adds a user
        // id.
        DeviceInformation deviceInfo = new DeviceInformation();

        deviceInfo.appVersion = mPref.getString("X-APP-VERSION", "");
        deviceInfo.appVersionCode = mPref.getString("X-APP-VERSION-CODE", "");

        deviceInfo.deviceManufacturer = mPref.getString("X-DEVICE-MANUFACTURER", "");
        deviceInfo.deviceModel = mPref.getString("X-DEVICE-MODEL", "");
        deviceInfo.deviceBuildVersion = mPref.getString("X-DEVICE-BUILD-VERSION", "");
        deviceInfo.deviceProduct = mPref.getString("X-DEVICE-PRODUCT", "");
        deviceInfo.device = mPref.getString("X-DEVICE", "");
        deviceInfo.deviceDisplayVersion = mPref.getString("X-DEVICE-DISPLY-VERSION", "");
        deviceInfo.deviceOsVersion = mPref.getString("X-DEVICE-OS-VERSION", "");
        deviceInfo.deviceSdkVersion = mPref.getString("X-DEVICE-SDK-VERSION", "");
        deviceInfo.screenHeight = mPref.getString("X-SCREEN-HEIGHT", "");
        deviceInfo.screenWidth = mPref.getString("X-SCREEN-WIDTH", "");

        deviceInfo.deviceRam = mPref.getString("X-DEVICE-RAM", "");
        deviceInfo.deviceInternalMemory = mPref.getString("X-DEVICE-INTERNAL-MEMORY", "");
        deviceInfo.deviceAvailableMemory = mPref.getString("X-DEVICE-AVAILABLE-MEMORY", "");
        deviceInfo.deviceExternalMemory = mPref.getString("X-DEVICE-EXTERNAL-MEMORY", "");
        deviceInfo.deviceAvailableExternalMemory = mPref.getString("X-DEVICE-AVAILABLE-EXTERNAL-MEMORY", "");

        deviceInfo.city = mPref.getString("X-CITY", "");
        deviceInfo.state = mPref.getString("X-STATE", "");
        deviceInfo.countryCode = mPref.getString("X-COUNTRY-CODE", "");

        deviceInfo.phoneType = mPref.getString("X-PHONE-TYPE", "");
        deviceInfo.phoneCarrier = mPref.getString("X-PHONE-CARRIER", "");
        // Takes the OshoPlay user id, which is "" when never set or after clearUserData.
        deviceInfo.userId = getOshoPlayUserId();
        return deviceInfo;
    }

    /**
     * Kept in memory only; 0 until set.
     */
    private long meditateInroVideo = 0;

    public long getMeditateInroVideo() {
        return meditateInroVideo;
    }

    public void setMeditateInroVideo(long meditateInroVideo) {
        this.meditateInroVideo = meditateInroVideo;
    }
    /**
     * This reference lives in the application object, so it stays set across screens until
     * replaced or until the process ends.
     */
    private  AuthViewModel mViewModel;

    public AuthViewModel getmViewModel() {
        return mViewModel;
    }

    public void setmViewModel(AuthViewModel mViewModel) {
        this.mViewModel = mViewModel;
    }


    /**
     * In-memory reference that outlives any single screen until replaced.
     */
    private  ImeditateViewModel imeditateViewModel;

    public ImeditateViewModel getImeditateViewModel() {
        return imeditateViewModel;
    }

    public void setImeditateViewModel(ImeditateViewModel imeditateViewModel) {
        this.imeditateViewModel = imeditateViewModel;
    }



    public boolean isCountryIndia(){
        // Asks NavigationService on every call; the result is not cached here.
        boolean isCountryIndia = NavigationService.getInstance().checkCountryIsIndia(this);
        return isCountryIndia;
    }

    /**
     * In-memory only and null until setHostUrl is called in this process.
     */
    private String hostUrl;

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String url) {
        hostUrl = url;
    }

    /**
     * In-memory position, starting at 0 after each process start.
     */
    private int hummingSound = 0;

    public int getHummingSound() {
        return hummingSound;
    }

    public void setHummingSound(int soundPos) {
        hummingSound = soundPos;
    }


    /**
     * Returns the last object passed to setPlayerSync, or null if none was set in this process.
     */
    public PlayerSync getPlayerSync() {
        return playerSync;
    }

    public void setPlayerSync(PlayerSync playerSync) {
        this.playerSync = playerSync;
    }


    /**
     * Holds the service reference only in memory; null until setMediaPlayerNothought is called.
     */
    public NothoughtService getMediaPlayerNothought() {
        return mediaPlayerNothought;
    }

    public void setMediaPlayerNothought(NothoughtService mediaPlayerNothought) {
        this.mediaPlayerNothought = mediaPlayerNothought;
    }


    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    public void setNotificationModel(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
    }

    public void setNothoughtEnable(boolean enable) {
        // apply writes asynchronously; isNothoughtEnable reads false while nothing is stored.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("nothoughtNotification", enable);
        editor.apply();
    }
    public boolean isNothoughtEnable()
    {
        return sharedPref.getBoolean("nothoughtNotification",false);
    }

    public void setNothoughtTime(String time) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("nothoughtNotificationTime", time);
        editor.apply();
    }
    public String getNothoughtTime()
    {
        // Returns "08:00 AM" when no time has been stored, so callers always get a time string.
        return sharedPref.getString("nothoughtNotificationTime","08:00 AM");
    }



    /**
     * The day name is formatted in English and compared with English names. A
     * name that matches none of them, or any exception, yields nothoughtbg_a, the same image as
     * Sunday.
     */
    public int getNothoughtBackGround()
    {
        try {
            // Locale.ENGLISH makes the day name match the English literals below whatever the
            // device language; under French, for example, Tuesday would format as "mardi", match
            // nothing and fall back to nothoughtbg_a.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            // Calendar.getInstance uses the device's default time zone, so the image changes at
            // local midnight.
            String dayOfWeek = simpleDateFormat.format(Calendar.getInstance().getTime());
            if(dayOfWeek.equalsIgnoreCase("SUNDAY"))
            {
               return R.drawable.nothoughtbg_a;
            }
            else if (dayOfWeek.equalsIgnoreCase("MONDAY"))
            {
                return R.drawable.nothoughtbg_b;
            }
            else if (dayOfWeek.equalsIgnoreCase("TUESDAY")) {
                return R.drawable.nothoughtbg_c;

            } else if (dayOfWeek.equalsIgnoreCase("WEDNESDAY")) {
                return R.drawable.nothoughtbg_d;

            } else if (dayOfWeek.equalsIgnoreCase("THURSDAY")) {
                return R.drawable.nothoughtbg_e;

            } else if (dayOfWeek.equalsIgnoreCase("FRIDAY")) {
                return R.drawable.nothoughtbg_f;

            } else if (dayOfWeek.equalsIgnoreCase("SATURDAY")) {
                return R.drawable.nothoughtbg_g;

            }

        }catch (Exception ignored){
            return R.drawable.nothoughtbg_a;

        }
        return R.drawable.nothoughtbg_a;
    }
    public void setEveningMeatingPlayBack(int progress, int duration, String videoId) {
        // All four values are written in one commit, so progress, duration, video id and timestamp
        // are saved together.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("em_progress", progress);
        editor.putInt("em_duration", duration);
        editor.putString("em_videoId", videoId);
        // The timestamp uses a 24-hour clock in the default time zone; 3:05 pm is stored with the
        // time part "15:05:00", and any parser must use the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(new Date());
        editor.putString("em_storedTime", currentDateTime);
        editor.commit();
    }


    public void setImeditatePlayBack(long progress, long duration, String videoId) {
        // Same layout as the evening-meeting playback, but with long values under "meditate_"
        // keys, so the two resume points never overwrite each other.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("meditate_progress", progress);
        editor.putLong("meditate_duration", duration);
        editor.putString("meditate_videoId", videoId);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(new Date());
        editor.putString("meditate_storedTime", currentDateTime);
        editor.commit();
    }

    /**
     * Returns 0 when no progress has been stored or the file was cleared.
     */
    public int getEMPlayBackProgres()
    {
        return sharedPref.getInt("em_progress",0);

    }
    public int getEMPlayBackDuration()
    {
        return sharedPref.getInt("em_duration",0);
    }

    public String getEMPlayBackVideoId()
    {
        return sharedPref.getString("em_videoId","");

    }


    /**
     * Returns the timestamp string exactly as written, or "" when nothing was saved.
     */
    public String getEMSavedTime()
    {
        return sharedPref.getString("em_storedTime","");
    }


    /**
     * Returns 0 when nothing has been stored; the getters below return 0 or "" in that case.
     */
    public long getMeditatePlayBackProgres() {
        return sharedPref.getLong("meditate_progress",0);
    }

    public long getMeditatePlayBackDuration() {
        return sharedPref.getLong("meditate_duration",0);
    }

    public String getMeditatePlayBackVideoId() {
        return sharedPref.getString("meditate_videoId","");
    }

    public String getMeditateSavedTime() {
        return sharedPref.getString("meditate_storedTime","");
    }
}
