/*
 * Declares the Retrofit endpoints used by AuthService; each method maps a request body to an HTTP
 * call and returns a Call that the caller must enqueue or execute. Paths without a leading slash
 * resolve under the base URL of the client that creates the service. Paths starting with a slash
 * resolve from the host root, replacing any path in that base URL. The same interface is built by
 * both RestService and OshoPlayRestService, so the server a method reaches depends on which client
 * AuthService picks for it.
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
import com.meldalio.iosho.common.network.models.BaseApiModel;
import com.meldalio.iosho.common.settings.models.DeleteUserResponse;
import com.meldalio.iosho.common.settings.models.PasswordRequest;
import com.meldalio.iosho.common.settings.models.ProfileResponse;
import com.meldalio.iosho.oshoplay.models.ApiRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface AuthenticationApiService {

    @POST("api_login.php")
    Call<LoginResponseModel> login(@Body ApiRequest requestModel);

    /**
     * userTrack, registerTrack, freePlan and initialPayment all post to this one path and differ
     * only in their body and response types; the event field in the body tells the calls apart.
     */
    @POST("/api/users/track")
    Call<UserTrackResponse> userTrack(@Body ApiRequest requestModel);

    @POST("api_user_resend_otp.php")
    Call<ResendOtpResponse> resendOtp(@Body ResendOtpRequest requestModel);

    @POST("api_user_signup.php")
    Call<BaseApiModel> signUp(@Body ApiRequest requestModel);

    @POST("/api/users/register")
    Call<RegisterResponse> register(@Body RegisterRequest requestModel);

    @POST("/api/users/track")
    Call<RegisterTrackResponse> registerTrack(@Body RegisterTrackRequest requestModel);

    @POST("api_user_signup_verification.php")
    Call<SignUpResponse> sentOtp(@Body ApiRequest requestModel);

    @POST("api_user_forgotpwd.php")
    Call<BaseApiModel> forgotPassword(@Body ApiRequest requestModel);

    /**
     * Unlike the other methods, this one is sent as HTTP PUT.
     */
    @PUT("api_user_resetpwd.php")
    Call<BaseApiModel> resetPassword(@Body ResetPasswordRequest requestModel);

    @POST("api_user_forgotpwd_verification.php")
    Call<BaseApiModel> verifyOtp(@Body ApiRequest requestModel);

    /**
     * Same path as verifyOtp; the two methods let callers use different request and response
     * models for it.
     */
    @POST("api_user_forgotpwd_verification.php")
    Call<PasswordVerificaionResponse> forgotPasswordVerification(@Body PasswordVerificaionRequest requestModel);

    /**
     * No body is declared, so Retrofit sends this POST with an empty body.
     */
    @POST("api_user_remove.php")
    Call<DeleteUserResponse> deleteUserAccount();

    @POST("/api/users/track")
    Call<RegisterTrackResponse> freePlan(@Body RegisterTrackRequest requestModel);

    @POST("/api/users/track")
    Call<RegisterTrackResponse> initialPayment(@Body RegisterTrackRequest requestModel);

    /**
     * Profile calls of the settings pages; like deleteUserAccount, the user is known by the token.
     */
    @POST("api_user_profile.php")
    Call<ProfileResponse> getProfile();

    @POST("api_user_update_profile.php")
    Call<BaseApiModel> updateProfile(@Body ApiRequest requestModel);

    @POST("api_user_changepwd.php")
    Call<BaseApiModel> changePassword(@Body PasswordRequest requestModel);

}
