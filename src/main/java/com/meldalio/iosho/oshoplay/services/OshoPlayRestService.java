package com.meldalio.iosho.oshoplay.services;

import android.text.TextUtils;

import com.meldalio.iosho.common.network.services.AuthenticationInterceptor;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of the Osho Play backend (also used for the /api/users calls).
 */
public class OshoPlayRestService {

    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
            .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
            .build();

    /**
     * A non-empty token is sent as "Bearer <token>" with the app and device headers; an empty one
     * sends the request bare.
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        OkHttpClient.Builder client = httpClient.newBuilder();
        if (!TextUtils.isEmpty(authToken)) {
            client.addInterceptor(new AuthenticationInterceptor("Bearer " + authToken));
        }
        return new Retrofit.Builder()
                .baseUrl(Url.getServerUrl() + "/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
