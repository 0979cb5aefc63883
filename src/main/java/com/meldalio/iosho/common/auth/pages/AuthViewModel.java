/*
 * Holds the observable state behind the login, sign-up, one-time-code and password-reset screens,
 * and turns screen actions into asynchronous repository calls. Most action methods first raise the
 * shared loading flag, then start a call on AuthRepository or the app repository, and the callback
 * publishes the outcome into one of the shared LiveData fields that screens observe. Most actions
 * report a timeout on a fresh LiveData returned by that call, so only the caller sees it, while
 * other failures go to the shared apiError or apiErrorForgot streams. The isSignUp flag, set by
 * signUp or register, decides which verification call sentOtp makes, so one of those must run
 * before it.
 */
package com.meldalio.iosho.common.auth.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.GCvalidity;
import com.meldalio.iosho.common.auth.models.LoggedInUserView;
import com.meldalio.iosho.common.auth.models.LoginResult;
import com.meldalio.iosho.common.auth.models.UserData;
import com.meldalio.iosho.common.auth.services.AuthApiCallback;
import com.meldalio.iosho.common.auth.services.AuthRepository;
import com.meldalio.iosho.common.home.models.Banner;
import com.meldalio.iosho.common.home.services.FirebaseCallback;
import com.meldalio.iosho.common.network.services.ServerFunctionsImpl;
import com.meldalio.iosho.iOSHO;

import java.util.List;

public class AuthViewModel extends ViewModel {
    private final MutableLiveData<List<Banner>> getStartedList;
    private final MutableLiveData<List<Banner>> subscriptionList;
    private final MutableLiveData<LoginResult> loginResult;
    private final MutableLiveData<Boolean> isLoading;
    private final MutableLiveData<Boolean> sessionOut;
    private final MutableLiveData<Boolean> getOtp;
    private final MutableLiveData<Boolean> resetPassword;
    private final MutableLiveData<Boolean> resetOtp;
    private final MutableLiveData<Boolean> promptResetPwd;
    private final MutableLiveData<Boolean> isSignedIn;
    private final MutableLiveData<Boolean> isFree;
    private final MutableLiveData<Boolean> isPwdReset;
    private final MutableLiveData<Boolean> isGCError;
    private final MutableLiveData<Boolean> subscriptionStatus;
    private final MutableLiveData<ApiError> apiError;
    private final MutableLiveData<ApiError> apiErrorForgot;
    private final MutableLiveData<Boolean> isTimeoutError;
    /**
     * Set true by signUp and register, even if those calls later fail, and set back to false only
     * after a successful sign-up code check in sentOtp. A failed check leaves it true, so a retry
     * takes the same path.
     */
    boolean isSignUp;

    /**
     * Package-private, so instances come from this package (for example AuthViewModelFactory).
     * Every field is created before the two load calls because both loads write into fields;
     * calling them first would dereference null.
     */
    AuthViewModel(){
        getStartedList = new MutableLiveData<>();
        subscriptionList = new MutableLiveData<>();
        loginResult = new MutableLiveData<>();
        isLoading = new MutableLiveData<>();
        sessionOut = new MutableLiveData<>();
        getOtp = new MutableLiveData<>();
        resetPassword = new MutableLiveData<>();
        resetOtp = new MutableLiveData<>();
        promptResetPwd = new MutableLiveData<>();
        isSignedIn = new MutableLiveData<>();
        isFree = new MutableLiveData<>();
        isPwdReset = new MutableLiveData<>();
        isGCError = new MutableLiveData<>();
        subscriptionStatus = new MutableLiveData<>();
        apiError = new MutableLiveData<>();
        apiErrorForgot = new MutableLiveData<>();
        isTimeoutError = new MutableLiveData<>();
        isSignUp = false;
        // The get-started load is asynchronous, but the subscription list is filled synchronously
        // before the constructor returns. LiveData.setValue must run on the main thread, so the
        // view model must be built there.
        loadGetStartedList();
        loadSubscriptionList();
    }

