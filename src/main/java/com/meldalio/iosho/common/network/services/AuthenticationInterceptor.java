/*
 * OkHttp interceptor that rebuilds every outgoing request with an Authorization header, client
 * type and version, and a set of device and app headers, then sends it on down the chain. The
 * token is fixed when the interceptor is created. The device values are read from the
 * application's DeviceInfo each time a request passes through, so a change there shows up on the
 * next call. RestService creates it with the token already prefixed by "Bearer ".
 */
package com.meldalio.iosho.common.network.services;

import androidx.annotation.NonNull;

import com.meldalio.iosho.BuildConfig;
import com.meldalio.iosho.common.deviceInfo.Model.DeviceInfo;
import com.meldalio.iosho.iOSHO;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//These are Base settings followed in all Http Calls
public class AuthenticationInterceptor implements Interceptor {

    /**
     * Sent exactly as given, so any scheme prefix must already be part of the string.
     */
    private final String authToken;

    public AuthenticationInterceptor(String token) {
        this.authToken = token;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The original request is left untouched; newBuilder copies its URL, method, body and
        // headers into a new builder.
        Request original = chain.request();
        //App and device info
        DeviceInfo deviceAndAppInfo = iOSHO.getInstance().getDeviceAndAppInfo();

        // header() replaces any existing value with the same name rather than adding a second one,
        // so an Authorization header the caller set is overwritten by this token.
        Request.Builder builder = original.newBuilder()
                .header("Authorization", authToken)
                .header("clientType", "android")
                .header("clientVersion", BuildConfig.VERSION_NAME)
                .header("X-CITY", deviceAndAppInfo.getX_CITY())
                .header("X-STATE", deviceAndAppInfo.getX_STATE())
                .header("X-COUNTRY-CODE", deviceAndAppInfo.getX_COUNTRY_CODE())
                .header("X-APP-VERSION", deviceAndAppInfo.getX_APP_VERSION())
                .header("X-APP-VERSION-CODE", deviceAndAppInfo.getX_APP_VERSION_CODE())
                .header("X-DEVICE-MANUFACTURER", deviceAndAppInfo.getX_DEVICE_MANUFACTURER())
                .header("X-DEVICE-MODEL", deviceAndAppInfo.getX_DEVICE_MODEL())
                .header("X-DEVICE-BUILD-VERSION", deviceAndAppInfo.getX_DEVICE_BUILD_VERSION())
                .header("X-DEVICE-PRODUCT", deviceAndAppInfo.getX_DEVICE_PRODUCT())
                .header("X-DEVICE", deviceAndAppInfo.getX_DEVICE())
                .header("X-DEVICE-DISPLY-VERSION", deviceAndAppInfo.getX_DEVICE_DISPLY_VERSION())
                .header("X-DEVICE-OS-VERSION", deviceAndAppInfo.getX_DEVICE_OS_VERSION())
                .header("X-DEVICE-SDK-VERSION", deviceAndAppInfo.getX_DEVICE_SDK_VERSION())
                .header("X-SCREEN-HEIGHT", deviceAndAppInfo.getX_SCREEN_HEIGHT())
                .header("X-SCREEN-WIDTH", deviceAndAppInfo.getX_SCREEN_WIDTH())
                .header("X-PHONE-TYPE", deviceAndAppInfo.getX_PHONE_TYPE())
                .header("X-PHONE-CARRIER", deviceAndAppInfo.getX_PHONE_CARRIER())
                .header("X-DEVICE-RAM", deviceAndAppInfo.getX_DEVICE_RAM())
                .header("X-DEVICE-INTERNAL-MEMORY", deviceAndAppInfo.getX_DEVICE_INTERNAL_MEMORY())
                .header("X-DEVICE-AVAILABLE-MEMORY", deviceAndAppInfo.getX_DEVICE_AVAILABLE_MEMORY())
                .header("X-DEVICE-EXTERNAL-MEMORY", deviceAndAppInfo.getX_DEVICE_EXTERNAL_MEMORY())
                .header("X-DEVICE-AVAILABLE-EXTERNAL-MEMORY", deviceAndAppInfo.getX_DEVICE_AVAILABLE_EXTERNAL_MEMORY());
        Request request = builder.build();
        // proceed passes the rebuilt request to the next interceptor or the network, and its
        // response is returned unchanged.
        return chain.proceed(request);
    }
}
