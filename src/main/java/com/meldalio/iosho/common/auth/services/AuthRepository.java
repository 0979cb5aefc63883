/*
 * Turns the Retrofit calls made through AuthService into outcomes for the account screens. Each
 * public method starts one request and maps its reply onto the callback it was given. A 2xx reply
 * with a true (or 1) status goes to onSuccess; a false status becomes RESPONSE_ERROR with the
 * server message; a missing body becomes UNKNOWN_ERROR. A non-2xx code goes to
 * handleErrorResponse, and a transport failure goes to handleAPIFailureErrors. Login and OTP
 * confirmation also write the session into iOSHO, and the email field carries the address from
 * forgotPassword-style calls to the later verifyOtp or resetPassword.
 */
package com.meldalio.iosho.common.auth.services;

import android.util.Log;

import androidx.annotation.NonNull;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.LoginResponseModel;
import com.meldalio.iosho.common.auth.models.PasswordVerificaionResponse;
import com.meldalio.iosho.common.auth.models.RegisterResponse;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.auth.models.ResendOtpResponse;
import com.meldalio.iosho.common.auth.models.SignUpResponse;
import com.meldalio.iosho.common.auth.models.UserTrackResponse;
import com.meldalio.iosho.common.home.models.Banner;
import com.meldalio.iosho.common.home.services.FirebaseCallback;
import com.meldalio.iosho.common.network.models.BaseApiModel;
import com.meldalio.iosho.common.settings.models.ProfileResponse;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The remembered email is held per instance, so the reset steps only work when each step goes
 * through the one object that getInstance returns.
 */
public class AuthRepository {

    private static final String TAG = "AuthRepository";
    /**
     * clearInstance resets this to null, and getInstance then builds a fresh object on its next
     * call.
     */
    private static volatile AuthRepository instance;
    /**
     * Stores an address between calls. signUp, register, freePlan, initialPayment, forgotPassword
     * and registerTrack set it; verifyOtp and resetPassword read it, since they take no address of
     * their own. It starts as null, so calling verifyOtp or resetPassword first passes null to
     * AuthService.
     */
    private String email;

    /**
     * Builds the instance on first use and returns that same object until clearInstance drops it.
     */
    public static AuthRepository getInstance() {
        if (instance == null) {
            instance = new AuthRepository();
        }
        return instance;
    }

    /**
     * Passes the callback straight through to AuthService.getOnBoardFromLocal; this class adds no
     * handling of its own.
     */
    public void loadGetStartedDataList(FirebaseCallback.GetStartedCallBack callBack) {
        AuthService.getInstance().getOnBoardFromLocal(callBack);
    }

    /**
     * A synchronous pass-through: the list comes back directly from AuthService as a return value,
     * not through a callback.
     */
    public List<Banner> loadSubscriptionList() {
        return AuthService.getInstance().loadSubscriptionList();
    }

