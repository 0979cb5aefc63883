/*
 * Gives UI code one shared access point to the remote content service and the local database. Each
 * network method hands a Retrofit Callback to the OshoPlayService singleton and checks the
 * Response. Success goes to the caller's callback, a non-2xx status goes through the overloaded
 * handleErrorResponse, and a transport exception goes through the overloaded
 * handleAPIFailureErrors. getAllDetails also keeps results as repository state: top picks, series
 * LiveData and user LiveData. searchByKeyword publishes into one shared LiveData, and
 * getAllCategories caches what it reads. Database reads and writes run on the disk executor and
 * post back to the main thread, while track-detail calls run on the network executor.
 */
package com.meldalio.iosho.oshoplay.services;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.database.DatabaseHelper;
import com.meldalio.iosho.common.helpers.AlarmUtils;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.AddToPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.OshoPlayResponse;
import com.meldalio.iosho.oshoplay.models.OshoPlayUserDetails;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.SearchResponse;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.SeriesDetailResponse;
import com.meldalio.iosho.oshoplay.models.TabUserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.TalkDetailResponse;
import com.meldalio.iosho.oshoplay.models.TalkWithSeries;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.meldalio.iosho.oshoplay.models.UserDetailsResponse;
import com.meldalio.iosho.oshoplay.models.UserDtl;
import com.meldalio.iosho.oshoplay.models.UserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.UserTalkResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Meant to be reached through getInstance so the LiveData fields and cached lists are shared by
 * every caller. The constructor is public, though, so another instance would hold its own separate
 * state.
 */
public class OshoPlayRepository {
    private static final String TAG = "OshoPlayRepository";
    /**
     * Written by getInstance on its first call. volatile makes the written reference visible to
     * threads that read it later.
     */
    private static volatile OshoPlayRepository instance;
    /**
     * Set once in the constructor from the service singleton. Every remote, download and playback
     * call in this class is delegated to it.
     */
    private OshoPlayService oshoPlayService;
    /**
     * Starts as an empty list, so getAllTopPicks returns an empty list rather than null before any
     * load. A successful getAllDetails replaces it with whatever list the response held, which may
     * be null.
     */
    private List<PublicPlaylist> topPicksList = new ArrayList<>();
    /**
     * Stays null until the first getAllCategories read finishes. It is written on the disk thread
     * and then read inside the task posted to the main thread.
     */
    private List<ExploreList> categoriesList;
    /**
     * Published only by a successful getAllDetails. Observers see no value until then.
     */
    private MutableLiveData<UserDtl> userDetails = new MutableLiveData<>();
    /**
     * Like userDetails, this is filled only by a status-1 getAllDetails reply. It holds the series
     * list from that reply.
     */
    private MutableLiveData<List<Series>> seriesLists = new MutableLiveData<>();
    /**
     * One LiveData shared by every searchByKeyword call. An observer attached for one search also
     * receives the results of later searches.
     */
    private MutableLiveData<SearchResponse> searchResult = new MutableLiveData<>();


    /**
     * Hands back the service's own LiveData, so what updates it and when is decided in the
     * service.
     */
    public LiveData<List<TalkWithoutSeries>> loadDownloadedTalks() {
        return oshoPlayService.getDownloaded();
    }

    /**
     * Exposed as read-only LiveData so that only this class can set the value.
     */
    public LiveData<UserDtl> getUserDetails() {
        return userDetails;
    }

    /**
     * Read-only view of seriesLists; the value changes only when getAllDetails succeeds.
     */
    public LiveData<List<Series>> getSeriesList() {
        return seriesLists;
    }

