/*
 * Exposes radio data and request outcomes to the UI as LiveData and leaves the network and storage
 * work to the shared RadioRepository instance. Each request method turns on the shared loading
 * flag, calls the repository with a callback, and then routes the outcome. Timeouts go to a fresh
 * LiveData that is returned to that caller. Other errors go to long-lived error streams kept apart
 * by source: track list, null response, verify and auth. The request methods call setValue on the
 * loading flag, so they must run on the main thread.
 */
package com.meldalio.iosho.radio.pages;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.radio.models.RadioAuthResponse;
import com.meldalio.iosho.radio.models.RadioTrack;
import com.meldalio.iosho.radio.models.RadioVerifyResponse;
import com.meldalio.iosho.radio.services.RadioAPICallback;
import com.meldalio.iosho.radio.services.RadioRepository;

import java.util.List;

public class RadioViewModel extends ViewModel {

    private final RadioRepository repository;
    private final MutableLiveData<Boolean> isLoading;
    private final MutableLiveData<ApiError> apiError;

    private final MutableLiveData<ApiError> apiErrorVerify;

    /**
     * Set only when verification returns status 1, holding the token from the response data.
     */
    private final MutableLiveData<String> token;

    /**
     * Receives only track-list errors of type UNKNOWN_ERROR whose message is "nullresponse",
     * compared case-insensitively, so the UI can treat them apart from apiError.
     */
    private final MutableLiveData<ApiError> apiErrorNullResponse;

    private final MutableLiveData<RadioAuthResponse> radioAuthResponse;

    private final MutableLiveData<ApiError> apiErrorAuth;


    public RadioViewModel() {
        repository = RadioRepository.getInstance();
        isLoading = new MutableLiveData<>();
        apiError = new MutableLiveData<>();
        apiErrorVerify = new MutableLiveData<>();
        token = new MutableLiveData<>();
        apiErrorNullResponse = new MutableLiveData<>();
        radioAuthResponse = new MutableLiveData<>();
        apiErrorAuth = new MutableLiveData<>();
    }

    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    public LiveData<ApiError> onApiErrorNullResponse() {
        return apiErrorNullResponse;
    }

    public LiveData<ApiError> onApiErrorVerify() {
        return apiErrorVerify;
    }

    public LiveData<String> getToken() {
        return token;
    }

    public LiveData<RadioAuthResponse> getRadioAuthResponse() {
        return radioAuthResponse;
    }

    public LiveData<ApiError> onApiErrorAuth() {
        return apiErrorAuth;
    }

    /**
     * The returned LiveData becomes true only on a timeout, so callers observe it to react to a
     * timed-out list request. Other failures are posted to apiErrorNullResponse or apiError
     * instead.
     */
    LiveData<Boolean> getRadioTrackList() {
        isLoading.setValue(true);
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        repository.getRadioTrackList(new RadioAPICallback.RadioListCallback() {
            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.postValue(false);
                if(errorType.equals(Config.ErrorType.TIMEOUT_ERROR))
                    data.postValue(true);
                else if (errorType == Config.ErrorType.UNKNOWN_ERROR && errorMessage.equalsIgnoreCase("nullresponse")) {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(errorMessage);
                    apiErrorNullResponse.postValue(error);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(errorMessage);
                    apiError.postValue(error);
                }

            }
        });
        return data;
    }


    /**
     * On status 1 the token stream gets the response token. On status 0 an error carrying the
     * server message is posted, but only if Utils.validStr accepts that message. Any other status
     * changes nothing apart from the loading flag. The returned LiveData fires true only on a
     * timeout.
     */
    LiveData<Boolean> verifyRadio() {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.verifyRadio(new RadioAPICallback.RadioVerifyCallback() {
            @Override
            public void onLoad(RadioVerifyResponse verifyResponse) {
                isLoading.postValue(false);
                if (verifyResponse.getStatus() == 1) {
                    // setValue, unlike the posts around it, needs this callback to arrive on the
                    // main thread.
                    token.setValue(verifyResponse.getData().getToken());
                } else if (verifyResponse.getStatus() == 0) {
                    if ((Utils.validStr(verifyResponse.getMessage()))) {
                        ApiError error = new ApiError();
                        error.setMessage(verifyResponse.getMessage());
                        apiErrorVerify.postValue(error);
                    }
                }
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.postValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.postValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(errorMessage);
                    apiError.postValue(error);
                }
            }
        });
        return onTimeout;
    }


    /**
     * Returns the repository's own LiveData, so observers receive its updates directly.
     */
    LiveData<List<RadioTrack>> loadRadioTrackList() {
        isLoading.setValue(true);
        return repository.loadRadioTrackList();
    }

    LiveData<List<RadioTrack>> loadFavoriteRadioTrackList() {
        return repository.getFavoriteRadioTrackList();
    }

    /**
     * Both favorite methods go through toggleFavorite with an explicit flag: true adds the track
     * and false removes it.
     */
    void addToFavorites(RadioTrack track) {
        repository.toggleFavorite(track, true);
    }

    void deleteFromFavorites(RadioTrack track) {
        repository.toggleFavorite(track, false);
    }

    LiveData<Boolean> getLoadingStatus() {
        return isLoading;
    }


    /**
     * Authenticates with the given token. Successful responses are posted unfiltered to
     * radioAuthResponse. Non-timeout failures go to apiErrorAuth rather than apiError, and
     * timeouts go to the returned LiveData.
     */
    LiveData<Boolean> authenticateRadio(String token) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.radioAuth(token, new RadioAPICallback.RadioAuthCallback() {
            @Override
            public void onLoad(RadioAuthResponse authResponse) {
                isLoading.postValue(false);
                radioAuthResponse.postValue(authResponse);
                Log.d("TAG", "onLoad");
            }

            @Override
            public void onError(Config.ErrorType errorType, String errorMessage) {
                isLoading.postValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.postValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(errorMessage);
                    apiErrorAuth.postValue(error);
                }
            }
        });
        return onTimeout;

    }
}
