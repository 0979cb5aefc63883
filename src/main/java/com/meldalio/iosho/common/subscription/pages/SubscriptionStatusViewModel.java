/*
 * Connects the subscription screens to the app-wide DataRepository from the iOSHO singleton, and
 * to AuthRepository for the free-plan and initial-payment requests. Each action method starts an
 * asynchronous repository call with an anonymous callback and returns a new MutableLiveData that
 * the callback fills according to the outcome. State shared across calls, such as isLoading,
 * isValidationLoading, the two error streams, isTimeoutDeleteAccount and isFree, is kept in
 * private MutableLiveData fields and exposed read-only through getter methods. A successful
 * registerSubscription or updateSubscription then calls checkSubscriptionStatus to refresh the
 * stored subscription list. Because every callback uses setValue, the repositories must invoke
 * these callbacks on the main thread, as LiveData requires.
 */
package com.meldalio.iosho.common.subscription.pages;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.GCvalidity;
import com.meldalio.iosho.common.auth.services.AuthApiCallback;
import com.meldalio.iosho.common.auth.services.AuthRepository;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;
import com.meldalio.iosho.common.subscription.services.ContentResource;
import com.meldalio.iosho.common.subscription.services.DataRepository;
import com.meldalio.iosho.iOSHO;

import java.util.List;

/**
 * As an AndroidViewModel it receives the Application in its constructor and keeps its LiveData
 * across configuration changes of the screens that observe it.
 */
public class SubscriptionStatusViewModel extends AndroidViewModel {
    private static final String TAG = "SubViewModel";
    /**
     * The repository's own LiveData objects are exposed directly, so observers see repository
     * updates, including those triggered by checkSubscriptionStatus.
     */
    public LiveData<List<SubscriptionStatus>> subscriptions;
    public LiveData<ContentResource> basicContent;
    public LiveData<ContentResource> premiumContent;
    /**
     * Shared error stream fed by non-timeout failures of checkSubscriptionStatus and
     * validateGiftCode; the other requests report errors through their returned LiveData instead.
     */
    private final MutableLiveData<ApiError> errorMessage = new MutableLiveData<>();
    /**
     * Written only by deleteUserAccount, so account-deletion errors stay apart from the general
     * error stream.
     */
    private final MutableLiveData<ApiError> errorMessageDeleteAccount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Kept apart from isLoading so gift-code validation can show its own progress without
     * affecting other requests.
     */
    private final MutableLiveData<Boolean> isValidationLoading = new MutableLiveData<>();
    /**
     * Set to true only when account deletion times out; nothing in this class resets it to false.
     */
    private final MutableLiveData<Boolean> isTimeoutDeleteAccount = new MutableLiveData<>();
    /**
     * Written only by freePlan: true on success, false on any error.
     */
    private final MutableLiveData<Boolean> isFree = new MutableLiveData<>();

    /**
     * Field initializers run before the constructor body, so the repository is already set when
     * the constructor reads the subscription and content LiveData from it.
     */
    private final DataRepository repository = iOSHO.getInstance().getRepository();

    public SubscriptionStatusViewModel(@NonNull Application application) {
        super(application);
        this.subscriptions = repository.getSubscriptions();
        this.basicContent = repository.getBasicContent();
        this.premiumContent = repository.getPremiumContent();
    }

    public LiveData<Boolean> isLoading() {
        return isLoading;
    }

    public LiveData<Boolean> onValidationLoading() {
        return isValidationLoading;
    }

    public LiveData<ApiError> onApiError() {
        return errorMessage;
    }

    public LiveData<ApiError> onApiErrorDeleteAccount() {
        return errorMessageDeleteAccount;
    }

    public LiveData<Boolean> isTimeOut() {
        return isTimeoutDeleteAccount;
    }

    public LiveData<SubscriptionData> getSubscriptionData() {
        return iOSHO.getInstance().getRepository().getSubscriptionData();
    }

