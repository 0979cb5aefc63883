/*
 * Sends subscription, account-deletion, gift-code and payment-event requests through a web data
 * source, and turns each HTTP outcome into a call on a callback the caller supplies. It also
 * stores, reads and deletes subscription purchases through a DAO on a disk executor. Every network
 * result follows the same shape: a successful response with a body is checked for a status value,
 * an empty body or a rejected status becomes an error, and non-2xx codes or thrown failures are
 * mapped by the shared handler overloads. registerSubscription, updateSubscription and
 * registerGiftCode retry by calling themselves, and they share one counter that only clearCount
 * resets.
 */
package com.meldalio.iosho.common.subscription.services;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.database.LocalDataSource;
import com.meldalio.iosho.common.database.dao.SubscriptionPurchaseDao;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.common.network.services.WebDataSource;
import com.meldalio.iosho.common.settings.models.DeleteUserResponse;
import com.meldalio.iosho.common.subscription.model.SubUpdateResponse;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.services.OshoPlayRepository;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton; get it through getInstance, since the constructor is private.
 */
public class DataRepository {
    private static final String TAG = "DataRepository";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DataRepository INSTANCE;
    private final LocalDataSource localDataSource;
    private final WebDataSource webDataSource;
    private final BillingClientLifecycle billingClientLifecycle;

    /**
     * getBasicContent returns this same mediator instance, so every caller observes, and can add
     * sources to, one shared object.
     */
    private final MediatorLiveData<ContentResource> basicContent = new MediatorLiveData<>();
    /**
     * Retry counter shared by registerSubscription, updateSubscription and registerGiftCode; it
     * grows by one on each retry and goes back to zero only through clearCount.
     */
    private int count = 0;
    /**
     * A retry happens while count is at most this value, so with count starting at 0 a request can
     * be sent up to seven times (one first attempt plus six retries) before its error is reported.
     */
    private static final int MAX_COUNT = 5;

    private final MediatorLiveData<ContentResource> premiumContent = new MediatorLiveData<>();

