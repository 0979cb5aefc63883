/*
 * Builds Retrofit service proxies for the server URL from Url.getServerUrl, with Gson conversion,
 * on one shared OkHttp builder and one shared Retrofit builder.
 */
package com.meldalio.iosho.common.forceupdate.services;

import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForceUpdateApiManagerService
{

    /**
     * The 5-second read timeout set here is replaced by Constants.TIMEOUT_SECOND on every
     * createService call.
     */
    private static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS);
    private static final Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Url.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = builder.build();

    private static void initHttpLogging()
    {
        // Scanning for an existing HttpLoggingInterceptor keeps repeated createService calls from
        // adding a second logger to the shared builder.
        for (Object interceptor : httpClient.interceptors())
        {
            if (interceptor instanceof HttpLoggingInterceptor)
            {
                return;
            }
        }
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response headers and bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logging);
    }

    public static <S> S createService(Class<S> serviceClass)
    {
        initHttpLogging();
        httpClient.readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS);
        httpClient.connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS);
        // Each call builds a fresh OkHttpClient and Retrofit from the shared builders and replaces
        // the static retrofit field.
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

}