    public LiveData<String> getHostUrl() {
        return iOSHO.getInstance().getRepository().getHostUrl();
    }

    public LiveData<Boolean> isFree() {
        return isFree;
    }

    /**
     * The caller's callback hears only about success; failures are reported through
     * isTimeoutDeleteAccount or errorMessageDeleteAccount, and isLoading is cleared on both
     * outcomes.
     */
    public void deleteUserAccount(ServerFunctionsImpl.CommonSubCallback callback) {
        isLoading.setValue(true);
        repository.deleteAccount(new ServerFunctionsImpl.DeleteUserCallback() {
            @Override
            public void onSuccess() {
                isLoading.setValue(false);
                callback.onSuccess();
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                // Timeouts are routed to their own stream so observers can tell a timeout apart
                // from other failures, which arrive as an ApiError.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeoutDeleteAccount.setValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    errorMessageDeleteAccount.setValue(error);
                }
            }
        });
    }

    /**
     * Maps the three callback outcomes onto a GCvalidity in the returned LiveData, with the
     * messages "success", "Invalid", "timeout" or "invalid"; the message after an invalid
     * subscription starts with a capital letter, unlike the one used for non-timeout errors.
     */
    public LiveData<GCvalidity> registerSubscription(SubscriptionPurchase subscriptionPurchase) {
        Log.d("TestAPI", "registerSubscription");
        isLoading.setValue(true);
        MutableLiveData<GCvalidity> isRegistrationSuccess = new MutableLiveData<>();
        repository.clearCount();
        repository.registerSubscription(subscriptionPurchase, new ServerFunctionsImpl.SubscriptionCallback() {
            @Override
            public void onValidSubscription() {
                isLoading.setValue(false);
                GCvalidity giftCodeStatus = getgCvalidity(true, "success");
                isRegistrationSuccess.setValue(giftCodeStatus);
                // Refreshes the subscription list with showProgress false, because isLoading was
                // just cleared; the timeout LiveData it returns is ignored here, while non-timeout
                // refresh errors still reach onApiError.
                checkSubscriptionStatus(false);
            }

            @Override
            public void onInvalidSubscription() {
                isLoading.setValue(false);
                GCvalidity giftCodeStatus = getgCvalidity(false, "Invalid");
                isRegistrationSuccess.setValue(giftCodeStatus);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    GCvalidity giftCodeStatus = getgCvalidity(false, "timeout");
                    isRegistrationSuccess.setValue(giftCodeStatus);
                } else {
                    GCvalidity giftCodeStatus = getgCvalidity(false, "invalid");
                    // The error is attached to the GCvalidity instead of errorMessage, so only
                    // observers of the returned LiveData see it.
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    giftCodeStatus.setError(error);
                    isRegistrationSuccess.setValue(giftCodeStatus);
                }
            }
        });
        return isRegistrationSuccess;
    }

    /**
     * Builds a new GCvalidity from a validity flag and a message; the second parameter supplies
     * the message for every outcome, not just timeouts.
     */
    @NonNull
    private GCvalidity getgCvalidity(boolean b, String timeout) {
        GCvalidity giftCodeStatus = new GCvalidity();
        giftCodeStatus.setValid(b);
        giftCodeStatus.setMessage(timeout);
        return giftCodeStatus;
    }

    /**
     * Follows the same mapping as registerSubscription but passes showProgress on to the follow-up
     * refresh; with showProgress true, isLoading goes true, false on success, then true again
     * until the refresh reports.
     */
    public LiveData<GCvalidity> updateSubscription(SubscriptionPurchase subscriptionPurchase, boolean showProgress) {
        isLoading.setValue(true);
        MutableLiveData<GCvalidity> subscriptionPlanUpdated = new MutableLiveData<>();
        repository.clearCount();
        repository.updateSubscription(subscriptionPurchase, new ServerFunctionsImpl.SubscriptionCallback() {
            @Override
            public void onValidSubscription() {
                isLoading.setValue(false);
                GCvalidity giftCodeStatus = getgCvalidity(true, "success");
                subscriptionPlanUpdated.setValue(giftCodeStatus);
                checkSubscriptionStatus(showProgress);
            }

            @Override
            public void onInvalidSubscription() {
                isLoading.setValue(false);
                GCvalidity giftCodeStatus = getgCvalidity(false, "Invalid");
                subscriptionPlanUpdated.setValue(giftCodeStatus);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    GCvalidity giftCodeStatus = getgCvalidity(false, "timeout");
                    subscriptionPlanUpdated.setValue(giftCodeStatus);
                } else {
                    GCvalidity giftCodeStatus = getgCvalidity(false, "invalid");
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    giftCodeStatus.setError(error);
                    subscriptionPlanUpdated.setValue(giftCodeStatus);
                }
            }
        });
        return subscriptionPlanUpdated;
    }


    /**
     * The returned LiveData gets true on timeout and false on a valid or invalid result. Other
     * errors go to the shared onApiError stream.
     */
    @NonNull
    public LiveData<Boolean> checkSubscriptionStatus(boolean showProgress) {
        // isLoading is touched only when showProgress is true, so callers such as
        // registerSubscription can refresh without a second progress indicator.
        if (showProgress) {
            isLoading.setValue(true);
        }

        // Valid and invalid outcomes both set false, and a timeout sets true; after a non-timeout
        // error this LiveData gets no value, and the failure appears only on errorMessage.
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        iOSHO.getInstance().getRepository().fetchSubscriptions(new ServerFunctionsImpl.SubscriptionCallback() {
            @Override
            public void onValidSubscription() {
                if (showProgress) {
                    isLoading.setValue(false);
                }
                onTimeout.setValue(false);
            }

            @Override
            public void onInvalidSubscription() {
                if (showProgress) {
                    isLoading.setValue(false);
                }
                onTimeout.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                if (showProgress) {
                    isLoading.setValue(false);
                }
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    errorMessage.setValue(error);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Progress is tracked with isValidationLoading rather than isLoading, and the result is
     * reported as a GCvalidity with the message "success", "invalid" or "timeout".
     */
    @NonNull
    public LiveData<GCvalidity> validateGiftCode(String giftCode) {
        MutableLiveData<GCvalidity> giftCodeStatus = new MutableLiveData<>();
        isValidationLoading.setValue(true);
        repository.validateGiftCode(giftCode, new ServerFunctionsImpl.ValidateGiftCodeCallback() {
            @Override
            public void onValidGiftCode() {
                isValidationLoading.setValue(false);
                GCvalidity gCvalidity = getgCvalidity(true, "success");
                giftCodeStatus.setValue(gCvalidity);
            }

            @Override
            public void onInvalidGiftCode() {
                isValidationLoading.setValue(false);
                GCvalidity gCvalidity = getgCvalidity(false, "invalid");
                giftCodeStatus.setValue(gCvalidity);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isValidationLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    GCvalidity gCvalidity = getgCvalidity(false, "timeout");
                    giftCodeStatus.setValue(gCvalidity);
                } else {
                    // A non-timeout error is reported twice, as an invalid GCvalidity in the
                    // returned LiveData and as an ApiError on the shared errorMessage stream.
                    GCvalidity gCvalidity = getgCvalidity(false, "invalid");
                    giftCodeStatus.setValue(gCvalidity);
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    errorMessage.setValue(error);
                }
            }
        });
        return giftCodeStatus;
    }

    @NonNull
    public LiveData<Boolean> freePlan(String event, String emailAddress) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().freePlan(event, emailAddress, new AuthApiCallback.SignUpCallback() {
            @Override
            public void onSuccess() {
                isLoading.setValue(false);
                isFree.setValue(true);
                // Stores the free status in the application singleton, so it is kept after this
                // ViewModel is cleared.
                iOSHO.getInstance().setFree("FREE_USER");
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                isFree.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeOut.setValue(true);
                } else {
                    ApiError loginError = new ApiError();
                    loginError.setErrorType(errorType);
                    loginError.setMessage(message);
                }
            }
        });

        return isTimeOut;
    }

    @NonNull
    public LiveData<Boolean> initialPayment(String event, String emailAddress) {
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().initialPayment(event, emailAddress, new AuthApiCallback.SignUpCallback() {
            @Override
            public void onSuccess() {
                isLoading.setValue(false);
                Log.d("SuccessGET", "GotSuccess2");
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeOut.setValue(true);
                } else {
                    ApiError loginError = new ApiError();
                    loginError.setErrorType(errorType);
                    loginError.setMessage(message);
                }
            }
        });

        return isTimeOut;
    }

    /**
     * The flag is held in the iOSHO singleton rather than in this ViewModel, and
     * checkGiftCodeApplied reads it back from there.
     */
    public void setIsGiftCodeApplied(boolean isGiftCodeApplied) {
        iOSHO.getInstance().setIsGiftCodeApplied(isGiftCodeApplied);
    }

    public boolean checkGiftCodeApplied() {
        return iOSHO.getInstance().getIsGiftCodeApplied();
    }

    @NonNull
    public LiveData<GCvalidity> registerGiftCode() {
        MutableLiveData<GCvalidity> isApplied = new MutableLiveData<>();
        repository.registerGiftCode(new ServerFunctionsImpl.ValidateGiftCodeCallback() {
            @Override
            public void onValidGiftCode() {
                GCvalidity giftCodeStatus = getgCvalidity(true, "success");
                isApplied.setValue(giftCodeStatus);
            }

            @Override
            public void onInvalidGiftCode() {
                GCvalidity giftCodeStatus = getgCvalidity(false, "invalid");
                isApplied.setValue(giftCodeStatus);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    GCvalidity giftCodeStatus = getgCvalidity(false, "timeout");
                    isApplied.setValue(giftCodeStatus);
                } else {
                    GCvalidity giftCodeStatus = getgCvalidity(false, "error");
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    giftCodeStatus.setError(error);
                    isApplied.setValue(giftCodeStatus);
                }
            }
        });
        return isApplied;
    }

    /**
     * Stores the visibility flag in the iOSHO singleton; nothing in this class reads it back.
     */
    public void showGiftCodeStatus(boolean status) {
        iOSHO.getInstance().setGiftCodeShowStatus(status);
    }

    @NonNull
    public LiveData<Boolean> saveSubscriptionPurchase(SubscriptionPurchase subPurchase) {
        MutableLiveData<Boolean> data = new MutableLiveData<>();
        repository.insertSubscriptionPurchase(subPurchase, () -> data.setValue(true));
        return data;
    }

    @NonNull
    public LiveData<SubscriptionPurchase> getRegistrationSubscriptionPurchase() {
        MutableLiveData<SubscriptionPurchase> data = new MutableLiveData<>();
        repository.getRegistrationSubscriptionPurchase(newSubPurchase -> {
            // The size check skips the loop for an empty list, and the null check guards the
            // repository passing no list at all.
            if (newSubPurchase != null && newSubPurchase.size() != 0) {
                for (SubscriptionPurchase subPurchase : newSubPurchase) {
                    if (subPurchase.getUserId().equals(iOSHO.getInstance().getUserId_2())) {
                        data.setValue(subPurchase);
                    }
                }
            }
        });
        return data;
    }

    /**
     * Removal is delegated with no completion signal, so callers get no confirmation that the
     * purchase was deleted.
     */
    public void deleteSubscriptionPurchase(SubscriptionPurchase subscriptionPurchase) {
        repository.deleteSubscriptionPurchase(subscriptionPurchase);
    }
}
