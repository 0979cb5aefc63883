/*
 * Declares the Retrofit endpoints for today's thought, a user's favourite thoughts and the user's
 * notification setting. Retrofit turns each method into a Call that NothoughtRepository enqueues.
 * Every path begins with a slash, so Retrofit resolves it against the host root of the base URL,
 * and any path segment in that base URL is dropped.
 */
package com.meldalio.iosho.nothought.services;

import com.meldalio.iosho.nothought.model.CommonResponse;
import com.meldalio.iosho.nothought.model.FavouriteListResponse;
import com.meldalio.iosho.nothought.model.FavouriteResponse;
import com.meldalio.iosho.nothought.model.NotificationRequest;
import com.meldalio.iosho.nothought.model.NotificationResponse;
import com.meldalio.iosho.nothought.model.ThoughtResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NoThoughtApi {

    /**
     * The user is sent as a query parameter here, while the other user-scoped reads put it in the
     * path. Retrofit leaves the parameter out when userId is null.
     */
    @GET("/api/nothoughts/today")
    Call<ThoughtResponse> getTodayThought(@Query("userId") String userId);

    @GET("/api/users/{userid}/nothoughts")
    Call<FavouriteListResponse> getFavouriteList(@Path("userid") String userId);

    /**
     * Adding and removing a favourite use the same URL and differ only by HTTP method: POST here,
     * DELETE below.
     */
    @POST("/api/users/{userid}/nothoughts/{thoughtid}")
    Call<FavouriteResponse> makeFavourite(@Path("userid") String userId,
                                          @Path("thoughtid") String thoughtId);

    @DELETE("/api/users/{userid}/nothoughts/{thoughtid}")
    Call<FavouriteResponse> deleteFavourite(@Path("userid") String userId,
                                            @Path("thoughtid") String thoughtId);

    @GET("/api/nothought/notification/{userid}")
    Call<NotificationResponse> getNotification(@Path("userid") String userId);

    /**
     * The user id travels inside the request body rather than in the path, unlike the read
     * endpoint above.
     */
    @POST("/api/nothought/notification")
    Call<CommonResponse> updateNotification(@Body NotificationRequest request);

}
