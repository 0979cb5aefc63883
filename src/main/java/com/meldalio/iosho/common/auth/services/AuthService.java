/*
 * Wraps the account, password, OTP, tracking and subscription HTTP calls behind one shared
 * instance. Most public methods fill a request model, build a fresh Retrofit client for
 * AuthenticationApiService or HomeApiService, and enqueue the call, so the caller's Callback
 * receives the response asynchronously. Sign-up, login, OTP, password and profile calls go through
 * RestService, while registration, tracking and subscription calls go through OshoPlayRestService.
 * The token given to the client is empty before login, the caller's authToken for userTrack, and
 * the stored user token for subscription and profile calls. Two methods build fixed banner lists
 * locally, with no network call.
 */
package com.meldalio.iosho.common.auth.services;

import com.meldalio.iosho.common.auth.models.LoginResponseModel;
import com.meldalio.iosho.common.auth.models.PasswordVerificaionRequest;
import com.meldalio.iosho.common.auth.models.PasswordVerificaionResponse;
import com.meldalio.iosho.common.auth.models.RegisterRequest;
import com.meldalio.iosho.common.auth.models.RegisterResponse;
import com.meldalio.iosho.common.auth.models.RegisterTrackRequest;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.auth.models.ResendOtpRequest;
import com.meldalio.iosho.common.auth.models.ResendOtpResponse;
import com.meldalio.iosho.common.auth.models.ResetPasswordRequest;
import com.meldalio.iosho.common.auth.models.SignUpResponse;
import com.meldalio.iosho.common.auth.models.UserTrackResponse;
import com.meldalio.iosho.common.home.models.Banner;
import com.meldalio.iosho.common.home.services.FirebaseCallback;
import com.meldalio.iosho.common.home.services.HomeApiService;
import com.meldalio.iosho.common.network.models.BaseApiModel;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.common.network.services.RestService;
import com.meldalio.iosho.common.settings.models.PasswordRequest;
import com.meldalio.iosho.common.settings.models.ProfileResponse;
import com.meldalio.iosho.common.subscription.model.SubscriptionRequest;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.ApiRequest;
import com.meldalio.iosho.oshoplay.services.OshoPlayRestService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthService {

    /**
     * Holds the shared instance. It stays null until the first getInstance call and again after
     * clearInstance, and volatile makes a write by one thread visible to later reads by others.
     */
    private static volatile AuthService instance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object until
     * clearInstance resets the field; the next call after that builds a new one.
     */
    public static AuthService getInstance() {
        if (instance == null) {    // Check for the first time
            instance = new AuthService();   // Create instance if not created
        }
        return instance;
    }

    public void logout() {
    }

    /**
     * Builds a new list of six title-and-description banners on every call, in a fixed order, so a
     * caller may change the returned list without affecting later calls.
     */
    public List<Banner> loadSubscriptionList() {
        List<Banner> bannerList = new ArrayList<>();
        bannerList.add(new Banner("OSHOPlay", "OSHO Talk series and playlist on various topics, plus music from the world of OSHO"));
        bannerList.add(new Banner("OSHO TV", "100+ Talks on video with one new video added each week"));
        bannerList.add(new Banner("iMeditate", "The most popular OSHO Active Meditations, plus the OSHO Evening Meetings"));
        bannerList.add(new Banner("OSHO Radio", "Listen to OSHO Talks in English or Hindi 24/7"));
        bannerList.add(new Banner("OSHO Zen Tarot", "Award winning Game of Zen"));
        bannerList.add(new Banner("OSHO Transformation Tarot", "60 Illustrated Parables for Everyday Life"));
        return bannerList;
    }

    /**
     * Sends the credentials and the key to the login endpoint through a client created with an
     * empty token, since no user token is needed for this call. enqueue returns at once, and the
     * result or failure arrives later on the given callback.
     */
    public void login(String email, String password, Callback<LoginResponseModel> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.email = email;
        requestModel.password = password;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<LoginResponseModel> call = service.login(requestModel);
        call.enqueue(response);
    }

    /**
     * Reports a login event to the tracking endpoint. The event is fixed to LOGIN, and the
     * caller's authToken is given to the client instead of the stored user token.
     */
    public void userTrack(String email, String password, String phpOshoUserId, String authToken, Callback<UserTrackResponse> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.email = email;
        requestModel.password = password;
        requestModel.phpOshoUserId = phpOshoUserId;
        requestModel.event = "LOGIN";
        AuthenticationApiService service = OshoPlayRestService.createService(AuthenticationApiService.class, authToken);
        final Call<UserTrackResponse> call = service.userTrack(requestModel);
        call.enqueue(response);
    }

    /**
     * Returns without ever calling the callback when no user token is stored, so a caller must not
     * wait on it in that case. Otherwise every branch ends in callSubscriptionApi. The branches
     * differ only in setup: a missing receipt gets billing set up and the receipt reset, an empty
     * purchase token gets billing set up but keeps the receipt, and a receipt queried more than
     * three days ago is reset like the missing case.
     */
    public void getSubscriptionDetails(Callback<CommonApiResponse> apiResponseCallback) {
        if (iOSHO.getInstance().getUserToken().isEmpty()) {
            return;
        }
        // callSubscriptionApi reads the receipt again, so this branch depends on
        // updatePurchaseReceipt having stored one.
        if (iOSHO.getInstance().getPurchaseReceipt() == null) {
            iOSHO.getInstance().setUpBillingClient();
            iOSHO.getInstance().updatePurchaseReceipt("", "");
            callSubscriptionApi(apiResponseCallback);
        } else if (iOSHO.getInstance().getPurchaseReceipt().getPurchaseToken().isEmpty()) {
            iOSHO.getInstance().setUpBillingClient();
            callSubscriptionApi(apiResponseCallback);
        } else {
            // Refresh the purchase receipt when the last query is more than 3 days old
            long queryTime = iOSHO.getInstance().getPurchaseReceipt().getQueryTime();
            // The threshold is the query time T plus three calendar days, and Calendar handles
            // month and year rollover. For example, a check three days and one minute after T is
            // after the threshold and refreshes. A check at exactly T plus three days is not after
            // it, so the stored receipt is sent unchanged.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(queryTime);
            cal.add(Calendar.DATE, 3);
            Date currentDateTime = new Date(cal.getTimeInMillis());
            Date currentDate = new Date();
            if (currentDate.after(currentDateTime)) {
                iOSHO.getInstance().setUpBillingClient();
                iOSHO.getInstance().updatePurchaseReceipt("", "");
                callSubscriptionApi(apiResponseCallback);
            } else {
                callSubscriptionApi(apiResponseCallback);
            }
        }
    }

    /**
     * Sends the user id plus the receipt's subscription id and purchase token, with the stored
     * user token on the client. The receipt must be non-null here, and an empty purchase token is
     * passed through unchanged.
     */
    private void callSubscriptionApi(Callback<CommonApiResponse> apiResponseCallback) {
        SubscriptionRequest request = new SubscriptionRequest();
        request.setUserId(iOSHO.getInstance().getUserId_2());
        request.setSubscriptionId(iOSHO.getInstance().getPurchaseReceipt().getSubscriptionId());
        request.setAppTransactionId(iOSHO.getInstance().getPurchaseReceipt().getPurchaseToken());
        HomeApiService service = OshoPlayRestService.createService(HomeApiService.class, iOSHO.getInstance().getUserToken());
        final Call<CommonApiResponse> call = service.getSubscriptionDetails(request);
        call.enqueue(apiResponseCallback);
    }

    /**
     * Drops the shared instance so the next getInstance call creates a fresh one. References that
     * callers already hold keep working, because the only state the class has is this static
     * field.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Signs up through the PHP endpoint with name, email, password and key, whereas register sends
     * its request through OshoPlayRestService.
     */
    public void signUp(String name, String email, String password, Callback<BaseApiModel> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.name = name;
        requestModel.email = email;
        requestModel.password = password;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<BaseApiModel> call = service.signUp(requestModel);
        call.enqueue(response);
    }

    /**
     * Copies the four utm values into a nested CtaActionData object attached to the request, so
     * they travel as one sub-object. Event, platform and device id come from the caller, and the
     * client gets an empty token.
     */
    public void register(String event, String platform, String name, String email, String password, String deviceId, String utmCampaign, String utmMedium, String utmSource, String utmSection, Callback<RegisterResponse> response) {
        final RegisterRequest requestModel = new RegisterRequest();
        requestModel.name = name;
        requestModel.email = email;
        requestModel.password = password;
        requestModel.event = event;
        requestModel.platform = platform;
        requestModel.deviceId = deviceId;
        RegisterRequest.CtaActionData ctaActionData = new RegisterRequest.CtaActionData();
        ctaActionData.setUtmCampaign(utmCampaign);
        ctaActionData.setUtmMedium(utmMedium);
        ctaActionData.setUtmSource(utmSource);
        ctaActionData.setUtmSection(utmSection);
        requestModel.setCtaActionData(ctaActionData);
        AuthenticationApiService service = OshoPlayRestService.createService(AuthenticationApiService.class, "");
        final Call<RegisterResponse> call = service.register(requestModel);
        call.enqueue(response);
    }

    /**
     * freePlan and initialPayment have identical bodies and reach the same tracking path. Only the
     * caller's event value tells the server which step happened.
     */
    public void freePlan(String event, String email, Callback<RegisterTrackResponse> response) {
        final RegisterTrackRequest requestModel = new RegisterTrackRequest();
        requestModel.email = email;
        requestModel.event = event;
        AuthenticationApiService service = OshoPlayRestService.createService(AuthenticationApiService.class, "");
        final Call<RegisterTrackResponse> call = service.freePlan(requestModel);
        call.enqueue(response);
    }

    public void initialPayment(String event, String email, Callback<RegisterTrackResponse> response) {
        final RegisterTrackRequest requestModel = new RegisterTrackRequest();
        requestModel.email = email;
        requestModel.event = event;
        AuthenticationApiService service = OshoPlayRestService.createService(AuthenticationApiService.class, "");
        final Call<RegisterTrackResponse> call = service.initialPayment(requestModel);
        call.enqueue(response);
    }

    /**
     * Works like freePlan but also sends the numeric user id, here an int rather than the String
     * that userTrack uses.
     */
    public void registerTrack(String event, String email, int iOShoId, Callback<RegisterTrackResponse> response) {
        final RegisterTrackRequest requestModel = new RegisterTrackRequest();
        requestModel.email = email;
        requestModel.phpOshoUserId = iOShoId;
        requestModel.event = event;
        AuthenticationApiService service = OshoPlayRestService.createService(AuthenticationApiService.class, "");
        final Call<RegisterTrackResponse> call = service.registerTrack(requestModel);
        call.enqueue(response);
    }

    /**
     * Sends email, new password, OTP and key together to the forgot-password verification path,
     * which verifyOtp also uses, but with its own request and response models.
     */
    public void forgotPasswordVerification(String email, String password, String otp, Callback<PasswordVerificaionResponse> response) {
        final PasswordVerificaionRequest requestModel = new PasswordVerificaionRequest();
        requestModel.email = email;
        requestModel.password = password;
        requestModel.otp = otp;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<PasswordVerificaionResponse> call = service.forgotPasswordVerification(requestModel);
        call.enqueue(response);
    }

    /**
     * Only the email and the key are sent.
     */
    public void resendOtp(String email, Callback<ResendOtpResponse> response) {
        final ResendOtpRequest requestModel = new ResendOtpRequest();
        requestModel.email = email;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<ResendOtpResponse> call = service.resendOtp(requestModel);
        call.enqueue(response);
    }

    /**
     * Submits the email and OTP to the sign-up verification path; the response arrives typed as
     * SignUpResponse.
     */
    public void sentOtp(String email, String otp, Callback<SignUpResponse> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.email = email;
        requestModel.otp = otp;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<SignUpResponse> call = service.sentOtp(requestModel);
        call.enqueue(response);
    }

    /**
     * Sends the new password with email and key; the interface maps this call to HTTP PUT rather
     * than POST.
     */
    public void resetPassword(String email, String password, Callback<BaseApiModel> response) {
        final ResetPasswordRequest requestModel = new ResetPasswordRequest();
        requestModel.email = email;
        requestModel.password = password;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<BaseApiModel> call = service.resetPassword(requestModel);
        call.enqueue(response);
    }

    public void forgotPassword(String emailAddress, Callback<BaseApiModel> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.email = emailAddress;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<BaseApiModel> call = service.forgotPassword(requestModel);
        call.enqueue(response);
    }

    /**
     * Checks an OTP on the forgot-password verification path without sending a password, unlike
     * forgotPasswordVerification.
     */
    public void verifyOtp(String email, String otp, Callback<BaseApiModel> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.email = email;
        requestModel.otp = otp;
        requestModel.key = "YOUR_API_KEY";
        AuthenticationApiService service = RestService.createService(AuthenticationApiService.class, "");
        final Call<BaseApiModel> call = service.verifyOtp(requestModel);
        call.enqueue(response);
    }

    /**
     * Profile calls of the settings pages, sent with the user's token.
     */
    public void getProfile(Callback<ProfileResponse> response) {
        // A new client is built with the token read at call time, so a token stored after login is
        // used by the next call.
        RestService.createService(AuthenticationApiService.class, iOSHO.getInstance().getUserToken()).getProfile().enqueue(response);
    }

    /**
     * Only the name is set on the request; this method leaves the other ApiRequest fields unset.
     */
    public void updateProfile(String name, Callback<BaseApiModel> response) {
        final ApiRequest requestModel = new ApiRequest();
        requestModel.name = name;
        RestService.createService(AuthenticationApiService.class, iOSHO.getInstance().getUserToken()).updateProfile(requestModel).enqueue(response);
    }

    /**
     * Wraps both passwords in a PasswordRequest and sends them with the stored user token.
     */
    public void changePassword(String oldPassword, String newPassword, Callback<BaseApiModel> response) {
        RestService.createService(AuthenticationApiService.class, iOSHO.getInstance().getUserToken())
                .changePassword(new PasswordRequest(oldPassword, newPassword)).enqueue(response);
    }

    /**
     * Builds one banner whose image URL is the server URL plus a fixed path, then calls onLoad
     * before returning, so the callback runs synchronously on the caller's thread.
     */
    public void getOnBoardFromLocal(FirebaseCallback.GetStartedCallBack callBack) {
        List<Banner> bannerList = new ArrayList<>();
        bannerList.add(new Banner("Listen to OSHO Radio",
                "OSHO talks 24/7 in English or Hindi delivered to yo anywhere, anytime",
                Url.getServerUrl() + "/get_started/radio.jpg",
                1));
        callBack.onLoad(bannerList);
    }
}
