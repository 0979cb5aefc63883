/*
 * Declares the Retrofit endpoints for the radio feature: token verification posts a request body,
 * the track list is fetched with the language sent as the "lan" query parameter, and auth takes no
 * arguments. Each method returns a Call that the caller must execute or enqueue.
 */
package com.meldalio.iosho.radio.services.ApiClient;

import com.meldalio.iosho.radio.models.RadioAuthResponse;
import com.meldalio.iosho.radio.models.RadioTrack;
import com.meldalio.iosho.radio.models.RadioVerifyRequest;
import com.meldalio.iosho.radio.models.RadioVerifyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RadioApi {
    @POST("/api/radio/token/verify")
    Call<RadioVerifyResponse> radioVerify(@Body RadioVerifyRequest request);

    @GET("/api/osho-radios")
    Call<List<RadioTrack>> getRadioTrackList(@Query("lan") String language);

    @GET("/auth/a")
    Call<RadioAuthResponse> radioAuth();
}
