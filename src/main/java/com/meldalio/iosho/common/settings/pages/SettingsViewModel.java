/*
 * The settings page observes onLoading, onUpdated, onApiError and getUserData. Each call sets
 * isLoading true at once, and either callback branch sets it false again. All three calls share
 * one callback builder, so each reply is routed to exactly one of these streams. LiveData.setValue
 * must run on the main thread, so these methods and the repository callbacks have to run there.
 * Subscription data and the gift-code flag are passed straight through to the application object.
 */
package com.meldalio.iosho.common.settings.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.UserData;
import com.meldalio.iosho.common.auth.services.AuthApiCallback;
import com.meldalio.iosho.common.auth.services.AuthRepository;
import com.meldalio.iosho.common.network.models.BaseApiModel;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.iOSHO;

import java.util.function.Consumer;

/**
 * Profile and password calls of the settings pages. Each call returns a LiveData that becomes true
 * on a timeout (the page offers a retry); other errors go to onApiError, a refusal by the server
 * to onUpdated.
 */
public class SettingsViewModel extends ViewModel {

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Carries both outcomes: a success from setProfileDetails or changePassword as
     * UpdateResult(true, ...), and a RESPONSE_ERROR refusal as UpdateResult(false, serverMessage).
     */
    private final MutableLiveData<UpdateResult> updated = new MutableLiveData<>();
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();
    /**
     * Only getProfileDetails fills this.
     */
    private final MutableLiveData<UserData> userData = new MutableLiveData<>();

    public LiveData<Boolean> onLoading() {
        return isLoading;
    }

    public LiveData<UpdateResult> onUpdated() {
        return updated;
    }

    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    public LiveData<UserData> getUserData() {
        return userData;
    }

    /**
     * Returns the application repository's LiveData, not one held here, so its value outlives this
     * ViewModel.
     */
    public LiveData<SubscriptionData> getSubscriptionData() {
        return iOSHO.getInstance().getRepository().getSubscriptionData();
    }

    public void setGiftCodeShowStatus(boolean status) {
        iOSHO.getInstance().setGiftCodeShowStatus(status);
    }

    public LiveData<Boolean> getProfileDetails() {
        // A new one is made on each call, so a retry is observed apart from the earlier attempt;
        // only a timeout sets it, and only to true.
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        isLoading.setValue(true);
        AuthRepository.getInstance().getProfile(callback(isTimeOut, response -> userData.setValue(response.getData())));
        return isTimeOut;
    }

    public LiveData<Boolean> setProfileDetails(String firstName) {
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        isLoading.setValue(true);
        AuthRepository.getInstance().updateProfile(firstName, callback(isTimeOut, response -> {
            // The new name is stored in the application state before updated fires, so an observer
            // of updated already reads the new name.
            iOSHO.getInstance().setUserName(firstName);
            updated.setValue(new UpdateResult(true, response.getMessage()));
        }));
        return isTimeOut;
    }

    public LiveData<Boolean> changePassword(String oldPassword, String newPassword) {
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        isLoading.setValue(true);
        AuthRepository.getInstance().changePassword(oldPassword, newPassword,
                callback(isTimeOut, response -> updated.setValue(new UpdateResult(true, response.getMessage()))));
        return isTimeOut;
    }

    /**
     * Success runs onSuccess; a refusal reports the server's message through onUpdated.
     */
    private <T extends BaseApiModel> AuthApiCallback.SettingsCallback<T> callback(MutableLiveData<Boolean> isTimeOut, Consumer<T> onSuccess) {
        return new AuthApiCallback.SettingsCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // Loading is cleared before the result is published, so observers of the result
                // never see the spinner still on.
                isLoading.setValue(false);
                onSuccess.accept(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                // Order of the branches: TIMEOUT_ERROR goes to this call's isTimeOut,
                // RESPONSE_ERROR to updated as a refusal, and every other type to apiError as an
                // ApiError.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeOut.setValue(true);
                } else if (errorType.equals(Config.ErrorType.RESPONSE_ERROR)) {
                    updated.setValue(new UpdateResult(false, message));
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }
            }
        };
    }

    /**
     * Outcome of an update: done, or refused with the server's message.
     */
    public static class UpdateResult {

        /**
         * False only when the server refused the update; in that case message holds the server's
         * text.
         */
        private final boolean updated;
        private final String message;

        UpdateResult(boolean updated, String message) {
            this.updated = updated;
            this.message = message;
        }

        public boolean isUpdated() {
            return updated;
        }

        public String getMessage() {
            return message;
        }
    }
}
