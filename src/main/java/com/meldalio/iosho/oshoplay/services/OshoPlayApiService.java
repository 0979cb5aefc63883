/*
 * Declares the Retrofit endpoints for the backend: each method maps to one POST route and sends
 * its argument serialized as the request body. A Retrofit instance builds the implementation, and
 * callers get a Call that they must execute or enqueue, once per Call object. Most routes take the
 * shared ApiRequest model, so which of its fields matter depends on the route. Every playlist
 * change comes back as AddToPlaylistResponse.
 */
package com.meldalio.iosho.oshoplay.services;

import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.deviceInfo.Model.DeviceInformation;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.oshoplay.models.AddToPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.ApiRequest;
import com.meldalio.iosho.oshoplay.models.InstallRequest;
import com.meldalio.iosho.oshoplay.models.OshoPlayResponse;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.SearchResponse;
import com.meldalio.iosho.oshoplay.models.SeriesDetailResponse;
import com.meldalio.iosho.oshoplay.models.TabUserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.TalkDetailResponse;
import com.meldalio.iosho.oshoplay.models.UserDetailsResponse;
import com.meldalio.iosho.oshoplay.models.UserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.UserTalkResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OshoPlayApiService {
    /**
     * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * discards any path segments the base URL carries.
     */
    @POST("/api/userLogin")
    Call<OshoPlayResponse> login(@Body ApiRequest apiRequest);

    @POST("/api/getAllDetails")
    Call<OshoPlayResponse> getAllDetails(@Body ApiRequest apiRequest);

    @POST("/api/searchContentAPI")
    Call<SearchResponse> searchByKeyword(@Body ApiRequest apiRequest);

    /**
     * The category, series list and music routes return the generic CommonApiResponse, so callers
     * must interpret its payload per route.
     */
    @POST("/api/getCategoryDetails")
    Call<CommonApiResponse> getCategoryAlbumDetail(@Body ApiRequest apiRequest);

    @POST("/api/getSeriesList")
    Call<CommonApiResponse> getAllSeries(@Body ApiRequest apiRequest);

    @POST("/api/getUserSeriesForDevice")
    Call<CommonApiResponse> getUserSeriesList(@Body ApiRequest apiRequest);

    @POST("/api/getUserTalksForDevice")
    Call<UserTalkResponse> getUserTalksList(@Body ApiRequest apiRequest);

    @POST("/api/getTalkDetails")
    Call<TalkDetailResponse> getTalkDetails(@Body ApiRequest apiRequest);

    @POST("/api/getSeriesDetails")
    Call<SeriesDetailResponse> getSeriesAlbumDetail(@Body ApiRequest apiRequest);

    @POST("/api/getPublicPlaylistDetails")
    Call<PublicPlaylistResponse> getTopPickAlbumDetail(@Body ApiRequest apiRequest);

    @POST("/api/getUserPlaylistDetails")
    Call<UserPlaylistResponse> getUserPlaylistAlbumDetail(@Body ApiRequest apiRequest);

    @POST("/api/getUserPlaylistObjects")
    Call<TabUserPlaylistResponse> getUserPlayList(@Body ApiRequest apiRequest);

    @POST("/api/getMusicAPI")
    Call<CommonApiResponse> getMusicList(@Body ApiRequest apiRequest);

    /**
     * Create, assign, remove, rename and delete share AddToPlaylistResponse, so one
     * AddToPlaylistCallback can handle any playlist mutation.
     */
    @POST("/api/addPlaylist")
    Call<AddToPlaylistResponse> createUserPlaylist(@Body ApiRequest apiRequest);

    @POST("/api/assignTalkToPlaylistAPI")
    Call<AddToPlaylistResponse> assignTalkToPlaylist(@Body ApiRequest apiRequest);

    @POST("/api/removeTalkFromUPAPI")
    Call<AddToPlaylistResponse> removeTalkFromPlaylist(@Body ApiRequest apiRequest);

    @POST("/api/renameUserPlaylist")
    Call<AddToPlaylistResponse> renameUserPlaylist(@Body ApiRequest apiRequest);

    @POST("/api/deleteUserPlaylistAPI")
    Call<AddToPlaylistResponse> deleteUserPlaylist(@Body ApiRequest apiRequest);

    /**
     * Unlike the other routes, the body is DeviceInformation and the reply is read as a plain
     * String, so the configured converter must be able to produce a String.
     */
    @POST("/api/user/metadata")
    Call<String> updateDeviceInformation(@Body DeviceInformation deviceInformation);

    @POST("/api/assignSeriesToPlaylistAPI")
    Call<AddToPlaylistResponse> assignSeriesToPlaylist(@Body ApiRequest apiRequest);

    @POST("/api/assignPPToUP")
    Call<AddToPlaylistResponse> assignPublicPlaylistToUserPlaylist(@Body ApiRequest apiRequest);

    @POST("/api/userdetail/get")
    Call<UserDetailsResponse> getUserDetails(@Body ApiRequest apiRequest);

    /**
     * Takes its own InstallRequest body and returns a response model from the common auth package.
     */
    @POST("/api/users/track")
    Call<RegisterTrackResponse> installTrack(@Body InstallRequest installRequest);
}