    /**
     * Receives non-timeout failures from most actions: login, signUp, register, the gift-code
     * check, resendOtp, the reset branch of sentOtp, forgotPassword, resetPassword and
     * checkSubscriptionStatus.
     */
    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    /**
     * Only forgotPasswordVerification and the sign-up branch of sentOtp publish failures here.
     */
    public LiveData<ApiError> onApiErrorForgot() {
        return apiErrorForgot;
    }

    /**
     * Only checkSubscriptionStatus writes timeouts here, because it returns nothing; the other
     * actions return their own timeout LiveData.
     */
    public LiveData<Boolean> onTimeoutError() {
        return isTimeoutError;
    }

    public LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public LiveData<Boolean> onGiftCodeErrorDetected(){
        return isGCError;
    }

    /**
     * Set to true only when the subscription check fails with the exact message "Someone already
     * logged in."; it is never set to false.
     */
    public LiveData<Boolean> isSessionOut() {
        return sessionOut;
    }

    public LiveData<Boolean> getLoadingStatus() {
        return isLoading;
    }

    /**
     * Carries the success flag of forgotPasswordVerification. It is distinct from the overload
     * resetPassword(String), which performs the reset and publishes to isPwdReset.
     */
    public LiveData<Boolean> resetPassword() {
        return resetPassword;
    }

    /**
     * True after signUp or register succeeds, false after either fails.
     */
    public LiveData<Boolean> getOtp() {
        return getOtp;
    }

    public LiveData<Boolean> resetOtp() {
        return resetOtp;
    }

    public LiveData<Boolean> isSignedIn() {
        return isSignedIn;
    }

    public LiveData<Boolean> isPwdReset() {
        return isPwdReset;
    }

    /**
     * Set by the non-sign-up branch of sentOtp: true when the reset code is accepted, false when
     * it is rejected.
     */
    public LiveData<Boolean> promptResetPwd() {
        return promptResetPwd;
    }

    public LiveData<Boolean> onSubscribe() {
        return subscriptionStatus;
    }

    public void loadGetStartedList(){
        AuthRepository.getInstance().loadGetStartedDataList(new FirebaseCallback.GetStartedCallBack() {
            @Override
            public void onLoad(List<Banner> data) {
                // setValue requires the main thread, so this relies on the repository delivering
                // the callback there.
                getStartedList.setValue(data);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void loadSubscriptionList(){
        // Synchronous: the list the repository returns is published as-is.
        subscriptionList.setValue(AuthRepository.getInstance().loadSubscriptionList());
    }

    /**
     * On success this method never clears isLoading itself. checkSubscriptionStatus raises it
     * again and clears it in each of its own callbacks.
     */
    public LiveData<Boolean> login(String username, String password){
        isLoading.setValue(true);
        // A new LiveData per call. It only ever receives true, and only on a timeout; on success
        // or any other error it keeps no value.
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().login(username, password, new AuthApiCallback.LoginCallback() {
            @Override
            public void onSuccess(UserData data) {
                loginResult.setValue(new LoginResult(new LoggedInUserView(data.getFirstName())));
                // The login result is published before the subscription check starts, and the
                // analytics login event is logged after both.
                checkSubscriptionStatus();
                iOSHO.getInstance().getFirebaseAnalyticsObject().login();
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                // The failure result carries the string resource id instead of a user view, and it
                // is published for timeouts too.
                loginResult.setValue(new LoginResult(R.string.login_failed));

                // A timeout goes only to the per-call LiveData and never into apiError, so shared
                // error observers do not see it.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeOut.setValue(true);
                }else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }
                isLoading.setValue(false);
            }
        });
        return isTimeOut;
    }

    public LiveData<Boolean> signUp(String fullName, String emailAddress, String password){
        // Set before the request, so a later sentOtp takes the sign-up branch whatever this call
        // returns.
        isSignUp = true;
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().signUp(fullName,
                emailAddress,
                password,
                new AuthApiCallback.SignUpCallback() {
                    @Override
                    public void onSuccess() {
                        getOtp.setValue(true);
                        isLoading.setValue(false);
                        // The address is stored app-wide only on success; after a failure any
                        // previously stored address stays.
                        iOSHO.getInstance().setTempResetEmail(emailAddress);
                    }

                    @Override
                    public void onError(Config.ErrorType errorType, String message) {
                        getOtp.setValue(false);
                        isLoading.setValue(false);

                        if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                            isTimeOut.setValue(true);
                        }else {
                            ApiError error = new ApiError();
                            error.setErrorType(errorType);
                            error.setMessage(message);
                            apiError.setValue(error);
                        }
                    }
                });
        return isTimeOut;
    }

    /**
     * Same outcome handling as signUp, but it forwards the event, platform, device id and campaign
     * fields to AuthRepository.register.
     */
    public LiveData<Boolean> register(String event,
                                      String platform,
                                      String fullName,
                                      String emailAddress,
                                      String password,
                                      String deviceId,
                                      String utmCampaign,
                                      String utmMedium,
                                      String utmSource,
                                      String utmSection) {
        isSignUp = true;
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().register(event,
                platform,
                fullName,
                emailAddress,
                password,
                deviceId,
                utmCampaign,
                utmMedium,
                utmSource,
                utmSection,
                new AuthApiCallback.SignUpCallback() {
                    @Override
                    public void onSuccess() {
                        getOtp.setValue(true);
                        isLoading.setValue(false);
                        iOSHO.getInstance().setTempResetEmail(emailAddress);
                    }

                    @Override
                    public void onError(Config.ErrorType errorType, String message) {
                        getOtp.setValue(false);
                        isLoading.setValue(false);

                        if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                            isTimeOut.setValue(true);
                        }else {
                            ApiError error = new ApiError();
                            error.setErrorType(errorType);
                            error.setMessage(message);
                            apiError.setValue(error);
                        }
                    }
                });
        return isTimeOut;
    }

