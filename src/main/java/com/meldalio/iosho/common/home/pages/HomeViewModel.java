/*
 * Backs the home screen by fronting several repository singletons and a NothoughtViewModel that it
 * creates itself. loadHomeData and loadAllCards set the shared isLoading flag, start a repository
 * request with a callback, and return a fresh LiveData that the callback fills with true or false
 * while clearing isLoading. The list getters hand back repository-owned LiveData unchanged.
 * Version-check results arrive through isForceUpdateNeeded and onNewUpdateAvailable, and the
 * update-prompt choices are read and written on the iOSHO application singleton. Thought and
 * notification calls are forwarded straight to the nested NothoughtViewModel.
 */
package com.meldalio.iosho.common.home.pages;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.forceupdate.services.ForceUpdateApiCallback;
import com.meldalio.iosho.common.forceupdate.services.ForceUpdateRepository;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.models.IMeditate;
import com.meldalio.iosho.common.home.models.OshoPlay;
import com.meldalio.iosho.common.home.models.OshoTv;
import com.meldalio.iosho.common.home.services.HomeRepository;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.model.NotificationResponse;
import com.meldalio.iosho.nothought.model.ThoughtResponse;
import com.meldalio.iosho.nothought.services.NothoughtViewModel;
import com.meldalio.iosho.oshoplay.services.OshoPlayRepository;
import com.meldalio.iosho.tarot.models.ListItem;
import com.meldalio.iosho.tarot.services.TarotCallBack;
import com.meldalio.iosho.tarot.services.TarotRepository;
import com.meldalio.iosho.tv.services.OshoTvRepository;

import java.util.List;

public class HomeViewModel extends ViewModel {

    private final HomeRepository homeRepository;
    private final OshoTvRepository tvRepository;
    private final TarotRepository repository;
    private final OshoPlayRepository playRepository;
    private final NothoughtViewModel nothoughtViewModel;
    private final ForceUpdateRepository forceUpdateRepository;
    /**
     * One flag shared by every load method, so when two loads overlap, whichever callback finishes
     * first sets it back to false.
     */
    private final MutableLiveData<Boolean> isLoading;
    private final MutableLiveData<Boolean> isForceUpdateNeeded;
    /**
     * Holds the newer version code reported by the update check; it stays unset when the app is
     * current or the check fails.
     */
    private final MutableLiveData<Integer> isNewUpdateAvailable;

    /**
     * The repositories come from getInstance, so their state is shared with every other user of
     * those singletons. NothoughtViewModel is built with new rather than through a
     * ViewModelProvider, so its lifetime follows this object.
     */
    public HomeViewModel() {

        homeRepository = HomeRepository.getInstance();
        tvRepository = OshoTvRepository.getInstance();
        repository = TarotRepository.getInstance();
        playRepository = OshoPlayRepository.getInstance();
        nothoughtViewModel = new NothoughtViewModel();
        forceUpdateRepository = ForceUpdateRepository.getInstance();
        isLoading = new MutableLiveData<>();
        isForceUpdateNeeded = new MutableLiveData<>();
        isNewUpdateAvailable = new MutableLiveData<>();
    }

    LiveData<Boolean> isLoading() {
        return isLoading;
    }

    LiveData<Boolean> isForceUpdateNeeded() {
        return isForceUpdateNeeded;
    }

    LiveData<Integer> onNewUpdateAvailable() {
        return isNewUpdateAvailable;
    }

    /**
     * Returns the repository's own LiveData instance, so every observer of the home lists shares
     * the same object.
     */
    LiveData<List<IMeditate>> getImediatateList() {
        return homeRepository.getImediatateList();
    }

    LiveData<List<OshoPlay>> getOshoPlayList() {
        return homeRepository.getOshoPlayList();
    }

    LiveData<List<OshoTv>> getOshoTvList() {
        return homeRepository.getOshoTvList();
    }

    /**
     * Reads from OshoTvRepository, whereas getOshoTvList reads from HomeRepository.
     */
    LiveData<List<OshoTv>> getOshoTvListFromApi() {
        return tvRepository.getOshoTvList();
    }

    /**
     * Each call returns a new LiveData, so a caller must observe the object returned by this call.
     * It receives true on success or false on error, and isLoading is cleared in both cases.
     * Because setValue is used, the repository callbacks must arrive on the main thread.
     */
    LiveData<Boolean> loadHomeData() {

        isLoading.setValue(true);

        MutableLiveData<Boolean> isDataLoaded = new MutableLiveData<>();

        homeRepository.getHomeDataFromFirebase(new HomeRepository.DataPopulated() {
            @Override
            public void success() {
                isDataLoaded.setValue(true);
                isLoading.setValue(false);
            }

            @Override
            public void error() {
                isDataLoaded.setValue(false);
                isLoading.setValue(false);
            }
        });

        return isDataLoaded;
    }

    LiveData<Boolean> loadOshoTvData() {

        isLoading.setValue(true);

        MutableLiveData<Boolean> isDataLoaded = new MutableLiveData<>();

        // The TV repository takes HomeRepository.DataPopulated as its callback type.
        tvRepository.loadHomeTvVideoList(new HomeRepository.DataPopulated() {
            @Override
            public void success() {

            }

            @Override
            public void error() {

            }
        });

        return isDataLoaded;
    }