    /**
     * Every instance, shared or not, takes the same service singleton, so two repositories would
     * still talk to one service.
     */
    public OshoPlayRepository() {
        this.oshoPlayService = OshoPlayService.getInstance();

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static OshoPlayRepository getInstance() {
        if (instance == null) {
            instance = new OshoPlayRepository();
        }
        return instance;
    }



    /**
     * Fetches the user record and, when it is usable, stores the plan flag and user id on the
     * application object. There is no callback, so callers see the result only through that
     * application state. An unusable body, a non-matching status or a network failure leaves the
     * stored values unchanged.
     */
    public void getOshoUserDetails(){
        Log.v(TAG,"inside getOshoUserDetails");
        oshoPlayService.getUserDetails(new Callback<UserDetailsResponse>() {
            @Override
            public void onResponse(Call<UserDetailsResponse> call, Response<UserDetailsResponse> response) {
                // Checks run left to right so each later call is safe. The body must be non-null,
                // the status 1, and the data list non-empty with a non-null first entry holding a
                // valid id. For example, status 0, or a data list of size 0, skips every update.
                // Only element 0 of the list is ever read.
                if(response.body() != null && response.body().getStatus() == 1 && response.body().getData() != null && response.body().getData().size() > 0 && response.body().getData().get(0) != null && Utils.validStr(response.body().getData().get(0).getId())){
                   Log.d("User_PLan",  String.valueOf(response.body().getData().get(0).getUserPlan()));
                    String userPlan = response.body().getData().get(0).getUserPlan();
                    // When the plan string is not valid, the plan flag is left as it was, but the
                    // user id below is still stored.
                    if(Utils.validStr(userPlan)){
                        // The comparison ignores case, so "free_user" also counts as free. Every
                        // other valid plan string, whatever its value, is recorded as PAID_USER.
                        if(userPlan.equalsIgnoreCase("FREE_USER")){
                          iOSHO.getInstance().setFree("FREE_USER");
                          // Free plan: cancel the tarot alarms
                          AlarmUtils alarmUtils = new AlarmUtils();
                          // Both cancel calls run every time a free plan is reported, including
                          // repeat loads where the alarms were already cancelled.
                          alarmUtils.cancelAlarmTarot(Config.App.ZT);
                          alarmUtils.cancelAlarmTarot(Config.App.TT);

                        }else{
                            iOSHO.getInstance().setFree("PAID_USER");
                        }
                    }
                    // Stored on every accepted reply, even when the plan string failed validation
                    // above.
                    iOSHO.getInstance().setOshoPlayUserId(response.body().getData().get(0).getId());
                }
            }

             // Failures are dropped silently, so the previously stored plan and user id remain in
             // effect.
             @Override
            public void onFailure(Call<UserDetailsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Reports an install event with the device and push ids. The application's install flag is set
     * only on a 2xx reply; the body is not inspected.
     */
    public void installTrack(String event,String deviceId,String pushNotificationId) {
        Log.v(TAG, "inside installTrack");
        oshoPlayService.installTrack(event, deviceId,pushNotificationId, new Callback<RegisterTrackResponse>() {
            @Override
            public void onResponse(Call<RegisterTrackResponse> call, Response<RegisterTrackResponse> response) {
                // isSuccessful covers any 2xx status, so a 2xx reply with an empty or error-shaped
                // body still marks the install as recorded.
                if (response.isSuccessful()) {
                        Log.d("installTack", response.toString());
                        iOSHO.getInstance().setUserInstall(true);
                }
            }

            @Override
            public void onFailure(Call<RegisterTrackResponse> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to the logger. The install flag is not changed here.
                Log.d("installTack", String.valueOf(t.getMessage()));
            }
        });
    }




    /**
     * Fire-and-forget: the reply is only logged, and a failure is ignored without any signal to
     * the caller.
     */
    public void updateDeviceInformation() {
        Log.v(TAG, "metadatdevice");
        oshoPlayService.updateDeviceInformation(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.v(TAG, "metadatdevice: " + response);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }




    /**
     * Loads the main payload. On status 1 it updates the top picks and the series and user
     * LiveData before calling onLoad, so observers and the callback see the same data. Any other
     * status reports RESPONSE_ERROR with the server's message, and a 2xx reply with no body
     * reports UNKNOWN_ERROR.
     */
    public void getAllDetails(OshoPlayApiCallback.LoginResponseCallback callback) {
        oshoPlayService.getAllDetails(new Callback<OshoPlayResponse>() {
            @Override
            public void onResponse(Call<OshoPlayResponse> call, Response<OshoPlayResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // Assigned by reference. getAllTopPicks returns this same list object,
                            // not a copy.
                            topPicksList = response.body().getPublicPlaylists();
                            // setValue, unlike postValue, must run on the main thread. These lines
                            // therefore rely on the Retrofit callback being delivered there.
                            seriesLists.setValue(response.body().getSeries());
                            userDetails.setValue(response.body().getUserDtl());
                            callback.onLoad(response.body());
                        } else {
                            // A readable body with a status other than 1, such as 0, is treated as
                            // a server-side refusal, and its message is passed on.
                            callback.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Non-2xx replies go to the status-code helper. For example, 404 becomes
                    // UNKNOWN_ERROR with the message "404 : " followed by
                    // SERVER_NOT_RESPONDING_ERROR.
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<OshoPlayResponse> call, Throwable t) {
                Log.v(TAG, "getAllDetails: " + t.getMessage());
                // The LoginResponseCallback overload is chosen, and it is the one that passes the
                // raw exception message for unclassified failures.
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Maps an HTTP status to an error type: 401 gives UNAUTHORIZED_ERROR and 500 gives
     * SERVER_ERROR, both with an empty message. Any other code, such as 403 or 503, gives
     * UNKNOWN_ERROR with the code prefixed to the not-responding text. Each of the nine overloads
     * below repeats this mapping for one callback interface.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.LoginResponseCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used by getAllSeries, sortSeries, getMusicList, getUserSeriesList and
     * getCategoryAlbumDetail.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.CommonResponseCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used only by getUserPlayList.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.UserPlayListResponseCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used only by getUserTalksList.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.UserTalkResponseCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used only by getTopPickAlbumDetail.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.TopPickAlbumCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used only by getSeriesAlbumDetail.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.SeriesDetailCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used only by getUserPlaylistAlbumDetail.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.UserPlaylistAlbumCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, used only by loadTalkDetails.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.TalkPlaylistAlbumCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Same mapping, shared by every playlist add, remove, create, rename and delete method.
     */
    private void handleErrorResponse(int responseCode, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        switch (responseCode) {
            case 401:
                callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case 500:
                callback.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callback.onError(Config.ErrorType.UNKNOWN_ERROR, responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
        }
    }

    /**
     * Classifies transport failures with instanceof, so subclasses match too. A
     * SocketTimeoutException gives TIMEOUT_ERROR. An UnknownHostException, raised when the host
     * name cannot be resolved, gives NETWORK_ERROR. Both send an empty message. Anything else
     * gives UNKNOWN_ERROR with the exception's own message, which may be null.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.LoginResponseCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, t.getMessage());
        }
    }

    /**
     * Differs from the LoginResponseCallback overload in one way: unclassified failures carry the
     * fixed TECHNICAL_ERROR text rather than the exception message. The seven overloads after this
     * one behave the same way.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.CommonResponseCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for getUserPlayList.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.UserPlayListResponseCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for getUserTalksList.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.UserTalkResponseCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for getTopPickAlbumDetail.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.TopPickAlbumCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for getSeriesAlbumDetail.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.SeriesDetailCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for getUserPlaylistAlbumDetail.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.UserPlaylistAlbumCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for loadTalkDetails.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.TalkPlaylistAlbumCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same classification, for all the playlist-changing methods.
     */
    private void handleAPIFailureErrors(Throwable t, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Returns the field itself. It is empty before the first successful getAllDetails, and a
     * caller that changes this list changes what later callers get.
     */
    public List<PublicPlaylist> getAllTopPicks() {
        return topPicksList;
    }

    /**
     * Reads the categories on the disk executor to keep database work off the main thread. It then
     * posts to the main thread, so onLoad may touch views. The list read is also kept in
     * categoriesList.
     */
    public void getAllCategories(OshoPlayApiCallback.CategoryListCallback callBack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            categoriesList = iOSHO.getInstance().getOshoPlayDao().getAllCategories();
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Reads the field rather than a local copy, so the callback gets whatever value
                // the field holds when this task runs.
                callBack.onLoad(categoriesList);

            });
        });
    }

    /**
     * Bulk-inserts the categories on the disk executor and reports back on the main thread.
     * Success is judged only by the length of the returned id array: 3 categories returning 3 ids
     * calls onLoad, and a zero-length result calls onError. A null list throws on the disk thread,
     * and neither callback runs.
     */
    public void saveCategories(List<ExploreList> categories, OshoPlayApiCallback.InsertToDbCallback callBack) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            // Passing a presized array makes toArray fill and return that array, which is the form
            // the DAO insert takes.
            ExploreList[] exploreLists = categories.toArray(new ExploreList[categories.size()]);
            long[] res = iOSHO.getInstance().getOshoPlayDao().insertCategories(exploreLists);
            if (res.length > 0) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    callBack.onLoad();
                });
            } else {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    callBack.onError();
                });
            }
        });
    }

