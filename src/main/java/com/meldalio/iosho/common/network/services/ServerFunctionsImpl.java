/*
 * Lazily created singleton that runs the subscription-status request through AuthService. It turns
 * the reply into LiveData values, app-wide flags on iOSHO and exactly one callback method per
 * request. A count of pending requests drives the loading LiveData, which is true while any
 * request is outstanding and false once all have returned. Every outcome other than a valid
 * subscription also resets the stored purchase receipt. The nested interfaces are the callback
 * contracts that callers implement.
 */
package com.meldalio.iosho.common.network.services;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.services.AuthService;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks the subscription status with the server.
 * The results are exposed as LiveData from here
 */
public class ServerFunctionsImpl implements ServerFunctions {
    private static final String TAG = "ServerImpl";
    private static final String SUBSCRIPTION_STATUS_CALLABLE = "subscription_status";
    /**
     * volatile makes a thread that sees the instance assigned also see it fully constructed, which
     * the double-checked locking in getInstance depends on.
     */
    private static volatile ServerFunctions INSTANCE = null;
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<List<SubscriptionStatus>> subscriptions = new MutableLiveData<>();
    private final MutableLiveData<SubscriptionData> subscriptionData = new MutableLiveData<>();
    private final MutableLiveData<String> hostUrl = new MutableLiveData<>();
    /**
     * Incremented once before each request and decremented once in either onResponse or onFailure,
     * so the pairs balance.
     */
    private final AtomicInteger pendingRequestCount = new AtomicInteger();

    private ServerFunctionsImpl() {

    }

    @NonNull
    @Override
    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    public LiveData<SubscriptionData> getSubscriptionData() {
        return subscriptionData;
    }

    @Override
    public void clearSubscriptionDta() {
        // Resets to an empty object rather than null, so observers keep receiving a non-null
        // value.
        subscriptionData.setValue(new SubscriptionData());
    }

    @Override
    public MutableLiveData<String> getHostUrl() {
        return hostUrl;
    }