    /**
     * Passes isSelected and the deck choice through to TarotRepository. The loaded card list is
     * not forwarded; only the outcome is reported, true on success and false on error.
     * MainPage.loadTarotCards, for example, calls this with true and the chosen deck and navigates
     * when it sees true.
     */
    public LiveData<Boolean> loadAllCards(boolean isSelected, Config.TarotApp tarotApp) {

        isLoading.setValue(true);

        final MutableLiveData<Boolean> isTarrotLoadingSuccess = new MutableLiveData<>();

        repository.getAllCardDetails(isSelected, tarotApp, new TarotCallBack() {
            @Override
            public void onSuccess(List<ListItem> allCards) {
                isLoading.setValue(false);
                isTarrotLoadingSuccess.setValue(true);
            }

            @Override
            public void onError() {
                isLoading.setValue(false);
                isTarrotLoadingSuccess.setValue(false);
            }
        });

        return isTarrotLoadingSuccess;
    }

    public void installTrack(String event, String deviceId, String pushNotificationId) {

        isLoading.setValue(true);

        playRepository.installTrack(event, deviceId, pushNotificationId);

        isLoading.setValue(false);
    }

    /**
     * Of the four callback outcomes, only two change state. Below the supported version sets
     * isForceUpdateNeeded to true, and below the latest version publishes the new version number.
     * Being current and an error only log, so observers see no change in those cases.
     */
    public void checkForceUpdateIsNeed() {
        forceUpdateRepository.getForceUpdateDetails(new ForceUpdateApiCallback.ForceUpdateCallback() {
            @Override
            public void isUnderSupportedVersion() {
                isForceUpdateNeeded.setValue(true);
                Log.d("FORCE UPDATE", "isUnderSupportedVersion");
            }

            @Override
            public void isUnderLatestVersion(int newVersion) {
                isNewUpdateAvailable.setValue(newVersion);
                Log.d("FORCE UPDATE", "isUnderLatestVersion");
            }

            @Override
            public void isLatestVersion() {
                // nothing to do, app is up to date
                Log.d("FORCE UPDATE", "isLatestVersion");
            }

            @Override
            public void onError(String errMsg) {
                Log.d("FORCE UPDATE", "On error: "+errMsg);
            }
        });
    }

    /**
     * Remind-later and don't-show are kept opposite. This method turns remind-later on, stamps the
     * reminder time and clears don't-show, while setDontShowUpdate does the reverse.
     */
    public void setRemindLater() {
        iOSHO.getInstance().setRemindUpdateLater(true);
        iOSHO.getInstance().setRemindUpdateTime();
        iOSHO.getInstance().setDontShowUpdate(false);
    }

    /**
     * Stores the dismissed version code so that checkPlaystoreHasNewVersion can tell a later
     * release apart from this one.
     */
    public void setDontShowUpdate(int latestVersionCode) {
        iOSHO.getInstance().setDontShowUpdate(true);
        iOSHO.getInstance().setPlayStoreAPPVersion(latestVersionCode);
        iOSHO.getInstance().setRemindUpdateLater(false);
    }

    public boolean getDontShowUpdateStatus() {
        return iOSHO.getInstance().getDontShowUpdate();
    }

    public boolean remindLaterStatus() {
        return iOSHO.getInstance().getRemindUpdateLater();
    }

    public boolean checkReminderTimeIsAfterCurrentTime() {
        return Utils.checkReminderTimeIsAfterCurrentTime();
    }

    /**
     * Uses a strict greater-than comparison. For example, with 42 stored, a reported 42 gives
     * false and a reported 43 gives true.
     */
    public boolean checkPlaystoreHasNewVersion(int latestVersionCode) {
        if (latestVersionCode > iOSHO.getInstance().getPlayStoreAPPVersion()) {
            return true;
        } else {
            return false;
        }
    }

    public void updateDeviceInformation(){
        playRepository.updateDeviceInformation();
    }

    /*     *********************************** Thought Methods ***********************************       */

    public void callTodayThought(){
        // The result, loading state, API error and timeout of this fetch arrive through the four
        // getTodayThought LiveData getters below.
        nothoughtViewModel.todayThought();
    }



    public LiveData<ThoughtResponse> getTodayThought(){
        return nothoughtViewModel.getThoughtData();
    }

    public LiveData<Boolean> getTodayThought_Loading(){
        return nothoughtViewModel.getThoughtLoading();
    }

    public LiveData<ApiError> getTodayThought_ApiError(){
        return nothoughtViewModel.getThoughtApiError();
    }

    public LiveData<Boolean> getTodayThought_Timeout(){
        return nothoughtViewModel.getThoughtTimeOut();
    }

    public void MakeFavorite(String thoughtId){
        nothoughtViewModel.MakeFavourite(thoughtId);
    }

    public void getNotificationTime(){
        nothoughtViewModel.getNotificationTime();
    }

    public LiveData<NotificationResponse> getNotificationRespose(){
        return nothoughtViewModel.getNotificationRespose();
    }

    public void DeleteFavorite(String thoughtId){
        nothoughtViewModel.DeleteFavourite(thoughtId);
    }

    /**
     * Passes the enabled flag and the time string through unchanged.
     */
    public void updateNotificationTime(boolean isEnabled, String time){
        nothoughtViewModel.updateNotificationTime(isEnabled, time);
    }
}
