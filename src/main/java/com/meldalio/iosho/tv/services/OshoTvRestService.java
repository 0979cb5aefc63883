/*
 * Builds Retrofit service proxies from one static OkHttp client builder and one static Retrofit
 * builder. createService adds a bearer-token interceptor to the shared client builder when given a
 * non-empty token, then rebuilds the Retrofit instance. createServiceWithoutToken strips every
 * such interceptor and rebuilds. Both methods change the same static builders and the retrofit
 * field, so the latest call decides what later services share. createAuth instead returns a
 * separate client that re-sends a rejected request with the app's current user token.
 */
package com.meldalio.iosho.tv.services;

import android.text.TextUtils;

import com.meldalio.iosho.common.network.services.AuthenticationInterceptor;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OshoTvRestService {
    /**
     * Interceptors added to this builder persist across calls until createServiceWithoutToken
     * removes them.
     */
    private static final OkHttpClient.Builder httpClient =
            new OkHttpClient.Builder()
                    // Set the read timeout to 5 seconds.
                    .readTimeout(5L, TimeUnit.SECONDS);

    private static final Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(Url.getServerUrl())
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * This first instance uses Retrofit's default client, so services created before any token is
     * added carry no interceptor and do not get the 5-second read timeout above.
     */
    private static Retrofit retrofit = builder.build();

    private static void initHttpLogging() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public static <S> S createService(Class<S> serviceClass, final String authToken) {
        // A null or empty token skips the rebuild and reuses whatever retrofit currently holds.
        if (!TextUtils.isEmpty(authToken)) {
            AuthenticationInterceptor interceptor =
                    new AuthenticationInterceptor("Bearer " + authToken);

            // The client and Retrofit instance are rebuilt only when contains, through the
            // interceptor's equals, finds no matching interceptor, so repeated calls do not stack
            // copies.
            if (!httpClient.interceptors().contains(interceptor)) {
                initHttpLogging();
                httpClient.addInterceptor(interceptor);

                // The shared builder's read timeout is replaced with Constants.TIMEOUT_SECOND
                // here.
                builder.client(httpClient.readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                        .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                        .build());
                retrofit = builder.build();
            }
        }
        return retrofit.create(serviceClass);
    }

    /**
     * Rebuilds from the shared httpClient after detaching the token interceptors added by
     * createService.
     */
    public static <S> S createServiceWithoutToken(Class<S> serviceClass) {
        // An explicit iterator is needed because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<Interceptor> iterator = httpClient.interceptors().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof AuthenticationInterceptor) {
                iterator.remove();
            }
        }
        // The rebuild runs even when no interceptor was removed.
        builder.client(httpClient.readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    public static OkHttpClient createAuth() {
        return new OkHttpClient.Builder().authenticator((route, response) -> {
                    String token = iOSHO.getInstance().getUserToken();
                    // Returning null tells OkHttp to give up when the failed request already
                    // carried the current token, which stops identical retries from looping.
                    if (TextUtils.equals(token, response.request().header("Authorization"))) {
                        return null;
                    }
                    return response.request()
                            .newBuilder()
                            .header("Authorization", token)
                            .build();
                })
                .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .build();
    }
}