    /**
     * The lock is taken only while the instance is still null. The second check stops two threads
     * that both passed the first one from creating two instances.
     */
    public static ServerFunctions getInstance() {
        if (INSTANCE == null) {
            synchronized (ServerFunctionsImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ServerFunctionsImpl();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Example: two overlapping calls raise the count to 1, then 2, and loading is posted true. The
     * first reply drops it to 1, so loading stays on; the second drops it to 0, which posts false.
     * postValue lets this run off the main thread.
     */
    private void incrementRequestCount() {
        int requestNumber = pendingRequestCount.incrementAndGet();
        Log.d(TAG, "Pending Server Requests: " + requestNumber);
        // A count of zero or less right after an increment means decrements outran increments.
        // That is logged, and loading is not switched on.
        if (requestNumber <= 0) {
            Log.wtf(TAG, "Unexpectedly low request count after new request: " + requestNumber);
            return;
        }
        loading.postValue(true);
    }

    private void decrementRequestCount() {
        int requestNumber = pendingRequestCount.decrementAndGet();
        Log.d(TAG, "Pending Server Requests: " + requestNumber);
        // Uses <= 0 so that a count driven below zero still clears the loading flag.
        if (requestNumber <= 0) {
            loading.postValue(false);
        }
    }

    @Override
    public MutableLiveData<List<SubscriptionStatus>> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public void getSubscriptionStatus(final SubscriptionCallback callback) {
        incrementRequestCount();
        Log.d(TAG, "Calling: " + SUBSCRIPTION_STATUS_CALLABLE);
        AuthService.getInstance().getSubscriptionDetails(new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                // Decremented before any branch, so loading clears whatever the outcome.
                decrementRequestCount();

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // Only status 1 with a non-null first entry counts as a usable answer;
                        // entries after the first are ignored.
                        if (response.body().getStatus() == 1 && response.body().getSubscriptionData() != null
                                && !response.body().getSubscriptionData().isEmpty()
                                && response.body().getSubscriptionData().get(0) != null) {

                            // A missing host URL is stored as an empty string in both the LiveData
                            // and iOSHO, so no stale URL from an earlier call survives.
                            if (response.body().getHostUrl() != null) {
                                hostUrl.setValue(response.body().getHostUrl());
                                iOSHO.getInstance().setHostUrl(response.body().getHostUrl());
                            } else {
                                hostUrl.setValue("");
                                iOSHO.getInstance().setHostUrl("");
                            }
                            final SubscriptionData data = response.body().getSubscriptionData().get(0);
                            // Valid means ACTIVE or TRIAL, or CANCELLED with an end date still in
                            // the future. Example: a cancelled subscription ending tomorrow is
                            // valid; one that ended yesterday falls to the else branch.
                            if (Config.getSubscriptionStatus(data.getStatus()).equals(Config.SubscriptionStatus.ACTIVE) ||
                                    Config.getSubscriptionStatus(data.getStatus()).equals(Config.SubscriptionStatus.TRIAL) ||
                                    (Config.getSubscriptionStatus(data.getStatus()).equals(Config.SubscriptionStatus.CANCELLED) &&
                                            Utils.isAfterNow(data.getSubscriptionEndDate()))) {
                                // The callback runs before the list is posted and the app-wide
                                // flag is set, so code inside it cannot read the new validity from
                                // them yet.
                                callback.onValidSubscription();
                                List<SubscriptionStatus> subscriptionDetailsList = new ArrayList<>();
                                subscriptionDetailsList.add(new SubscriptionStatus(data));
                                subscriptions.postValue(subscriptionDetailsList);
                                iOSHO.getInstance().setValidSubscription(true);
                            } else {
                                callback.onInvalidSubscription();
                                subscriptions.postValue(new ArrayList<>());
                                updatePurchaseReceipt();
                                iOSHO.getInstance().setValidSubscription(false);
                            }

                            // Stored for both valid and invalid results, so observers always see
                            // the latest record.
                            subscriptionData.setValue(data);
                            Log.d("Test====Response", "Status--->" + response.body().getSubscriptionData().get(0).getStatus());

                        } else if (response.body().getStatus() == 2) {
                            iOSHO.getInstance().setValidSubscription(false);
                            callback.onError( Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                            updatePurchaseReceipt();
                        } else {
                            // Any other status, or a missing or empty data list, is treated as no
                            // subscription: data is reset to an empty object and an empty list is
                            // posted.
                            iOSHO.getInstance().setValidSubscription(false);
                            subscriptionData.setValue(new SubscriptionData());
                            callback.onInvalidSubscription();
                            subscriptions.postValue(new ArrayList<>());
                            updatePurchaseReceipt();
                        }


                    } else {
                        // An HTTP success with no body is reported as an unknown error.
                        iOSHO.getInstance().setValidSubscription(false);
                        callback.onError( Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                        updatePurchaseReceipt();
                    }
                } else {
                    // The HTTP status code picks the error type passed to the callback.
                    iOSHO.getInstance().setValidSubscription(false);
                    /*Failed response: treated as no valid subscription*/
                    handleErrorResponse(response.code(), callback);
                    updatePurchaseReceipt();
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable error) {
                // Reached on transport failures such as a timeout or an unresolved host, where no
                // HTTP response exists.
                decrementRequestCount();
                //handleAPIFailureErrors
                iOSHO.getInstance().setValidSubscription(false);
                handleAPIFailureErrors(error, callback);
                updatePurchaseReceipt();
            }
        });
    }

    /**
     * Clears the stored receipt by passing two empty strings; it is called on every path except a
     * valid subscription.
     */
    private void updatePurchaseReceipt() {

        iOSHO.getInstance().updatePurchaseReceipt("","");
    }

    /**
     * SocketTimeoutException maps to TIMEOUT_ERROR and UnknownHostException to NETWORK_ERROR, both
     * with an empty message. Anything else is UNKNOWN_ERROR with the technical-error text.
     */
    private void handleAPIFailureErrors(Throwable error, SubscriptionCallback callback) {
        if (error instanceof SocketTimeoutException) {
            callback.onError( Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (error instanceof UnknownHostException) {
            callback.onError( Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError( Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Only 401 and 500 get their own error types. Any other code, for example 404, gives
     * UNKNOWN_ERROR with the message "404 : " followed by SERVER_NOT_RESPONDING_ERROR.
     */
    private void handleErrorResponse(int code, SubscriptionCallback callback) {
        switch (code) {
            case 401:
                callback.onError( Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError( Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError( Config.ErrorType.UNKNOWN_ERROR, code + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * getSubscriptionStatus calls exactly one of these methods for each request.
     */
    public interface SubscriptionCallback {
        void onValidSubscription();

        void onInvalidSubscription();

        void onError(Config.ErrorType errorType, String message);
    }

    public interface ValidateGiftCodeCallback {
        void onValidGiftCode();

        void onInvalidGiftCode();

        void onError(Config.ErrorType errorType, String message);
    }

    public interface RegisterSubscriptionCallback {
        void onLoad(final List<SubscriptionPurchase> subscriptionPurchaseList);
    }

    public interface CommonSubCallback {
        void onSuccess();
    }

    public interface DeleteUserCallback {
        void onSuccess();

        void onError(Config.ErrorType errorType, String message);
    }
}
