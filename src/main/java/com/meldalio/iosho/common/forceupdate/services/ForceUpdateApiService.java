/*
 * Retrofit definition of the GET request to /api/meta/version, whose JSON body Gson converts to
 * ForceUpdateResponse.
 */
package com.meldalio.iosho.common.forceupdate.services;

import com.meldalio.iosho.common.forceupdate.model.ForceUpdateResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ForceUpdateApiService
{
    @GET("/api/meta/version")
    Call<ForceUpdateResponse> getForceUpdateDetails();
}
