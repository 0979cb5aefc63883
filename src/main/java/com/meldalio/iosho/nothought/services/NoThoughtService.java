/*
 * Builds Retrofit clients for the No-Thought API against the server URL, decoding replies with
 * Gson and timing out after Constants.TIMEOUT_SECOND.
 */
package com.meldalio.iosho.nothought.services;

import android.text.TextUtils;

import com.meldalio.iosho.common.network.services.AuthenticationInterceptor;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the No-Thought API services, sending the user token as a Bearer header.
 */
public class NoThoughtService {

    /**
     * Each call builds a new OkHttpClient and Retrofit instance.
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS);
        // A null or empty token adds no interceptor, so the request goes out without an
        // Authorization header.
        if (!TextUtils.isEmpty(authToken)) {
            httpClient.addInterceptor(new AuthenticationInterceptor("Bearer " + authToken));
        }
        // The trailing "/" completes the base URL that Retrofit resolves the API paths against.
        return new Retrofit.Builder()
                .baseUrl(Url.getServerUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(serviceClass);
    }
}