    /**
     * A new DatabaseHelper is created for each call, and it receives the callback. Threading and
     * the success rule are decided by that helper.
     */
    public void saveSeriesList(Series series, OshoPlayApiCallback.InsertToDbCallback callBack) {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        databaseHelper.insertSeriesList(series,callBack);
    }

    /**
     * Same as saveSeriesList, but for a whole list in one helper call.
     */
    public void saveSeriesLists(List<Series> series, OshoPlayApiCallback.InsertToDbCallback callBack) {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        databaseHelper.insertSeriesLists(series,callBack);

    }

    /**
     * A 2xx reply with any body goes straight to onLoad, without checking any status field. Only a
     * null body becomes UNKNOWN_ERROR, and unclassified failures report TECHNICAL_ERROR.
     */
    public void getAllSeries(OshoPlayApiCallback.CommonResponseCallback callback) {
        oshoPlayService.getAllSeries(new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "seeAllSeries: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "seeAllSeries: " + t.getMessage());
            }
        });
    }

    /**
     * The sort key is forwarded unchanged to the service. Response and error handling match
     * getAllSeries.
     */
    public void sortSeries(String sortBy, OshoPlayApiCallback.CommonResponseCallback callback) {
        oshoPlayService.sortSeries(sortBy, new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "sortSeries: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "sortSeries: " + t.getMessage());
            }
        });
    }

    /**
     * Stricter than the other list loaders, as shown in the body check below.
     */
    public void getMusicList(OshoPlayApiCallback.CommonResponseCallback callback) {
        oshoPlayService.getMusicList(new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    // A body whose series list is null is reported as UNKNOWN_ERROR instead of
                    // being delivered. An empty but non-null list still goes to onLoad.
                    if (response.body() != null && response.body().getSeries() != null) {
                        Log.v(TAG, "getMusicList: " + response.body().getMessage());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "getMusicList: " + t.getMessage());
            }
        });
    }

    /**
     * Delivers any 2xx body through onLoad. Errors use the UserPlayListResponseCallback overloads,
     * which report TECHNICAL_ERROR for unclassified failures.
     */
    public void getUserPlayList(OshoPlayApiCallback.UserPlayListResponseCallback callback) {
        oshoPlayService.getUserPlayList(new Callback<TabUserPlaylistResponse>() {
            @Override
            public void onResponse(Call<TabUserPlaylistResponse> call, Response<TabUserPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getUserPlayList: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<TabUserPlaylistResponse> call, Throwable t) {
                Log.v(TAG, "getUserPlayList: " + t.getMessage());
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Same handling as getAllSeries, with the CommonResponseCallback overloads for errors.
     */
    public void getUserSeriesList(OshoPlayApiCallback.CommonResponseCallback callback) {
        oshoPlayService.getUserSeriesList(new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getUserSeriesList: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                Log.v(TAG, "getUserSeriesList: " + t.getMessage());
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Delivers any 2xx body through onLoad. Errors go through the UserTalkResponseCallback
     * overloads.
     */
    public void getUserTalksList(OshoPlayApiCallback.UserTalkResponseCallback callback) {
        oshoPlayService.getUserTalksList(new Callback<UserTalkResponse>() {
            @Override
            public void onResponse(Call<UserTalkResponse> call, Response<UserTalkResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getUserTalksList: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<UserTalkResponse> call, Throwable t) {
                Log.v(TAG, "getUserTalksList: " + t.getMessage());
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * The album id is passed through unchecked. A 2xx reply with a body is delivered, and a null
     * body is reported as UNKNOWN_ERROR.
     */
    public void getTopPickAlbumDetail(String albumId, OshoPlayApiCallback.TopPickAlbumCallback callback) {
        oshoPlayService.getTopPickAlbumDetail(albumId, new Callback<PublicPlaylistResponse>() {
            @Override
            public void onResponse(Call<PublicPlaylistResponse> call, Response<PublicPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getTopPickAlbumDetail: " + response.body().getMessage());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<PublicPlaylistResponse> call, Throwable t) {
                Log.v(TAG, "getTopPickAlbumDetail: " + t.getMessage());
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * Unlike the other album-detail loaders, this one reuses the CommonResponseCallback type, so
     * its caller gets the generic response body.
     */
    public void getCategoryAlbumDetail(String albumId, OshoPlayApiCallback.CommonResponseCallback callback) {
        oshoPlayService.getCategoryAlbumDetail(albumId, new Callback<CommonApiResponse>() {
            @Override
            public void onResponse(Call<CommonApiResponse> call, Response<CommonApiResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getCategoryAlbumDetail: " + response.body().getMessage());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<CommonApiResponse> call, Throwable t) {
                Log.v(TAG, "getCategoryAlbumDetail: " + t.getMessage());
                handleAPIFailureErrors(t, callback);
            }
        });
    }

    /**
     * The detail is delivered as a SeriesDetailResponse. Errors are reported through the
     * SeriesDetailCallback overloads.
     */
    public void getSeriesAlbumDetail(String albumId, OshoPlayApiCallback.SeriesDetailCallback callback) {
        oshoPlayService.getSeriesAlbumDetail(albumId, new Callback<SeriesDetailResponse>() {
            @Override
            public void onResponse(Call<SeriesDetailResponse> call, Response<SeriesDetailResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getSeriesDetail: " + response.body().getMessage());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<SeriesDetailResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "getSeriesDetail: " + t.getMessage());
            }
        });
    }

    /**
     * Delivers a UserPlaylistResponse for the given playlist id, using the same success and error
     * rules as the other detail loaders.
     */
    public void getUserPlaylistAlbumDetail(String albumId, OshoPlayApiCallback.UserPlaylistAlbumCallback callback) {
        oshoPlayService.getUserPlaylistAlbumDetail(albumId, new Callback<UserPlaylistResponse>() {
            @Override
            public void onResponse(Call<UserPlaylistResponse> call, Response<UserPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getUserPlaylistAlbumDetail: " + response.body().getMessage());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<UserPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "getUserPlaylistAlbumDetail: " + t.getMessage());
            }
        });
    }

    /**
     * The id is forwarded as given. Successful bodies reach onLoad as TalkDetailResponse, and
     * errors use the TalkPlaylistAlbumCallback overloads.
     */
    public void loadTalkDetails(String id, OshoPlayApiCallback.TalkPlaylistAlbumCallback callback) {
        oshoPlayService.loadTalkDetails(id, new Callback<TalkDetailResponse>() {
            @Override
            public void onResponse(Call<TalkDetailResponse> call, Response<TalkDetailResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "getTalkPlaylistAlbumDetail: " + response.body().getMessage());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<TalkDetailResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "getTalkPlaylistAlbumDetail: " + t.getMessage());
            }
        });
    }

    /**
     * Adds an album to an existing playlist, sending both the playlist id and its name. The
     * success log uses the same tag as assignTalkToExistingPlaylist, so log lines alone do not
     * tell the two apart.
     */
    public void assignPPToExistingUP(String albumId, String playlistId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.assignPPToExistingUP(albumId, playlistId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "assignTalkToExistingPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                // Failures from this method are logged under the getUserPlaylists tag.
                Log.v(TAG, "getUserPlaylists: " + t.getMessage());
            }
        });
    }

    /**
     * Creates a playlist with the given name and adds the album to it in one request. The log tags
     * match assignTalkToNewPlaylist.
     */
    public void assignPPToNewUP(String albumId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.assignPPToNewUP(albumId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "assignTalkToNewPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "assignTalkToNewPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Adds a single talk to an existing playlist, with the same response handling as the other add
     * methods. Its failure log also uses the getUserPlaylists tag.
     */
    public void assignTalkToExistingPlaylist(String albumId, String playlistId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.assignTalkToExistingPlaylist(albumId, playlistId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "assignTalkToExistingPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "getUserPlaylists: " + t.getMessage());
            }
        });
    }

    /**
     * Creates a playlist named playlistName containing the talk; a 2xx reply with a body reaches
     * onLoad.
     */
    public void assignTalkToNewPlaylist(String albumId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.assignTalkToNewPlaylist(albumId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "assignTalkToNewPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "assignTalkToNewPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Adds a series to an existing playlist identified by both id and name.
     */
    public void assignSeriesToExistingPlaylist(String albumId, String playlistId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.assignSeriesToExistingPlaylist(albumId, playlistId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "assignSeriesToExistingPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "assignSeriesToExistingPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Creates a new playlist holding the series. The callback and error handling are the same as
     * for the other add methods.
     */
    public void assignSeriesToNewPlaylist(String albumId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.assignSeriesToNewPlaylist(albumId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "assignSeriesToNewPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "assignSeriesToNewPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Removes one talk from one playlist. A null body or non-2xx status goes to onError, as with
     * the add methods.
     */
    public void removeTalkFromPlaylist(String talkId, String playlistId, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        Log.v(TAG, "inside removeTalkFromPlaylist");
        oshoPlayService.removeTalkFromPlaylist(talkId, playlistId, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "removeTalkFromPlaylist response: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "removeTalkFromPlaylist response: " + t.getMessage());
            }
        });
    }

    /**
     * Creates an empty playlist with the given name. Its log lines use the renameUserPlaylist tag.
     */
    public void createUserPlaylist(String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.createUserPlaylist(playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "renameUserPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "renameUserPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Renames the playlist with this id. The server's reply, not a local check, decides whether
     * the new name was accepted.
     */
    public void renameUserPlaylist(String playlistId, String playlistName, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.renameUserPlaylist(playlistId, playlistName, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "renameUserPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "renameUserPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Deletes the playlist by id. The result comes back through AddToPlaylistCallback, like the
     * other playlist changes.
     */
    public void deleteUserPlaylist(String playlistId, OshoPlayApiCallback.AddToPlaylistCallback callback) {
        oshoPlayService.deleteUserPlaylist(playlistId, new Callback<AddToPlaylistResponse>() {
            @Override
            public void onResponse(Call<AddToPlaylistResponse> call, Response<AddToPlaylistResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.v(TAG, "deleteUserPlaylist: " + response.body().getMsg());
                        callback.onLoad(response.body());
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callback);
                }
            }

            @Override
            public void onFailure(Call<AddToPlaylistResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callback);
                Log.v(TAG, "deleteUserPlaylist: " + t.getMessage());
            }
        });
    }

    /**
     * Starts the request and returns the shared searchResult at once; the value arrives later. For
     * a non-2xx reply Retrofit's body() is null, so server errors and transport failures both
     * publish an empty SearchResponse. Callers therefore cannot tell a failure from a search with
     * no results.
     */
    public LiveData<SearchResponse> searchByKeyword(String keyword) {
        oshoPlayService.searchByKeyword(keyword, new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.body() != null) {
                    // Any non-null body is published, and only in that case is a search event
                    // logged with the keyword under the fixed section name.
                    searchResult.setValue(response.body());
                    iOSHO.getInstance().getFirebaseAnalyticsObject()
                            .searchEvent("osho-play", keyword);
                } else {
                    searchResult.setValue(new SearchResponse());
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                searchResult.setValue(new SearchResponse());
                Log.v(TAG, "searchByKeyword: " + t.getMessage());
            }
        });
        return searchResult;
    }

    /**
     * The service performs the download and reports progress and the outcome through the given
     * callback.
     */
    public void downloadTalkOffline(TalkWithoutSeries talk,DownloadCallBack callBack){
        oshoPlayService.downloadFile(talk,callBack);
    }

    /**
     * Moves the service call onto the network executor so the caller's thread is not blocked.
     * Nothing is reported back to the caller.
     */
    public void setTrackDetails(String trackId,Double duration){
        AppExecutors.getInstance().networkIO().execute(()->{
            oshoPlayService.setTrackDetails(trackId,duration);
        });
    }

    /**
     * Only the call is moved to the network executor. The service invokes the callback, on
     * whatever thread it chooses.
     */
    public void getTrackDetails(String trackId,OshoPlayApiCallback.PlayBackDtl callback){
        AppExecutors.getInstance().networkIO().execute(()->{
            oshoPlayService.getTrackDetails(trackId,callback);
        });
    }

    /**
     * Converts the talk to the without-series form first, because the service's delete method
     * takes that type.
     */
    public void deleteDownloadedItem(TalkWithSeries talk,OfflineTalkDeleteCallBack callBack){
        oshoPlayService.deleteDownloadedItem(TalkWithSeries.convertToTalkWithOutSeries(talk),callBack);
    }

   /**
    * Returns the service's LiveData of downloaded talks for a single album id. The context is
    * passed through to the service unchanged.
    */
   public LiveData<List<TalkWithoutSeries>> loadDownloadedTalk(Context context,String albumId){
        return oshoPlayService.getDownloadedTalk(context,albumId);
   }


}
