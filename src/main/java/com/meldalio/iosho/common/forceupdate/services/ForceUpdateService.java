/*
 * Sends the version request asynchronously, handing the raw Retrofit callback back to
 * ForceUpdateRepository.
 */
package com.meldalio.iosho.common.forceupdate.services;

import com.meldalio.iosho.common.forceupdate.model.ForceUpdateResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class ForceUpdateService
{
    private static volatile ForceUpdateService instance;

    public static ForceUpdateService getInstance()
    {
        if (instance == null)
        {
            instance = new ForceUpdateService();
        }
        return instance;
    }

    public void getForceUpdateDetails(Callback<ForceUpdateResponse> callback)
    {
        // A new service proxy, and with it a new HTTP client, is made for each request through
        // createService.
        ForceUpdateApiService service = ForceUpdateApiManagerService.createService(ForceUpdateApiService.class);
        Call<ForceUpdateResponse> call = service.getForceUpdateDetails();
        // enqueue returns at once; the callback runs later with the response or the failure.
        call.enqueue(callback);
    }

}
