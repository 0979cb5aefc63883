/*
 * Builds Retrofit service proxies for two base URLs derived from Url.getServerUrl(): one with
 * "/iosho-api/" appended and one without. Both share one static OkHttpClient.Builder. A non-empty
 * token makes createService or createServiceV2 add an AuthenticationInterceptor to that builder,
 * set both timeouts to Constants.TIMEOUT_SECOND, and rebuild the matching Retrofit. With no token,
 * the Retrofit built last is reused. createAuth returns a separate client that retries 401
 * responses with the stored user token.
 */
package com.meldalio.iosho.common.network.services;

import android.text.TextUtils;

import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Responsible for creating service for both sites.
 */
public class RestService {

    private static final Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Url.getServerUrl() + "/iosho-api/")
            .addConverterFactory(GsonConverterFactory.create());
    private static final Retrofit.Builder builder2 = new Retrofit.Builder()
            .baseUrl(Url.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Shared by both create methods; its initial 5-second read timeout is replaced once either
     * method builds a client from it.
     */
    private static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS);
    /**
     * Built without a client, so Retrofit supplies its own default OkHttpClient, and requests
     * carry no auth headers until a token is passed in.
     */
    private static Retrofit retrofit = builder.build();
    private static Retrofit retrofitNew = builder2.build();

    private static void initHttpLogging() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Example: authToken "abc" yields an interceptor that sends "Bearer abc". The new client is
     * built from the shared builder, so it carries every interceptor added so far by either create
     * method.
     */
    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            AuthenticationInterceptor interceptor =
                    new AuthenticationInterceptor("Bearer " + authToken);

            if (!httpClient.interceptors().contains(interceptor)) {
                initHttpLogging();
                //Add Interceptor
                httpClient.addInterceptor(interceptor);
                // Both timeouts are set on the shared builder before build() takes a snapshot, so
                // clients built earlier keep their old settings.
                builder.client(httpClient.readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS).connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS).build());
                retrofit = builder.build();
            }
        }
        // A null or empty token skips the rebuild, and the service is created from whichever
        // Retrofit instance is current.
        return retrofit.create(serviceClass);
    }

    /**
     * Same flow as createService, but against the base URL without the API path; it adds to the
     * same httpClient builder and rebuilds builder2.
     */
    public static <S> S createServiceV2(Class<S> serviceClass, final String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            AuthenticationInterceptor interceptor =
                    new AuthenticationInterceptor("Bearer " + authToken);

            if (!httpClient.interceptors().contains(interceptor)) {
                initHttpLogging();
                //Add Interceptor
                httpClient.addInterceptor(interceptor);
                builder2.client(httpClient.readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS).connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS).build());
                retrofitNew = builder2.build();
            }
        }
        return retrofitNew.create(serviceClass);
    }

    /**
     * OkHttp calls the authenticator after a 401 and retries with the current user token, used
     * as-is, unless the failed request already carried that same token.
     */
    public static OkHttpClient createAuth() {
        // A fresh builder, independent of the shared one, so this client has none of the
        // interceptors added above.
        return new OkHttpClient.Builder()
                .authenticator((route, response) -> {
                    String userToken = iOSHO.getInstance().getUserToken();
                    // TextUtils.equals also treats two nulls as equal. Returning null tells OkHttp
                    // to stop and hand the 401 to the caller, which prevents an endless retry
                    // loop. Example: a request sent with "t1" fails and the stored token is still
                    // "t1", so no retry happens. If the stored token is now "t2", the request is
                    // retried once with "t2".
                    if (TextUtils.equals(userToken, response.request().header("Authorization"))) {
                        return null;
                    }
                    // The retry copies the failed request and swaps only Authorization, sending
                    // the token without the "Bearer " prefix that createService adds.
                    return response.request().newBuilder()
                            .header("Authorization", userToken)
                            .build();
                })
                .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .build();
    }


}