    /**
     * Signs in with the user name and password. On success the session is stored in iOSHO before
     * the caller is told, and then a tracking request is started.
     */
    public void login(
            String userName,
            String password,
            AuthApiCallback.LoginCallback callback) {
        AuthService.getInstance().login(userName, password, new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponseModel> call, @NonNull Response<LoginResponseModel> response) {
                // isSuccessful is true only for HTTP 2xx codes; every other code, such as 401,
                // goes to handleErrorResponse in the else branch.
                if (response.isSuccessful()) {
                    // A 2xx reply without a parsed body ends as UNKNOWN_ERROR with the generic
                    // UNKNOWN_ERROR text.
                    if (response.body() != null) {
                        Log.v(TAG, "login " + response.body().getMessage());
                        // The HTTP call can succeed while the server still rejects the
                        // credentials. A false status carries the server's own message to onError
                        // as RESPONSE_ERROR.
                        if (response.body().getStatus()) {
                            // Token, user id, first name and email are written before onSuccess,
                            // so the caller can already read them from iOSHO. The email saved is
                            // the userName argument exactly as typed.
                            iOSHO.getInstance().setUserToken(response.body().getToken());
                            iOSHO.getInstance().setUserId(response.body().getData().getUserid());
                            iOSHO.getInstance().setUserName(response.body().getData().getFirstName());
                            iOSHO.getInstance().setUserEmail(userName);
                            // The caller receives the user data object from the body; the id and
                            // token for the tracking call below come from that same body.
                            callback.onSuccess(response.body().getData());

                            // This runs after the callback, and its result is never reported, so a
                            // failed tracking request cannot change the login outcome.
                            userTrack(userName, password, response.body().getData().getUserid(), response.body().getToken());
                        } else {
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        // Reached when the HTTP code was 2xx but no body was parsed.
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // For example, a 401 reaches the caller as UNAUTHORIZED_ERROR with empty text,
                    // and a 503 as UNKNOWN_ERROR with "503 : " in front of the message.
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponseModel> call, @NonNull Throwable t) {
                // Covers failures where no HTTP reply arrived at all, such as a timeout or an
                // unresolved host.
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Sends the credentials, user id and token to AuthService.userTrack. The reply is read into a
     * local but never passed on, and failures are ignored, so no caller hears an outcome.
     */
    public void userTrack(String usrname, String pwd,String userID, String token){
        AuthService.getInstance().userTrack(usrname,pwd,userID,token,new Callback<UserTrackResponse>() {
            @Override
            public void onResponse(Call<UserTrackResponse> call, Response<UserTrackResponse> response) {
                if(response.isSuccessful()){
                    UserTrackResponse res=response.body();
                }
            }

            @Override
            public void onFailure(Call<UserTrackResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Maps a transport failure by exception type. SocketTimeoutException becomes TIMEOUT_ERROR and
     * UnknownHostException becomes NETWORK_ERROR, both with empty text for the screen to fill in.
     * Anything else becomes UNKNOWN_ERROR with TECHNICAL_ERROR.
     */
    private void handleAPIFailureErrors(Throwable t, AuthApiCallback.LoginCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Applies the same mapping to SignUpCallback. Because SettingsCallback extends SignUpCallback,
     * settingsCallback also ends up in this overload.
     */
    private void handleAPIFailureErrors(Throwable t, AuthApiCallback.SignUpCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Applies the same mapping to VerifyOtpCallback. There are three overloads because the
     * callback interfaces share no common parent type that declares onError.
     */
    private void handleAPIFailureErrors(Throwable t, AuthApiCallback.VerifyOtpCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Maps a non-2xx HTTP code. Codes 401 and 500 get their own error types with empty text. Any
     * other code becomes UNKNOWN_ERROR with the code in front; for example, 404 gives "404 : "
     * followed by SERVER_NOT_RESPONDING_ERROR.
     */
    private void handleErrorResponse(int errorCode, AuthApiCallback.LoginCallback callback) {
        switch (errorCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, errorCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * The same code mapping, chosen for SignUpCallback and for its SettingsCallback subtype.
     */
    private void handleErrorResponse(int errorCode, AuthApiCallback.SignUpCallback callback) {
        switch (errorCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, errorCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * The same code mapping for VerifyOtpCallback, which is used only by sentOtp.
     */
    private void handleErrorResponse(int errorCode, AuthApiCallback.VerifyOtpCallback callback) {
        switch (errorCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, errorCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }

    }

    /**
     * Starts sign-up and keeps userEmail in the email field, so later OTP and reset steps can
     * reuse it without being given it again.
     */
    public void signUp(
            String userName, String userEmail, String userPassword,
            AuthApiCallback.SignUpCallback callback) {
        // The field is set before the request is sent, so verifyOtp and resetPassword can use the
        // address even while this reply is still pending.
        email = userEmail;
        AuthService.getInstance().signUp(userName, userEmail, userPassword, new Callback<BaseApiModel>() {
            @Override
            public void onResponse(@NonNull Call<BaseApiModel> call, @NonNull Response<BaseApiModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "login " + response.body().getMessage());
                        if (response.body().getStatus()) {
                            // onSuccess runs before the analytics event, which reads the email
                            // field at reply time rather than the userEmail argument. If another
                            // method overwrites the field in between, the newer address is the one
                            // reported.
                            callback.onSuccess();
                            iOSHO.getInstance().getFirebaseAnalyticsObject().signUp(email);
                        } else {
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseApiModel> call, @NonNull Throwable t) {
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Full registration that also carries platform, device id and campaign fields. Its outcome
     * mapping matches signUp, except that the status is compared with 1.
     */
    public void register(
            String action,
            String platform,
            String userName,
            String userEmail,
            String userPassword,
            String deviceId,
            String utmCampaign,
            String utmMedium,
            String utmSource,
            String utmSection,
            AuthApiCallback.SignUpCallback callback) {
        // Like signUp, this overwrites the shared email before the request goes out.
        email = userEmail;
        AuthService.getInstance().register(action, platform, userName, userEmail, userPassword, deviceId, utmCampaign, utmMedium, utmSource, utmSection,
                new Callback<RegisterResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterResponse> call, @NonNull Response<RegisterResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "login " + response.body().getMessage());
                        // This reply's status is numeric. Only 1 counts as success; any other
                        // value, such as 0, goes to RESPONSE_ERROR with the server message.
                        if (response.body().getStatus() == 1) {
                            callback.onSuccess();
                            iOSHO.getInstance().getFirebaseAnalyticsObject().signUp(email);
                        } else {
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterResponse> call, @NonNull Throwable t) {
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Sends the status string and address to AuthService.freePlan. It reports success only when
     * the reply status is 1, and then logs a sign-up event for the remembered email.
     */
    public void freePlan(
            String status,
            String userEmail,
            AuthApiCallback.SignUpCallback callback) {
        // Overwrites the shared email, so a later verifyOtp or resetPassword sends this address.
        email = userEmail;
        AuthService.getInstance().freePlan(status, userEmail, new Callback<RegisterTrackResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterTrackResponse> call, @NonNull Response<RegisterTrackResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "login " + response.body().getMessage());
                        // As with register, 1 is the only status value that counts as success.
                        if (response.body().getStatus() == 1) {
                            callback.onSuccess();
                            iOSHO.getInstance().getFirebaseAnalyticsObject().signUp(email);
                        } else {
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterTrackResponse> call, @NonNull Throwable t) {
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Follows the same flow as freePlan but against AuthService.initialPayment, with the same
     * reply type, status check and analytics event.
     */
    public void initialPayment(
            String status,
            String userEmail,
            AuthApiCallback.SignUpCallback callback) {
        // Also replaces the shared email before the request is sent.
        email = userEmail;
        AuthService.getInstance().initialPayment(status, userEmail, new Callback<RegisterTrackResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegisterTrackResponse> call, @NonNull Response<RegisterTrackResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "login " + response.body().getMessage());
                        // Here too, 1 is the only success value, and anything else is
                        // RESPONSE_ERROR.
                        if (response.body().getStatus() == 1) {
                            callback.onSuccess();
                            iOSHO.getInstance().getFirebaseAnalyticsObject().signUp(email);
                        } else {
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RegisterTrackResponse> call, @NonNull Throwable t) {
                handleAPIFailureErrors(t, callback);
            }

        });
    }


    /**
     * Confirms a forgotten-password OTP and the new password in one request. The address is taken
     * as an argument, and the email field is left untouched.
     */
    public void forgotPasswordVerification(
            String userEmail, String userPassword, String otp,
            AuthApiCallback.SignUpCallback callback) {
        // Unlike resetPassword, this sends all three values explicitly, so it does not depend on
        // an earlier forgotPassword call on this instance.
        AuthService.getInstance().forgotPasswordVerification(userEmail, userPassword, otp,
                new Callback<PasswordVerificaionResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<PasswordVerificaionResponse> call,
                                           @NonNull Response<PasswordVerificaionResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.v(TAG, "loginVerify" + response.body().getMessage());
                                if (response.body().getStatus()) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                                }
                            } else {
                                callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                            }
                        } else {
                            handleErrorResponse(response.code(), callback);
                        }
                    }

                    @Override
                    public void onFailure(Call<PasswordVerificaionResponse> call, Throwable t) {
                        // Logs the failure text under its own tag before mapping it.
                        // String.valueOf turns a null message into "null", so Log.e never receives
                        // null.
                        Log.e("Failed", String.valueOf(t.getMessage()));
                        handleAPIFailureErrors(t, callback);
                    }
                });
    }

    /**
     * Asks the server to send the OTP again for the given address; this does not change the email
     * field.
     */
    public void resendOtp(
            String userEmail,
            AuthApiCallback.SignUpCallback callback) {
        AuthService.getInstance().resendOtp(userEmail,
                new Callback<ResendOtpResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ResendOtpResponse> call, @NonNull Response<ResendOtpResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.v(TAG, "loginResend" + response.body().getMessage());
                                if (response.body().getStatus()) {
                                    callback.onSuccess();
                                    // The analytics event uses the userEmail argument, unlike
                                    // signUp, which reads the shared field.
                                    iOSHO.getInstance().getFirebaseAnalyticsObject().signUp(userEmail);
                                } else {
                                    callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                                }
                            } else {
                                callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                            }
                        } else {
                            handleErrorResponse(response.code(), callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResendOtpResponse> call, @NonNull Throwable t) {
                        handleAPIFailureErrors(t, callback);
                    }
                });
    }

    /**
     * Confirms the sign-up OTP. On success it stores the new session in iOSHO, sends a REGISTERED
     * track and hands the user data to the caller.
     */
    public void sentOtp(
            String userEmail, String otp,
            AuthApiCallback.VerifyOtpCallback callback) {
        AuthService.getInstance().sentOtp(userEmail, otp,
                new Callback<SignUpResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SignUpResponse> call, @NonNull Response<SignUpResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.v(TAG, "login " + response.body().getMessage());
                                // Only a true status stores the session. A false status first logs
                                // a failed OTP attempt to analytics and then reports the server
                                // message.
                                if (response.body().getStatus()) {
                                    iOSHO.getInstance().setUserToken(response.body().getToken());
                                    iOSHO.getInstance().setUserId(response.body().getData().getUserid());
                                    iOSHO.getInstance().setUserName(response.body().getData().getFirstName());
                                    iOSHO.getInstance().setUserEmail(userEmail);

                                    // The user id arrives as a string and is parsed to an int for
                                    // the tracking call. A non-numeric id throws
                                    // NumberFormatException here, so neither the analytics event
                                    // nor onSuccess runs.
                                    int phpId = Integer.parseInt(response.body().getData().getUserid());
                                    // registerTrack also overwrites the email field with userEmail
                                    // as a side effect.
                                    registerTrack("REGISTERED", userEmail, phpId);

                                    // Logs the accepted OTP before onSuccess, which mirrors the
                                    // false-status branch below. A missing body or an HTTP error
                                    // logs no OTP event at all.
                                    iOSHO.getInstance().getFirebaseAnalyticsObject().enterSignupOtp(true);
                                    callback.onSuccess(response.body().getData());
                                } else {
                                    // Records the failed attempt before the caller is told about
                                    // it.
                                    iOSHO.getInstance().getFirebaseAnalyticsObject().enterSignupOtp(false);
                                    callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                                }
                            } else {
                                callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                            }
                        } else {
                            handleErrorResponse(response.code(), callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SignUpResponse> call, @NonNull Throwable t) {
                        handleAPIFailureErrors(t, callback);
                    }
                });
    }

    /**
     * A tracking call whose reply is only logged; failures are ignored, so callers get no outcome.
     */
    public void registerTrack(String type, String emailaddress, int phpOshoUserID) {
        // Side effect: the shared email becomes emailaddress, which is the address verifyOtp and
        // resetPassword send next.
        email = emailaddress;
        AuthService.getInstance().registerTrack(type,
                emailaddress, phpOshoUserID, new Callback<RegisterTrackResponse>() {
                    @Override
                    public void onResponse(Call<RegisterTrackResponse> call, Response<RegisterTrackResponse> response) {
                        // Logs only for a 2xx reply that has a body; every other reply leaves no
                        // trace.
                        if (response.isSuccessful() && response.body() != null) {
                            Log.d("RegisterTrack", response.body().getMessage());
                            Log.d("RegisterTrack", response.body().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterTrackResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Sets a new password for the address held in email. forgotPassword, or another method that
     * sets email, must run first on this instance; otherwise null is passed to AuthService.
     */
    public void resetPassword(String password, AuthApiCallback.SignUpCallback callback) {
        // The address comes from the field, not from an argument, so it is whatever the most
        // recent setter stored.
        AuthService.getInstance().resetPassword(email, password,
                new Callback<BaseApiModel>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseApiModel> call, @NonNull Response<BaseApiModel> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.v(TAG, "login " + response.body().getMessage());
                                if (response.body().getStatus()) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                                }
                            } else {
                                callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                            }
                        } else {
                            handleErrorResponse(response.code(), callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseApiModel> call, @NonNull Throwable t) {
                        handleAPIFailureErrors(t, callback);
                    }
                });
    }

    /**
     * Starts a password reset and keeps the address in email, so verifyOtp and resetPassword can
     * follow with just the OTP or the new password.
     */
    public void forgotPassword(String userEmail, AuthApiCallback.SignUpCallback callback) {
        // Stored before the request, so the follow-up steps have the address even if this reply
        // fails.
        email = userEmail;
        AuthService.getInstance().forgotPassword(userEmail,
                new Callback<BaseApiModel>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseApiModel> call, @NonNull Response<BaseApiModel> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (response.body().getStatus()) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                                }
                            } else {
                                callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                            }
                        } else {
                            handleErrorResponse(response.code(), callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseApiModel> call, @NonNull Throwable t) {
                        handleAPIFailureErrors(t, callback);
                    }
                });
    }

    /**
     * Checks the OTP against the stored email. The expected order is forgotPassword (or signUp),
     * then verifyOtp, then resetPassword, all on the same instance.
     */
    public void verifyOtp(String otp, AuthApiCallback.SignUpCallback callback) {
        // The email field is read at call time, so a registerTrack or sign-up call made in between
        // changes which address is checked.
        AuthService.getInstance().verifyOtp(email, otp,
                new Callback<BaseApiModel>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseApiModel> call, @NonNull Response<BaseApiModel> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.v(TAG, "login " + response.body().getMessage());
                                if (response.body().getStatus()) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                                }
                            } else {
                                callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                            }
                        } else {
                            handleErrorResponse(response.code(), callback);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseApiModel> call, @NonNull Throwable t) {
                        handleAPIFailureErrors(t, callback);
                    }
                });
    }

    /**
     * Wraps the caller's SettingsCallback with settingsCallback, so success delivers the parsed
     * ProfileResponse instead of nothing.
     */
    public void getProfile(AuthApiCallback.SettingsCallback<ProfileResponse> callback) {
        AuthService.getInstance().getProfile(settingsCallback(callback));
    }

    /**
     * BaseApiModel is enough here because only the status and message of the reply are read.
     */
    public void updateProfile(String name, AuthApiCallback.SettingsCallback<BaseApiModel> callback) {
        AuthService.getInstance().updateProfile(name, settingsCallback(callback));
    }

    /**
     * Sends the old and new passwords together; the server's verdict comes back as the status
     * flag.
     */
    public void changePassword(String oldPassword, String newPassword, AuthApiCallback.SettingsCallback<BaseApiModel> callback) {
        AuthService.getInstance().changePassword(oldPassword, newPassword, settingsCallback(callback));
    }

    /**
     * The outcomes of the other calls; success hands over the whole reply.
     */
    private <T extends BaseApiModel> Callback<T> settingsCallback(AuthApiCallback.SettingsCallback<T> callback) {
        // T is bound to BaseApiModel, so getStatus and getMessage are available for every reply
        // type this wraps.
        return new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A boolean status, as in signUp: true succeeds and false becomes
                        // RESPONSE_ERROR with the server text.
                        if (response.body().getStatus()) {
                            // Delivers the whole body through onSuccess(T); the parent's
                            // no-argument onSuccess stays as its empty default and is not called.
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        // Reached when the reply was 2xx but the body was null.
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Resolves to the SignUpCallback overload, because a SettingsCallback is a
                    // SignUpCallback and matches no other overload.
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                handleAPIFailureErrors(t, callback);
            }
        };
    }

    /**
     * Drops the shared instance. The next getInstance builds a new one whose email is null, so a
     * reset flow under way must start again with forgotPassword.
     */
    public void clearInstance() {
        instance = null;
    }


}
