/*
 * Supplies the TV screens with data. Retrofit calls fetch the video catalogue, signed playback
 * URLs and the home-screen list, and the DAO reached through the application object serves every
 * local query. The catalogue download replaces the local table and then reapplies the user's saved
 * entries, so topic lists, keyword search and My List all read that stored copy. Local work runs
 * on the disk I/O executor and each DAO result comes back through the main-thread executor, while
 * network callbacks run where Retrofit delivers them. The home list is also published through a
 * LiveData field.
 */
package com.meldalio.iosho.tv.services;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.database.dao.TvUserDao;
import com.meldalio.iosho.common.home.models.OshoTv;
import com.meldalio.iosho.common.home.services.HomeRepository;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.models.HomeVideoListResponse;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.models.SproutVideoResponse;
import com.meldalio.iosho.tv.models.VideoListResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OshoTvRepository {
    private static final String TAG = "OshoTvRepository";
    private static volatile OshoTvRepository instance;
    /**
     * Written only by loadHomeTvVideoList; it holds no value until the first successful load.
     */
    private final MutableLiveData<List<OshoTv>> oshoTvList = new MutableLiveData<>();

    public LiveData<List<OshoTv>> getOshoTvList() {
        return oshoTvList;
    }

    /**
     * Created lazily; the same instance also serves ExoPlayerManager's signed-URL requests.
     */
    public static OshoTvRepository getInstance() {
        if (instance == null) {
            instance = new OshoTvRepository();
        }
        return instance;
    }

      public void loadVideoFromApi(OshoTvRepositoryCallBack.DownloadVideoListCallBack callBack){

        OshoTvService service = OshoTvRestService.createService(OshoTvService.class, iOSHO.getInstance().getUserToken());
        Call<VideoListResponse> call = service.getTvVideoList("1","100");

        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                if(response.isSuccessful()){


                    if(response.body() != null){

                        // Only status 1 counts as success; any other status reports RESPONSE_ERROR
                        // with the server's message.
                        if(response.body().getStatus() == 1){
                            List<OshoTvVideo> oshoTvVideo = response.body().getOshoTvVideo();

                            // Database work moves off the callback thread. Reading the saved
                            // entries first matters because nukeTable would otherwise wipe them
                            // with the old rows.
                            AppExecutors.getInstance().diskIO().execute(() -> {

                                //keep the user's saved videos before clearing the table
                                List<OshoTvVideo> videoList = iOSHO.getInstance().getTvUserDao().getUserVideoListById();

                                //delete the tvUserDao
                                iOSHO.getInstance().getTvUserDao().nukeTable();
                                //save the video list in the iosho db
                                OshoTvVideo[] videos = new OshoTvVideo[oshoTvVideo.size()];
                                videos = oshoTvVideo.toArray(videos);
                                iOSHO.getInstance().getTvUserDao().insertAll(videos);

                                //restore the user's saved state on the new list
                                for(OshoTvVideo item: videoList){
                                    // Saved state is reapplied one row at a time, keyed by videoId
                                    // and passing the saved entry's category.
                                    iOSHO.getInstance().getTvUserDao().updateFavoriteById(item.getVideoId(), item.getCategory());
                                }

                                // Success is reported only after the insert and every restore have
                                // run. The error branches below call back directly on Retrofit's
                                // callback thread instead.
                                AppExecutors.getInstance().mainThread().execute(() -> callBack.onSuccess());
                            });




                        }else{
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR,response.body().getMessage());
                        }

                    }else{
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR,Constants.UNKNOWN_ERROR);
                    }

                } else {
                    // Non-2xx codes are mapped by handleErrorResponse without reading the error
                    // body.
                    handleErrorResponse(response.code(), callBack);

                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                Log.v("OshoTvRepository", "video API onFailure: "+ t.getMessage());
                handleAPIFailureErrors(t, callBack);
            }
        });

    }

    
    /**
     * A new service is built on every call with the current user token. The id is passed both as
     * its own argument and in the body, along with expires_in set to 3600.
     */
    public void generateSignedUrl(String videoId, OshoTvRepositoryCallBack.SignedUrlCallback callback) {
        OshoTvService service = OshoTvRestService.createService(OshoTvService.class, iOSHO.getInstance().getUserToken());
        Map<String, Object> body = new HashMap<>();
        body.put("videoId", videoId);
        body.put("expires_in", 3600);
        Call<SproutVideoResponse> call = service.getSignedUrl(videoId, body);

        call.enqueue(new Callback<SproutVideoResponse>() {
            @Override
            public void onResponse(Call<SproutVideoResponse> call, Response<SproutVideoResponse> response) {
                Log.d(TAG, "onResponse: " + response);
                if (response.isSuccessful() && response.body() != null) {
                    SproutVideoResponse sproutResponse = response.body();
                    // getStatus is null-checked before the comparison with 1, since unboxing a
                    // null Integer would throw. Success also needs a data object.
                    if (sproutResponse.getStatus() != null && sproutResponse.getStatus() == 1 && sproutResponse.getData() != null) {
                        callback.onSuccess(sproutResponse.getData().getSignedUrl());
                    } else {
                        // Show message from response if available, else fallback
                        String errorMsg = (sproutResponse.getMessage() != null) ? sproutResponse.getMessage() : "Video could not be loaded.";
                        callback.onError(errorMsg);
                    }
                } else {
                    // Parse error body for message, fallback to generic
                    String errorMsg = "Something went wrong. Please try again.";
                    try {
                        if (response.errorBody() != null) {
                            // string() consumes the error body. A body that isn't JSON, or has no
                            // message key, leaves the generic text in place.
                            String errorJson = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorJson);
                            if (jsonObject.has("message")) {
                                errorMsg = jsonObject.getString("message");
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing errorBody", e);
                    }
                    callback.onError(errorMsg);
                }
            }

            @Override
            public void onFailure(Call<SproutVideoResponse> call, Throwable t) {
                // Show a clear error for network/API failure
                callback.onError("API Failure: " + t.getMessage());
            }
        });
    }

    /**
     * Uses the token-free service. The list is published to oshoTvList before success() runs, so
     * observers and the caller see the same data.
     */
    public void loadHomeTvVideoList(HomeRepository.DataPopulated callback){

        OshoTvService service = OshoTvRestService.createServiceWithoutToken(OshoTvService.class);
        Call<HomeVideoListResponse> call = service.getHomeTvList();

        call.enqueue(new Callback<HomeVideoListResponse>() {
            @Override
            public void onResponse(Call<HomeVideoListResponse> call, Response<HomeVideoListResponse> response) {


                if(response.isSuccessful() && response.body() != null && response.body().getStatus() == 1){
                    List<OshoTv> oshoTvList = response.body().getData();
                    // setValue must run on the main thread; on Android, Retrofit delivers this
                    // callback there.
                    OshoTvRepository.this.oshoTvList.setValue(oshoTvList);
                    callback.success();
                    return;
                }
                // A non-2xx code, a null body or a status other than 1 all leave the LiveData
                // unchanged.
                callback.error();

            }

            @Override
            public void onFailure(Call<HomeVideoListResponse> call, Throwable t) {
                callback.error();
            }
        });

    }

    /**
     * Example: 401 gives UNAUTHORIZED_ERROR and 500 gives SERVER_ERROR, both with empty messages;
     * 404 gives UNKNOWN_ERROR with "404 : " followed by the server-not-responding text.
     */
    private void handleErrorResponse(int response, OshoTvRepositoryCallBack.DownloadVideoListCallBack callBack) {
        switch (response){
            case 401:
                callBack.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callBack.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callBack.onError(Config.ErrorType.UNKNOWN_ERROR, response + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Timeout and unknown-host failures get their own types with empty messages; any other
     * throwable becomes UNKNOWN_ERROR with the technical-error text.
     */
    private void handleAPIFailureErrors(Throwable t, OshoTvRepositoryCallBack.DownloadVideoListCallBack callBack) {
        if (t instanceof SocketTimeoutException) {
            // "Slow Connection"
            callBack.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        }
        else if (t instanceof UnknownHostException)
        {
            // "No Connection"
            callBack.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else
        {
            callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    public void loadVideoList(OshoTvRepositoryCallBack.VideoMapListCallBack videoCallBack){

        AppExecutors.getInstance().diskIO().execute(() -> {

            List<OshoTvVideo> videoList = iOSHO.getInstance().getTvUserDao().getAll();
            // A null table and an empty table both count as an error here, unlike
            // loadVideosByTopic, where only null does.
            if (videoList != null && !videoList.isEmpty()) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    videoCallBack.onLoad(videoList);
                });
            } else {
                AppExecutors.getInstance().mainThread().execute(videoCallBack::onError);
            }

        });
    }

    public void loadTopics(OshoTvRepositoryCallBack.TopicCallBack topicCallBack){

        AppExecutors.getInstance().diskIO().execute(() ->{

            // The copy into an ArrayList lets the insert at index 0 work whatever list type the
            // DAO returns.
            List<String> topicList = new ArrayList<>(iOSHO.getInstance().getTvUserDao().getTopics());

            // "All" is the sentinel that loadVideosByTopic and loadUserVideoByTopic read as no
            // filter. Example: stored topics [A, B] reach the callback as [All, A, B].
            topicList.add(0, "All");
            AppExecutors.getInstance().mainThread().execute(() -> {
                topicCallBack.onLoadTopics(topicList);
            });

        });


    }

    public void loadTopicsForUserlist(OshoTvRepositoryCallBack.TopicCallBack topicCallBack){

        AppExecutors.getInstance().diskIO().execute(() ->{

            List<String> topicList = new ArrayList<>(iOSHO.getInstance().getTvUserDao().getUserTopics());

            topicList.add(0, "All");
            AppExecutors.getInstance().mainThread().execute(() -> {
                topicCallBack.onLoadTopics(topicList);
            });

        });


    }

    public void loadVideosByTopic(String topic, OshoTvRepositoryCallBack.VideoListCallBack callBack){
        AppExecutors.getInstance().diskIO().execute(() -> {
            List<OshoTvVideo> videoList = null;
            // topic must be non-null. The match is case-sensitive, so "all" is queried as a real
            // topic name.
            if(topic.equals("All")){
                videoList = iOSHO.getInstance().getTvUserDao().getAll();
            }else{
                videoList = iOSHO.getInstance().getTvUserDao().getVideoByTopic(topic);
            }
            List<OshoTvVideo> finalVideoList = videoList;
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Only a null result calls onError; an empty list goes to onLoad.
                if (finalVideoList != null) {
                    callBack.onLoad(finalVideoList);
                }else{
                    callBack.onError();
                }
            });
        });
    }

    public void getVideoById(String videoId, OshoTvRepositoryCallBack.VideoCallBack callBack){

        AppExecutors.getInstance().diskIO().execute(() -> {
            OshoTvVideo video = iOSHO.getInstance().getTvUserDao().getVideoById(videoId);

            AppExecutors.getInstance().mainThread().execute(() -> {
                if (video != null) {
                    callBack.onLoad(video);
                }else{
                    callBack.onError();
                }
            });
        });

    }


    public void getVideoBySproutId(String SproutVideoId, OshoTvRepositoryCallBack.VideoCallBack callBack){

        AppExecutors.getInstance().diskIO().execute(() -> {
            OshoTvVideo video = iOSHO.getInstance().getTvUserDao().getVideoBySproutId(SproutVideoId);

            AppExecutors.getInstance().mainThread().execute(() -> {
                if (video != null) {
                    callBack.onLoad(video);
                }else{
                    callBack.onError();
                }
            });
        });

    }

    public void getRecentUpload(OshoTvRepositoryCallBack.RecentCallBack recentCallBack){

        AppExecutors.getInstance().diskIO().execute(() -> {

            List<OshoTvVideo> videoList = iOSHO.getInstance().getTvUserDao().getRecentVideos();
            AppExecutors.getInstance().mainThread().execute(() -> {
                // The result is passed on even when null; onError is not called here.
                recentCallBack.onLoad(videoList);
            });
        });

    }

   public void loadUserVideoByTopic(String topic, OshoTvRepositoryCallBack.VideoListCallBack callBack){

        AppExecutors.getInstance().diskIO().execute(() -> {
            List<OshoTvVideo> videoList = null;
            if(topic.equals("All")){
                videoList = iOSHO.getInstance().getTvUserDao().getUserList();
            }else{
                videoList = iOSHO.getInstance().getTvUserDao().getUserListByTopic(topic);
            }
            List<OshoTvVideo> finalVideoList = videoList;
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (finalVideoList != null) {
                    callBack.onLoad(finalVideoList);
                }else{
                    callBack.onError();
                }
            });
        });

    }

    public void addToMyList(OshoTvVideo video, OshoTvRepositoryCallBack.AddToMyListCallBack callBack){
        AppExecutors.getInstance().diskIO().execute(() -> {
            TvUserDao tvUserDao = iOSHO.getInstance().getTvUserDao();

            // The caller's object is flipped in place before saving and stays flipped if the
            // update fails.
            video.setFavorite(!video.isFavorite());
            long isSuccess = tvUserDao.update(video);
            // Only a result of exactly 1 counts as success. The row is then re-read by getId, so
            // the callback gets the database's copy.
            if(isSuccess == 1){
                OshoTvVideo updatedVideo = tvUserDao.getById(video.getId());
                AppExecutors.getInstance().mainThread().execute(() -> callBack.onSuccess(updatedVideo));
            }else{
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            }
        });
    }

    public void likeVideo(OshoTvVideo video, OshoTvRepositoryCallBack.AddToMyListCallBack callBack){
        AppExecutors.getInstance().diskIO().execute(() -> {
            TvUserDao tvUserDao = iOSHO.getInstance().getTvUserDao();

            video.setHasLiked(!video.hasLiked());
            long isSuccess = tvUserDao.update(video);
            if(isSuccess == 1){
                // Same toggle-and-reread steps as addToMyList, but the re-read looks the row up by
                // videoId through getVideoById.
                OshoTvVideo updatedVideo = tvUserDao.getVideoById(video.getVideoId());
                AppExecutors.getInstance().mainThread().execute(() -> callBack.onSuccess(updatedVideo));
            }else{
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            }
        });
    }

    public void loadVideoByKeyword(String keyword, OshoTvRepositoryCallBack.VideoListCallBack callBack){
        AppExecutors.getInstance().diskIO().execute(() -> {
            // A null or empty keyword skips the query and reports onError; the DAO decides how the
            // keyword is matched.
            if(keyword != null && !keyword.isEmpty()) {
                List<OshoTvVideo> resultList = iOSHO.getInstance().getTvUserDao().getVideoByTitle(keyword);
                AppExecutors.getInstance().mainThread().execute(() -> callBack.onLoad(resultList));
            }else{
                AppExecutors.getInstance().mainThread().execute(callBack::onError);
            }
        });
    }

}
