/*
 * Retrofit declarations for the evening meeting lookup and the comments endpoint. The relative
 * "api_EM_details.php?" resolves against the base URL, while paths starting with "/" resolve from
 * the host root. addNewComment and replyComment send the same list body to the same endpoint.
 */
package com.meldalio.iosho.iMeditate.services;

import com.meldalio.iosho.iMeditate.models.ChatData;
import com.meldalio.iosho.iMeditate.models.CommentResponse;
import com.meldalio.iosho.iMeditate.models.EveningMeetingResponse;
import com.meldalio.iosho.iMeditate.models.ImeditateCommentsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface iMeditateApiService {

    @POST("api_EM_details.php?")
    Call<EveningMeetingResponse> getEveningMeeting(@Query("visitordate") String visitorDate);

    @GET("/api/imeditate-comments")
    Call<ImeditateCommentsResponse> getMeetMeditatorComments();

    @POST("/api/imeditate-comments")
    Call<CommentResponse> addNewComment(@Body List<ChatData> chatData);

    @POST("/api/imeditate-comments")
    Call<CommentResponse> replyComment(@Body List<ChatData> chatData);
}
