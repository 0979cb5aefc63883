/*
 * Exposes the no-thought requests to the UI as LiveData. Each action method sets a loading flag
 * and calls the shared NothoughtRepository; its callback clears the flag and publishes the result
 * or error into the fields that the getters return. Today's thought has its own loading, timeout
 * and error streams. The favourite, favourite-list and notification requests all share isLoading,
 * and of those only getFavouriteList publishes errors, through apiError and a timeout LiveData it
 * creates per call. getThoughtTimeOut returns the LiveData created by the most recent
 * todayThought.
 */
package com.meldalio.iosho.nothought.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.nothought.model.CommonResponse;
import com.meldalio.iosho.nothought.model.FavouriteListResponse;
import com.meldalio.iosho.nothought.model.FavouriteResponse;
import com.meldalio.iosho.nothought.model.NotificationResponse;
import com.meldalio.iosho.nothought.model.ThoughtResponse;

public class NothoughtViewModel extends ViewModel {

    /**
     * Comes from the repository singleton, so every instance of this view model uses the same
     * repository object.
     */
    private NothoughtRepository nothoughtRepository = NothoughtRepository.getInstance();

    //loading
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Loading flag for todayThought only, kept apart from isLoading so other requests finishing do
     * not clear it.
     */
    private final MutableLiveData<Boolean> isLoading_thought = new MutableLiveData<>();

    //timeout error
    MutableLiveData<Boolean> onTimeout_thought;

    //the api error
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();
    /**
     * Receives non-timeout errors from todayThought; apiError serves getFavouriteList.
     */
    private final MutableLiveData<ApiError> apiError_thought = new MutableLiveData<>();
    private final MutableLiveData<ApiError> apiErrorVerify = new MutableLiveData<>();

    // response data
    final private MutableLiveData<ThoughtResponse> thoughtData = new MutableLiveData<>();
    final private MutableLiveData<FavouriteListResponse> favList = new MutableLiveData<>();
    final private MutableLiveData<NotificationResponse> notificationTimeData = new MutableLiveData<>();

    /**
     * Returns null until todayThought has run, and a different instance after each run, so callers
     * fetch it again after starting a request.
     */
    public LiveData<Boolean> getThoughtTimeOut() {
        return onTimeout_thought;
    }

    public LiveData<Boolean> getThoughtLoading() {
        return isLoading_thought;
    }

    public LiveData<ApiError> getThoughtApiError() {
        return apiError_thought;
    }

    /**
     * The loading flag is set synchronously, so observers see true before the request is even
     * enqueued.
     */
    public void todayThought(){
        isLoading_thought.setValue(true);
        // A fresh LiveData per call means a timeout from an earlier request is not replayed to
        // observers of the new one.
        onTimeout_thought = new MutableLiveData<>();

        nothoughtRepository.getTodayThought(new NoThoughtApiCallBack.NothoughtResponseCallback() {
            @Override
            public void onLoad(ThoughtResponse res) {
                isLoading_thought.postValue(false);
                thoughtData.setValue(res);
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading_thought.postValue(false);
                // Timeouts go only to the timeout stream; everything else is wrapped in an
                // ApiError. For example, a 401 becomes an ApiError of type UNAUTHORIZED_ERROR with
                // an empty message.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout_thought.postValue(true);
                }
                else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(errorMessage);
                    apiError_thought.postValue(apiError);
                }
            }
        });
    }


    /**
     * Shares isLoading with the other non-thought requests, so the first one to finish clears it
     * for all. A timeout is posted to the returned LiveData, other errors to apiError.
     */
    public LiveData<Boolean> getFavouriteList() {
        isLoading.setValue(true);
        // Created per call and returned, so only observers of this instance see a timeout from
        // this request.
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();


        nothoughtRepository.getFavorite(new NoThoughtApiCallBack.NothoughtFavList() {
            @Override
            public void onLoad(FavouriteListResponse res) {
                isLoading.postValue(false);
                favList.setValue(res);
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.postValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.postValue(true);
                }
                else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(errorMessage);
                    // Qualified with the outer class because the local variable apiError shadows
                    // the field here.
                    NothoughtViewModel.this.apiError.postValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    public LiveData<FavouriteListResponse> getFavouriteListData() {
        return favList;
    }

    public LiveData<ApiError> getApiError() {
        return apiError;
    }


    public LiveData<ThoughtResponse> getThoughtData() {
        return thoughtData;
    }


    /**
     * Requests adding noThoughtId as a favourite. Neither a result nor an error is published to a
     * LiveData; only isLoading changes.
     */
    public void MakeFavourite(String noThoughtId){
        isLoading.setValue(true);
        nothoughtRepository.makeFavorite(noThoughtId, new NoThoughtApiCallBack.MakeFavoriteCallback() {
            @Override
            public void onLoad(FavouriteResponse res) {

                isLoading.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.setValue(false);
            }
        });

    }


    /**
     * Same pattern as MakeFavourite, for removal. The favourite list is not reloaded here, so a
     * caller wanting fresh data calls getFavouriteList again.
     */
    public void DeleteFavourite(String noThoughtId){
        isLoading.setValue(true);
        nothoughtRepository.deleteFavorite(noThoughtId, new NoThoughtApiCallBack.MakeFavoriteCallback() {
            @Override
            public void onLoad(FavouriteResponse res) {
                isLoading.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.setValue(false);

            }
        });

    }


    /**
     * By the time onLoad publishes the response, the repository has already stored the matching
     * NotificationModel in iOSHO, including the default one for status 0.
     */
    public void getNotificationTime() {
        isLoading.setValue(true);
        nothoughtRepository.getNotificationTime(new NoThoughtApiCallBack.NotificationCallback() {
            @Override
            public void onLoad(NotificationResponse res) {
                isLoading.setValue(false);
                notificationTimeData.setValue(res);
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.setValue(false);
            }
        });

    }

    public LiveData<NotificationResponse> getNotificationRespose() {
        return notificationTimeData;
    }


    /**
     * Sends the new setting. On success the repository updates iOSHO's NotificationModel rather
     * than notificationTimeData, so observers of getNotificationRespose are not told about the
     * change.
     */
    public void updateNotificationTime(boolean  notificationFlag, String  datetime) {
        isLoading.setValue(true);
        nothoughtRepository.updateNotificationTime(notificationFlag,datetime,new NoThoughtApiCallBack.UpdateNotificationCallback() {

            @Override
            public void onLoad(CommonResponse res) {
                isLoading.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.setValue(false);

            }
        });

    }
}
