/*
 * Declares the Retrofit endpoints for TV video listings and signed video URLs, resolved against
 * the base URL set in OshoTvRestService. Each method returns a Call that must be executed or
 * enqueued.
 */
package com.meldalio.iosho.tv.services;

import com.meldalio.iosho.tv.models.HomeVideoListResponse;
import com.meldalio.iosho.tv.models.SproutVideoResponse;
import com.meldalio.iosho.tv.models.VideoListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OshoTvService {

    @GET("api/osho-tvs")
    Call<VideoListResponse> getTvVideoList(
            @Query("page") final String pageNumber,
            @Query("limit") final String limit
    );

    @GET("api/osho-tvs/home")
    Call<HomeVideoListResponse> getHomeTvList();

    /**
     * The Gson converter serializes the map as the JSON request body.
     */
    @POST("api/video/{videoId}")
    Call<SproutVideoResponse> getSignedUrl(@Path("videoId") String videoId,@Body Map<String, Object> body);

}