    private DataRepository(final LocalDataSource localDataSource, WebDataSource webDataSource,
                           BillingClientLifecycle billingClientLifecycle) {
        super();
        this.localDataSource = localDataSource;
        this.webDataSource = webDataSource;
        this.billingClientLifecycle = billingClientLifecycle;
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance and
     * ignore the sources they pass.
     */
    public static DataRepository getInstance(LocalDataSource localDataSource, WebDataSource webDataSource,
                                             BillingClientLifecycle billingClientLifecycle) {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (DataRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataRepository(localDataSource, webDataSource, billingClientLifecycle);
                }
            }
        }
        return INSTANCE;
    }


    public LiveData<List<SubscriptionStatus>> getSubscriptions() {
        return webDataSource.getSubscriptions();
    }

    public MediatorLiveData<ContentResource> getBasicContent() {
        return basicContent;
    }

    public MediatorLiveData<ContentResource> getPremiumContent() {
        return premiumContent;
    }


    /**
     * Asks another repository's singleton to load user details first, then hands the callback to
     * the web source's subscription-status request.
     */
    public void fetchSubscriptions(ServerFunctionsImpl.SubscriptionCallback callback) {
        OshoPlayRepository.getInstance().getOshoUserDetails();
        webDataSource.getSubscriptionStatus(callback);
    }

    /**
     * Reports success only when the HTTP call succeeds, the body is present and its status string
     * equals "true" ignoring case, unlike the integer status 1 used by the other endpoints. A
     * rejected status forwards the server message as a response error. There is no retry here.
     */
    public void deleteAccount(ServerFunctionsImpl.DeleteUserCallback callback) {
        webDataSource.deleteAccount(new Callback<DeleteUserResponse>() {
            @Override
            public void onResponse(Call<DeleteUserResponse> call, Response<DeleteUserResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus().equalsIgnoreCase("true")) {
                            // Success
                            callback.onSuccess();
                        } else {
                            // Failure - rejected by server
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        // Failure - Empty body
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Failure - handle Different Error Codes.
                    handleErrorResponse(response.code(),callback);
                }
            }

            // Thrown failures, such as timeouts or an unresolved host, are classified by
            // handleAPIFailureErrors.
            @Override
            public void onFailure(Call<DeleteUserResponse> call, Throwable t) {
                // Failure - Network Error
                handleAPIFailureErrors(t,callback);
            }
        });
    }



    /**
     * Status 1 in the body counts as success. Non-2xx responses and thrown failures are retried by
     * recursive calls until the shared count passes MAX_COUNT, and are then mapped to an error. An
     * empty body or a rejected status is reported at once without a retry.
     */
    public void registerSubscription(SubscriptionPurchase purchase, ServerFunctionsImpl.SubscriptionCallback callback) {
        Log.d(TAG,"inside registerSubscription");
        webDataSource.registerSubscription(purchase, new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Success
                            Log.d(TAG,"registerSubscription success");
                            // The payment-complete event is sent before the caller is told the
                            // subscription is valid, and its outcome does not affect the callback.
                            paymentComplete("PAYMENT_COMPLETE", iOSHO.getInstance().getUserEmail());
                            callback.onValidSubscription();
                        } else {
                            // Failure - rejected by server
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        // Failure - Empty body
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {

                    // Failure - retry, then handle Different Error Codes.

                        if (count > MAX_COUNT)
                            handleErrorResponse(response.code(),callback);
                        else {
                            // Each retry sends a fresh request with the same purchase and
                            // callback, and count is incremented after that request is issued.
                            // Example: a 503 arriving with count at 5 retries and sets count to 6,
                            // so the next failure goes to handleErrorResponse and produces "503 :
                            // " plus the not-responding message.
                            registerSubscription(purchase,callback);
                            count++;
                        }


                }
            }

            // Thrown failures use up the same shared count as HTTP error codes.
            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                // Failure - Network Error
                if (count > MAX_COUNT) {
                    // Once the retries are spent, only the last thrown failure is classified and
                    // reported.
                    handleAPIFailureErrors(t, callback);
                } else {
                    registerSubscription(purchase, callback);
                    count++;
                }

            }
        });
    }

    /**
     * Each outcome is only logged and a thrown failure is ignored, so callers get no signal of
     * whether the event reached the server.
     */
    public void paymentComplete(String event, String emailAddress){
        webDataSource.paymentComplete(event,emailAddress,new Callback<RegisterTrackResponse>(){

            @Override
            public void onResponse(Call<RegisterTrackResponse> call, Response<RegisterTrackResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Uses the same status convention as the subscription calls, where 1 means
                        // accepted.
                        if (response.body().getStatus() == 1) {
                            // Success
                            Log.d("PaymentComplete","Success");
                        } else {
                            Log.d("PaymentComplete","Failed");
                        }
                    } else {
                        // Failure - Empty body
                        Log.d("PaymentComplete","Null");
                    }
                } else {
                    Log.d("PaymentComplete","Failed");
                }

            }

            @Override
            public void onFailure(Call<RegisterTrackResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Maps an HTTP error code to an error type: 401 becomes unauthorized and 500 becomes server
     * error, both with an empty message. Any other code, for example 404, becomes an unknown error
     * with the text "404 : " followed by the not-responding message. The three overloads differ
     * only in their callback type.
     */
    private void handleErrorResponse(int code, ServerFunctionsImpl.DeleteUserCallback callback) {
        switch (code) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, code + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
                break;
        }
    }
    /**
     * Same code mapping as the delete-account overload, for subscription callbacks.
     */
    private void handleErrorResponse(int code, ServerFunctionsImpl.SubscriptionCallback callback) {
        switch (code) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, code + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
                break;
        }
    }
    /**
     * Same code mapping again, for gift-code callbacks.
     */
    private void handleErrorResponse(int code, ServerFunctionsImpl.ValidateGiftCodeCallback callback) {
        switch (code) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, code + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
                break;
        }
    }
    /**
     * Classifies a thrown request failure. A socket timeout becomes a timeout error and an unknown
     * host becomes a network error. Anything else, including a failure to parse the body, becomes
     * an unknown error with the technical-error message.
     */
    private void handleAPIFailureErrors(Throwable t, ServerFunctionsImpl.DeleteUserCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            // Offline
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");

        } else {
            // Other Issues or Server Not Working Issue or Check Parsing Issue
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }
    /**
     * Same classification as the overload above, for subscription callbacks.
     */
    private void handleAPIFailureErrors(Throwable t, ServerFunctionsImpl.SubscriptionCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            // Offline
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");

        } else {
            // Other Issues or Server Not Working Issue or Check Parsing Issue
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }
    /**
     * Same classification, for gift-code callbacks.
     */
    private void handleAPIFailureErrors(Throwable t, ServerFunctionsImpl.ValidateGiftCodeCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            // Offline
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");

        } else {
            // Other Issues or Server Not Working Issue or Check Parsing Issue
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Follows the same pattern as registerSubscription against the update endpoint and uses the
     * same shared count. Retries already spent by an earlier call leave fewer for this one unless
     * clearCount runs in between. Example: a register that left count at 4 leaves an update two
     * retries.
     */
    public void updateSubscription(SubscriptionPurchase purchase, ServerFunctionsImpl.SubscriptionCallback callback) {
        Log.d(TAG,"inside updateSubscription");
        webDataSource.updateSubscription(purchase, new Callback<SubUpdateResponse>() {
            @Override
            public void onResponse(Call<SubUpdateResponse> call, Response<SubUpdateResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Success
                            Log.d(TAG,"updateSubscription success");
                            // Unlike registerSubscription, the caller is notified before the
                            // payment-complete event is sent.
                            callback.onValidSubscription();
                            paymentComplete("PAYMENT_COMPLETE", iOSHO.getInstance().getUserEmail());
                        } else {
                            // Failure - rejected by server
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        // Failure - Empty body
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Failure - retry, then handle Different Error Codes.
                    if (count > MAX_COUNT)
                        handleErrorResponse(response.code(),callback);
                    else {
                        // Recursive retry as in registerSubscription; each attempt either retries
                        // or reports, so the callback gets exactly one final outcome when the
                        // chain ends.
                        updateSubscription(purchase, callback) ;
                        count++;
                    }


                }
            }

            @Override
            public void onFailure(Call<SubUpdateResponse> call, Throwable t) {
                // Failure - Network Error
                if (count > MAX_COUNT)
                    handleAPIFailureErrors(t,callback);
                else {
                    updateSubscription(purchase, callback) ;
                    count++;
                }

            }
        });
    }
    public LiveData<SubscriptionData> getSubscriptionData() {
        return webDataSource.getSubscriptionData();
    }

    public LiveData<String> getHostUrl() {
        return webDataSource.getHostUrl();
    }



    /**
     * A valid code (status 1) sets the app-wide gift-code flag and stores the code. Every other
     * outcome clears the flag before the callback runs, so callbacks always see the flag already
     * settled. There is no retry here.
     */
    public void validateGiftCode(String giftCode, ServerFunctionsImpl.ValidateGiftCodeCallback callback) {
        webDataSource.validateGiftCode(giftCode, new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Success
                            Log.d(TAG,"Valid GiftCode");
                            // The flag and the stored code are set before onValidGiftCode so that
                            // the callback can read them.
                            iOSHO.getInstance().setIsGiftCodeApplied(true);
                            iOSHO.getInstance().setGiftCode(giftCode);
                            callback.onValidGiftCode();
                        } else {
                            // Failure - Invalid Coupon Code
                            iOSHO.getInstance().setIsGiftCodeApplied(false);
                            callback.onInvalidGiftCode();
                        }
                    } else {
                        // Failure - Empty body
                        iOSHO.getInstance().setIsGiftCodeApplied(false);
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Failure - handle Different Error Codes.
                    iOSHO.getInstance().setIsGiftCodeApplied(false);
                    handleErrorResponse(response.code(),callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                // Failure - Network Error
                iOSHO.getInstance().setIsGiftCodeApplied(false);
                handleAPIFailureErrors(t,callback);
            }
        });
    }

    /**
     * Retries like registerSubscription and shares the same count, but never touches the gift-code
     * flag. Status 1 leads to onValidGiftCode and any other status to onInvalidGiftCode.
     */
    public void registerGiftCode(ServerFunctionsImpl.ValidateGiftCodeCallback callback) {
        webDataSource.registerCouponCode(new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Success
                            callback.onValidGiftCode();
                        } else {
                            // Failure - Invalid Coupon Code
                            callback.onInvalidGiftCode();
                        }
                    } else {
                        // Failure - Empty body
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {

                    // Failure - retry, then handle Different Error Codes.

                    if (count > MAX_COUNT)
                        handleErrorResponse(response.code(),callback);
                    else {
                        // Retries with the same callback; count rises after the new request is
                        // issued.
                        registerGiftCode(callback);
                        count++;
                    }


                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                // Failure - Network Error
                if (count > MAX_COUNT) {
                    handleAPIFailureErrors(t, callback);
                } else {
                    registerGiftCode(callback);
                    count++;
                }

            }
        });
    }

    /**
     * Unlike validateGiftCode, a valid result leaves the gift-code flag and the stored code as
     * they were, while every failure path clears the flag.
     */
    public void validateGiftcodeWithEmail(String emailAddress, ServerFunctionsImpl.ValidateGiftCodeCallback callback) {
        webDataSource.validateGiftCodeWithEmail(emailAddress, new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Success
                            callback.onValidGiftCode();
                        } else {
                            // Failure - Invalid Coupon Code
                            iOSHO.getInstance().setIsGiftCodeApplied(false);
                            callback.onInvalidGiftCode();
                        }
                    } else {
                        // Failure - Empty body
                        iOSHO.getInstance().setIsGiftCodeApplied(false);
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Failure - handle Different Error Codes.
                    iOSHO.getInstance().setIsGiftCodeApplied(false);
                    handleErrorResponse(response.code(),callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                // Failure - Network Error
                iOSHO.getInstance().setIsGiftCodeApplied(false);
                handleAPIFailureErrors(t,callback);
            }
        });
    }
    /**
     * Resets the shared retry budget. Call it before starting a new register or update flow, so
     * that retries from an earlier flow do not shorten it.
     */
    public void clearCount(){
        count = 0;
    }


    /**
     * Reads all stored purchases on the disk executor and hands the list to the callback on the
     * main thread. The DAO is therefore never touched on the UI thread, and callers can update
     * views directly.
     */
    public void getRegistrationSubscriptionPurchase(ServerFunctionsImpl.RegisterSubscriptionCallback callback) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            SubscriptionPurchaseDao purchaseDao = iOSHO.getInstance().getSubscriptionPurchaseDao();
            List<SubscriptionPurchase> list = purchaseDao.getAll();
            AppExecutors.getInstance().mainThread().execute(()->{
                callback.onLoad(list);
            });

        });
    }
    public void insertSubscriptionPurchase(SubscriptionPurchase subPurchase, ServerFunctionsImpl.CommonSubCallback
            callback) {
        // The insert and the re-read run in the same disk-executor task, so the logged size is
        // read after the insert has returned.
        AppExecutors.getInstance().diskIO().execute(() -> {
            SubscriptionPurchaseDao purchaseDao = iOSHO.getInstance().getSubscriptionPurchaseDao();
            purchaseDao.insert(subPurchase);
            List<SubscriptionPurchase> list = purchaseDao.getAll();
            Log.d("Test","Subscription size "+list.size());
            // onSuccess is posted to the main thread only after the insert and the re-read finish;
            // if either throws, the callback is never called.
            AppExecutors.getInstance().mainThread().execute(()->{
                callback.onSuccess();
            });

        });
    }
    /**
     * Deletes on the disk executor without a callback, so callers cannot tell when the row is
     * gone; the re-read only logs the remaining count.
     */
    public void deleteSubscriptionPurchase(SubscriptionPurchase subscriptionPurchase){
        AppExecutors.getInstance().diskIO().execute(() -> {
            SubscriptionPurchaseDao purchaseDao = iOSHO.getInstance().getSubscriptionPurchaseDao();
            purchaseDao.delete(subscriptionPurchase);
            List<SubscriptionPurchase> list = purchaseDao.getAll();
            Log.d("Test","Subscription size "+list.size());
        });
    }
}