    /**
     * The returned LiveData encodes three outcomes: valid with "success", invalid with "Invalid",
     * or a timeout as valid=false with "timeout". Observers must compare the message to tell an
     * invalid code from a timeout. On other errors it gets no value and the error goes to
     * apiError.
     */
    public LiveData<GCvalidity> checkGiftCodeValidForThisMail(String emailAddress){
        MutableLiveData<GCvalidity> gcValidity = new MutableLiveData<>();
        isLoading.setValue(true);
        iOSHO.getInstance().getRepository().validateGiftcodeWithEmail(emailAddress, new ServerFunctionsImpl.ValidateGiftCodeCallback() {
            @Override
            public void onValidGiftCode() {
                GCvalidity cvalidity = new GCvalidity();
                cvalidity.setValid(true);
                cvalidity.setMessage("success");
                gcValidity.setValue(cvalidity);
                isLoading.setValue(false);
            }

            @Override
            public void onInvalidGiftCode() {
                GCvalidity cvalidity = new GCvalidity();
                cvalidity.setValid(false);
                cvalidity.setMessage("Invalid");
                gcValidity.setValue(cvalidity);
                isLoading.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);

                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    GCvalidity cvalidity = new GCvalidity();
                    cvalidity.setValid(false);
                    cvalidity.setMessage("timeout");
                    gcValidity.setValue(cvalidity);
                }else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }
            }
        });

        return gcValidity;
    }

    /**
     * Lets a screen push a gift-code error flag; this class never sets isGCError on its own.
     */
    public void setGiftcodeError(boolean status){
        isGCError.setValue(status);
    }

    /**
     * Success sets resetPassword to true, but failure never sets it to false. Non-timeout errors
     * go to apiErrorForgot rather than apiError.
     */
    public LiveData<Boolean> forgotPasswordVerification(String emailAddress, String password, String pin){
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().forgotPasswordVerification(emailAddress,
                password,
                pin,
                new AuthApiCallback.SignUpCallback() {
                    @Override
                    public void onSuccess() {
                        resetPassword.setValue(true);
                        isLoading.setValue(false);
                    }

                    @Override
                    public void onError(Config.ErrorType errorType, String message) {
                        isLoading.setValue(false);

                        if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                            onTimeOut.setValue(true);
                        }else {
                            ApiError error = new ApiError();
                            error.setErrorType(errorType);
                            error.setMessage(message);
                            apiErrorForgot.setValue(error);
                        }
                    }
                });
        return onTimeOut;
    }

    /**
     * Success only clears the loading flag; no success signal is published.
     */
    public LiveData<Boolean> resendOtp(String email){
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().resendOtp(email, new AuthApiCallback.SignUpCallback() {
            @Override
            public void onSuccess() {
                isLoading.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);

                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeOut.setValue(true);
                }else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }
            }
        });
        return isTimeOut;
    }

    /**
     * Example: after signUp, isSignUp is true, so the code is checked with email and pin and the
     * result goes to isSignedIn. After forgotPassword alone, it is false, so only the pin is sent
     * to verifyOtp, the email is ignored and the result goes to promptResetPwd.
     */
    public LiveData<Boolean> sentOtp(String email, String pin){
        isLoading.setValue(true);
        MutableLiveData<Boolean> isTimeout = new MutableLiveData<>();
        if (isSignUp) {
            AuthRepository.getInstance().sentOtp(email, pin, new AuthApiCallback.VerifyOtpCallback() {
                @Override
                public void onSuccess(UserData data) {
                    isSignedIn.setValue(true);
                    isLoading.setValue(false);
                    // Cleared only here, so a later code entry in the same view model goes to the
                    // reset branch.
                    isSignUp = false;
                }

                @Override
                public void onError(Config.ErrorType errorType, String message) {
                    isSignedIn.setValue(false);
                    isLoading.setValue(false);

                    if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                        isTimeout.setValue(true);
                    }else {
                        ApiError error = new ApiError();
                        error.setErrorType(errorType);
                        error.setMessage(message);
                        // Sign-up code failures go to apiErrorForgot, while reset-branch failures
                        // below go to apiError.
                        apiErrorForgot.setValue(error);
                    }
                }
            });
        }else {
         AuthRepository.getInstance().verifyOtp(pin, new AuthApiCallback.SignUpCallback() {
             @Override
             public void onSuccess() {
                 promptResetPwd.setValue(true);
                 isLoading.setValue(false);
             }

             @Override
             public void onError(Config.ErrorType errorType, String message) {
                 promptResetPwd.setValue(false);
                 isLoading.setValue(false);

                 if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                     isTimeout.setValue(true);
                 }else {
                     ApiError error = new ApiError();
                     error.setErrorType(errorType);
                     error.setMessage(message);
                     apiError.setValue(error);
                 }
             }
         });
        }

        return isTimeout;
    }

    /**
     * On success the address is stored app-wide as well as signalled on resetOtp. On failure
     * resetOtp becomes false and the stored address is left unchanged.
     */
    public LiveData<Boolean> forgotPassword(String emailAddress){
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().forgotPassword(emailAddress, new AuthApiCallback.SignUpCallback() {
            @Override
            public void onSuccess() {
                resetOtp.setValue(true);
                isLoading.setValue(false);
                iOSHO.getInstance().setTempResetEmail(emailAddress);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                resetOtp.setValue(false);
                isLoading.setValue(false);

                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                }else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }
            }
        });
        return onTimeOut;
    }

    /**
     * Only the new password is sent; the repository call is given no email or code here.
     */
    public LiveData<Boolean> resetPassword(String password){
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        AuthRepository.getInstance().resetPassword(password, new AuthApiCallback.SignUpCallback() {
            @Override
            public void onSuccess() {
                isPwdReset.setValue(true);
                isLoading.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isPwdReset.setValue(false);
                isLoading.setValue(false);

                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                }else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }

            }
        });
        return onTimeOut;
    }

    /**
     * Public, and also started automatically after a successful login. Because it returns nothing,
     * its timeouts go to the shared isTimeoutError.
     */
    public void checkSubscriptionStatus() {
        isLoading.setValue(true);
        iOSHO.getInstance().getRepository().fetchSubscriptions(new ServerFunctionsImpl.SubscriptionCallback() {
            @Override
            public void onValidSubscription() {
                isLoading.setValue(false);
                subscriptionStatus.setValue(true);
            }

            @Override
            public void onInvalidSubscription() {
                isLoading.setValue(false);
                subscriptionStatus.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                // This check is independent of the type branch below, so a session-out error is
                // also published as a timeout or an ApiError.
                if (message.equals("Someone already logged in.")) {
                    sessionOut.setValue(true);
                }
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    isTimeoutError.setValue(true);
                }else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                }
            }
        });
    }
}
