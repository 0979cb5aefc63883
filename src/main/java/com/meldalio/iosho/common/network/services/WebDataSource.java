/*
 * Wraps a shared ServerFunctions object and the app's Retrofit clients behind one process-wide
 * instance that the rest of the app calls for subscription, coupon, gift-code, account and
 * payment-tracking requests. The LiveData accessors and clearSubscriptionDta pass straight through
 * to serverFunctions. The request methods build a body from a SubscriptionPurchase or arguments
 * plus user data held by the iOSHO singleton, then enqueue the call asynchronously. Results reach
 * only the callback the caller passes in. getInstance must run once with real arguments before any
 * other use.
 */
package com.meldalio.iosho.common.network.services;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.RegisterTrackRequest;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.auth.services.AuthenticationApiService;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.home.services.HomeApiService;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.settings.models.DeleteUserResponse;
import com.meldalio.iosho.common.subscription.model.SubUpdateResponse;
import com.meldalio.iosho.common.subscription.model.SubscriptionPurchase;
import com.meldalio.iosho.common.subscription.model.SubscriptionStatus;
import com.meldalio.iosho.common.subscription.model.ValidateGiftCode;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.services.OshoPlayRestService;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Callback;

public class WebDataSource {

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference to an object whose fields are not yet written.
     */
    private static volatile WebDataSource INSTANCE;

    private final ServerFunctions serverFunctions;
    private final Executor executor;

