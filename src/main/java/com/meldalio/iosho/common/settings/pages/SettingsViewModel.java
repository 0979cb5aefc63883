package com.meldalio.iosho.common.settings.pages;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.UserData;
import com.meldalio.iosho.common.auth.services.AuthenticationApiService;
import com.meldalio.iosho.common.network.models.BaseApiModel;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.network.services.RestService;
import com.meldalio.iosho.common.settings.models.PasswordRequest;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.ApiRequest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile and password calls of the settings pages. Each call returns a LiveData that becomes true
 * on a timeout (the page offers a retry); other errors go to onApiError, a refusal by the server
 * to onUpdated.
 */
public class SettingsViewModel extends ViewModel {

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<UpdateResult> updated = new MutableLiveData<>();
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();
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

    public LiveData<SubscriptionData> getSubscriptionData() {
        return iOSHO.getInstance().getRepository().getSubscriptionData();
    }

    public void setGiftCodeShowStatus(boolean status) {
        iOSHO.getInstance().setGiftCodeShowStatus(status);
    }

    public LiveData<Boolean> getProfileDetails() {
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        service().getProfile().enqueue(callback(isTimeOut, response -> userData.setValue(response.getData())));
        return isTimeOut;
    }

    public LiveData<Boolean> setProfileDetails(String firstName) {
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        ApiRequest request = new ApiRequest();
        request.name = firstName;
        service().updateProfile(request).enqueue(callback(isTimeOut, response -> {
            iOSHO.getInstance().setUserName(firstName);
            updated.setValue(new UpdateResult(true, response.getMessage()));
        }));
        return isTimeOut;
    }

    public LiveData<Boolean> changePassword(String oldPassword, String newPassword) {
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        service().changePassword(new PasswordRequest(oldPassword, newPassword))
                .enqueue(callback(isTimeOut, response -> updated.setValue(new UpdateResult(true, response.getMessage()))));
        return isTimeOut;
    }

    private AuthenticationApiService service() {
        isLoading.setValue(true);
        return RestService.createService(AuthenticationApiService.class, iOSHO.getInstance().getUserToken());
    }

    /**
     * Status true runs onSuccess; false reports the server's message through onUpdated.
     */
    private <T extends BaseApiModel> Callback<T> callback(MutableLiveData<Boolean> isTimeOut, Consumer<T> onSuccess) {
        return new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                isLoading.setValue(false);
                if (!response.isSuccessful()) {
                    switch (response.code()) {
                        case 401:
                            setError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                            break;
                        case 500:
                            setError(Config.ErrorType.SERVER_ERROR, "");
                            break;
                        default:
                            setError(Config.ErrorType.UNKNOWN_ERROR, response.code() + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
                    }
                } else if (response.body() == null) {
                    setError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                } else if (response.body().getStatus()) {
                    onSuccess.accept(response.body());
                } else {
                    updated.setValue(new UpdateResult(false, response.body().getMessage()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                isLoading.setValue(false);
                if (t instanceof SocketTimeoutException) {
                    isTimeOut.setValue(true);
                } else if (t instanceof UnknownHostException) {
                    setError(Config.ErrorType.NETWORK_ERROR, "");
                } else {
                    setError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
                }
            }
        };
    }

    private void setError(Config.ErrorType errorType, String message) {
        ApiError error = new ApiError();
        error.setErrorType(errorType);
        error.setMessage(message);
        apiError.setValue(error);
    }

    /**
     * Outcome of an update: done, or refused with the server's message.
     */
    public static class UpdateResult {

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
