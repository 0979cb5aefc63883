/*
 * Retrofit interface for the subscription and gift-code calls. Each method sends its argument as
 * the JSON POST body and returns a Call that sends nothing until the caller enqueues or executes
 * it. Every path starts with "/", so Retrofit resolves it from the host root of the base URL.
 */
package com.meldalio.iosho.common.home.services;

import com.meldalio.iosho.common.auth.models.RegisterTrackRequest;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.common.network.models.SubscriptionData;
import com.meldalio.iosho.common.subscription.model.SubUpdateResponse;
import com.meldalio.iosho.common.subscription.model.SubscriptionRequest;
import com.meldalio.iosho.common.subscription.model.ValidateGiftCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Subscription and gift-code endpoints, built with OshoPlayRestService. paymentComplete posts to
 * the same track endpoint as the other tracking events.
 */
public interface HomeApiService {

    /**
     * The reply's CommonApiResponse carries the subscription list and the payment hostUrl.
     */
    @POST("/api/subscription/details")
    Call<CommonApiResponse> getSubscriptionDetails(@Body SubscriptionRequest request);

    /**
     * Takes the same SubscriptionData body as the update and coupon calls.
     */
    @POST("/api/subscription/register")
    Call<CommonApiResponse> registerSubscription(@Body SubscriptionData subscriptionData);

    /**
     * Unlike the neighbouring calls, the reply is SubUpdateResponse, which holds only a status and
     * a message.
     */
    @POST("/api/subscription/update")
    Call<SubUpdateResponse> updateSubscription(@Body SubscriptionData subscriptionData);

    @POST("/api/subscription/coupon/register")
    Call<CommonApiResponse> registerCouponCode(@Body SubscriptionData subscriptionData);

    @POST("/api/users/track")
    Call<RegisterTrackResponse> paymentComplete(@Body RegisterTrackRequest request);

    @POST("/api/subscription/coupon/validate")
    Call<CommonApiResponse> validateGiftCode(@Body ValidateGiftCode validateGiftCode);

    /**
     * Takes the same body type as validateGiftCode.
     */
    @POST("/api/subscription/coupon/validate-email")
    Call<CommonApiResponse> validateGiftCodeWithEmail(@Body ValidateGiftCode validateGiftCode);
}