    /**
     * Only the first call's arguments are used; later calls return the same instance and ignore
     * both parameters. The unsynchronized null check is the fast path, and the second check under
     * the class lock ensures two threads racing on the first call build only one instance.
     */
    public static WebDataSource getInstance(AppExecutors appExecutors, ServerFunctions serverFunctions) {
        if (INSTANCE == null) {
            synchronized (WebDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebDataSource(appExecutors.networkIO(), serverFunctions);
                }
            }
        }
        return INSTANCE;
    }

    private WebDataSource(Executor executor, ServerFunctions serverFunctions) {
        this.executor = executor;
        this.serverFunctions = serverFunctions;
    }

    /**
     * This class keeps no LiveData of its own, so observers of these getters see exactly the state
     * serverFunctions holds and updates.
     */
    public LiveData<Boolean> getLoading(){
        return this.serverFunctions.getLoading();
    }

    public LiveData<List<SubscriptionStatus>> getSubscriptions(){
        return this.serverFunctions.getSubscriptions();
    }

    public LiveData<SubscriptionData> getSubscriptionData(){
        return this.serverFunctions.getSubscriptionData();
    }

    public LiveData<String> getHostUrl() {
        return this.serverFunctions.getHostUrl();
    }

    public void clearSubscriptionDta(){
        this.serverFunctions.clearSubscriptionDta();
    }

    /**
     * The callback type is the nested interface of ServerFunctionsImpl even though the field is
     * typed as ServerFunctions.
     */
    public void getSubscriptionStatus(@NonNull ServerFunctionsImpl.SubscriptionCallback subscriptionCallback) {
        serverFunctions.getSubscriptionStatus(subscriptionCallback);
    }

    /**
     * Unlike the other requests, this one goes through RestService rather than
     * OshoPlayRestService, authenticated with the current user token; the callback receives the
     * response or failure asynchronously.
     */
    public void deleteAccount(@NonNull Callback<DeleteUserResponse> callback) {
        RestService
                .createService(AuthenticationApiService.class, iOSHO.getInstance().getUserToken())
            .deleteUserAccount()
            .enqueue(callback);
    }

    /**
     * Registers a new purchase as a trial: the status is TRIAL and the end date is computed from
     * the fixed key "trailPeriod" rather than from the SKU, while name and type still come from
     * the SKU.
     */
    public void registerSubscription(SubscriptionPurchase subscriptionPurchase, @NonNull Callback<CommonApiResponse> commonApiResponseCallback) {
        SubscriptionData subscriptionData = new SubscriptionData();
        // The same getUserId_2 value fills both the OSHO user id and the app user id.
        subscriptionData.setOshoUserId(iOSHO.getInstance().getUserId_2());
        subscriptionData.setAppTransctionId(subscriptionPurchase.getPurchaseToken());
        subscriptionData.setAppUserId(iOSHO.getInstance().getUserId_2());
        subscriptionData.setSubscriptionId(subscriptionPurchase.getSku());
        subscriptionData.setSubscriptionMode("Android");
        subscriptionData.setStatus(Config.getSubscriptionStatus(Config.SubscriptionStatus.TRIAL));
        subscriptionData.setSubscriptionName(Utils.getSubscriptionName(subscriptionPurchase.getSku()));
        subscriptionData.setSubscriptionType(Utils.getSubscriptionType(subscriptionPurchase.getSku()));
        // The pattern yields date, time to milliseconds and a numeric zone offset, for example
        // "+0530", after the seconds.
        subscriptionData.setSubscriptionStartDate(Utils.dateFromLong(subscriptionPurchase.getPurchaseTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        subscriptionData.setSubscriptionEndDate(Utils.getSubscriptionEndDate(subscriptionPurchase.getPurchaseTime(),"trailPeriod"));
        // An empty user name falls back to the email, so the server always gets some display name
        // when the email is set.
        subscriptionData.setName(iOSHO.getInstance().getUserName().isEmpty() ? iOSHO.getInstance().getUserEmail() : iOSHO.getInstance().getUserName());
        subscriptionData.setEmail(iOSHO.getInstance().getUserEmail());

        OshoPlayRestService
                .createService(HomeApiService.class, iOSHO.getInstance().getUserToken())
                .registerSubscription(subscriptionData)
                .enqueue(commonApiResponseCallback);
    }

    /**
     * Sent with an empty token, so it does not depend on a logged-in user; only the event name and
     * email are filled in.
     */
    public void paymentComplete(String event, String email, Callback<RegisterTrackResponse> paymentCompleteCallback) {
        RegisterTrackRequest data = new RegisterTrackRequest();
        data.email = email;
        data.event = event;

        OshoPlayRestService
                .createService(HomeApiService.class, "")
                .paymentComplete(data)
                .enqueue(paymentCompleteCallback);
    }

    /**
     * Builds the same fields as registerSubscription, but marks the subscription ACTIVE and
     * computes the end date from the SKU itself.
     */
    public void updateSubscription(SubscriptionPurchase subscriptionPurchase, @NonNull Callback<SubUpdateResponse> callback) {
        SubscriptionData subscription = new SubscriptionData();

        subscription.setOshoUserId(iOSHO.getInstance().getUserId_2());
        subscription.setAppTransctionId(subscriptionPurchase.getPurchaseToken());
        subscription.setAppUserId(iOSHO.getInstance().getUserId_2());
        subscription.setSubscriptionId(subscriptionPurchase.getSku());
        subscription.setSubscriptionMode("Android");
        subscription.setStatus(Config.getSubscriptionStatus(Config.SubscriptionStatus.ACTIVE));
        subscription.setSubscriptionName(Utils.getSubscriptionName(subscriptionPurchase.getSku()));
        subscription.setSubscriptionType(Utils.getSubscriptionType(subscriptionPurchase.getSku()));
        subscription.setSubscriptionStartDate(Utils.dateFromLong(subscriptionPurchase.getPurchaseTime(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        subscription.setSubscriptionEndDate(Utils.getSubscriptionEndDate(subscriptionPurchase.getPurchaseTime(), subscriptionPurchase.getSku()));
        subscription.setName(iOSHO.getInstance().getUserName().isEmpty() ? iOSHO.getInstance().getUserEmail() : iOSHO.getInstance().getUserName());
        subscription.setEmail(iOSHO.getInstance().getUserEmail());

        // The next-subscription fields are copied only when the purchase says one follows;
        // otherwise they keep SubscriptionData's defaults.
        if (subscriptionPurchase.isNextSubscription()) {
            subscription.setNextSubscription(subscriptionPurchase.isNextSubscription());
            subscription.setNextSubscriptionType(subscriptionPurchase.getNextSubscriptionType());
            subscription.setNextSubscriptionId(subscriptionPurchase.getNextSubscriptionId());
            subscription.setNextSubscriptionStartDate(subscriptionPurchase.getNextSubscriptionStartDate());
            subscription.setNextSubscriptionEndDate(subscriptionPurchase.getNextSubscriptionEndDate());
            subscription.setNextAppTransactionId(subscriptionPurchase.getNextAppTransactionId());
        }

        OshoPlayRestService
                .createService(HomeApiService.class, iOSHO.getInstance().getUserToken())
                .updateSubscription(subscription)
                .enqueue(callback);
    }

    /**
     * Registers a coupon as a fixed "annual2020" plan starting now, with the status written as the
     * literal "Active" rather than through Config. No purchase token is set. The coupon code is
     * the gift code already stored on iOSHO, so it must be saved there before this call.
     */
    public void registerCouponCode(Callback<CommonApiResponse> registerCouponCodeCallback) {
        SubscriptionData subscriptionData = new SubscriptionData();
        subscriptionData.setSubscriptionId("annual2020");
        subscriptionData.setSubscriptionStartDate(Utils.dateFromLong(System.currentTimeMillis(),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        subscriptionData.setSubscriptionEndDate(Utils.getSubscriptionEndDate(System.currentTimeMillis(), "annual2020"));
        subscriptionData.setSubscriptionType(Utils.getSubscriptionType("annual2020"));
        subscriptionData.setSubscriptionName(Utils.getSubscriptionName("annual2020"));
        subscriptionData.setSubscriptionMode("Android");
        subscriptionData.setAppUserId(iOSHO.getInstance().getUserId_2());
        subscriptionData.setStatus("Active");
        subscriptionData.setName(iOSHO.getInstance().getUserName().isEmpty() ? iOSHO.getInstance().getUserEmail() : iOSHO.getInstance().getUserName());
        subscriptionData.setOshoUserId(iOSHO.getInstance().getUserId_2());
        subscriptionData.setEmail(iOSHO.getInstance().getUserEmail());
        // Coupon type 1 matches the type used by both gift-code validation requests below.
        subscriptionData.setCouponTypeId(1);
        subscriptionData.setCouponCode(iOSHO.getInstance().getGiftCode());

        OshoPlayRestService
                .createService(HomeApiService.class, iOSHO.getInstance().getUserToken())
                .registerCouponCode(subscriptionData)
                .enqueue(registerCouponCodeCallback);
    }

    public void postTransferSubscriptionSync(final String sku, final String purchaseToken){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WebDataSource.class) {
                }
            }
        });

    }

    public void postRegisterInstanceId(final String iid){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WebDataSource.class) {
                }
            }
        });

    }

    public void postUnregisterInstanceId(final String iid){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (WebDataSource.class) {
                }
            }
        });
    }

    /**
     * Validates the code passed in without a user token, so it can run before login.
     */
    public void validateGiftCode(String giftCode, Callback<CommonApiResponse> callback) {
        ValidateGiftCode validateGiftCode = new ValidateGiftCode();
        validateGiftCode.setCouponCode(giftCode);
        validateGiftCode.setCouponTypeId(1);
        OshoPlayRestService
                .createService(HomeApiService.class,"")
                .validateGiftCode(validateGiftCode)
                .enqueue(callback);
    }

    /**
     * The coupon code comes from the one stored on iOSHO, not from an argument, so a code must
     * already be saved there; only the email is supplied by the caller.
     */
    public void validateGiftCodeWithEmail(String email, Callback<CommonApiResponse> callback) {
        ValidateGiftCode validateGiftCode = new ValidateGiftCode();
        validateGiftCode.setCouponCode(iOSHO.getInstance().getGiftCode());
        validateGiftCode.setCouponTypeId(1);
        validateGiftCode.setEmail(email);

        OshoPlayRestService
                .createService(HomeApiService.class,"")
                .validateGiftCodeWithEmail(validateGiftCode)
                .enqueue(callback);
    }

}
