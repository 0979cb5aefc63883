/*
 * Stores and restores each talk's playback position, wraps the talk, series, playlist and search
 * REST endpoints, and downloads or deletes talk audio for offline use. Positions go to a local
 * DAO, but only for talks that have a downloaded row, and to a per-user Firebase Realtime Database
 * tree whenever the network is up. Reads check the local row first, then Firebase, and fall back
 * to 0.0. Each REST wrapper builds an ApiRequest from the current user's email, creates a service
 * with the user token, and enqueues the call, so results arrive only through the caller's Retrofit
 * callback. A download writes the file, then the DAO row, then the stored id set, and only then
 * reports success.
 */
package com.meldalio.iosho.oshoplay.services;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.meldalio.iosho.common.auth.models.RegisterTrackResponse;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.deviceInfo.Model.DeviceInformation;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.models.AddToPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.ApiRequest;
import com.meldalio.iosho.oshoplay.models.InstallRequest;
import com.meldalio.iosho.oshoplay.models.LastTrackModel;
import com.meldalio.iosho.oshoplay.models.OshoPlayDuration;
import com.meldalio.iosho.oshoplay.models.OshoPlayResponse;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.SearchResponse;
import com.meldalio.iosho.oshoplay.models.SeriesDetailResponse;
import com.meldalio.iosho.oshoplay.models.TabUserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.TalkDetailResponse;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.meldalio.iosho.oshoplay.models.UserDetailsResponse;
import com.meldalio.iosho.oshoplay.models.UserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.UserTalkResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Callback;

/**
 * Holds no per-call state: every method reads the user id, email, token and language from iOSHO at
 * call time, so a change of user takes effect on the next call.
 */
public class OshoPlayService {

    private static String TAG = "OshoPlayService";
    private static OshoPlayService instance = null;
    /**
     * Root of the per-user Firebase tree. The user id is appended, then
     * "/playbackHistory/<talkId>" or "/lastplayedtrack"; for user "u1" and talk "t9" the position
     * node is "oshoPlay/userDetails/u1/playbackHistory/t9".
     */
    private static String OSHO_PLAY_USER_DTL = "oshoPlay/userDetails/";

    private DatabaseReference oshoPlayRef;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static OshoPlayService getInstance() {
        if (instance == null) {
            instance = new OshoPlayService();
        }
        return instance;
    }

    /**
     * Filters the position, updates the local row on the disk executor if the talk is downloaded,
     * and writes Firebase right away from the calling thread. Neither write waits for the other.
     * Examples: null is skipped, 3.2 is skipped, 0.0 is saved as a reset and 120.5 is saved. A
     * negative value passes both checks and is saved as given. When offline, a talk that is not
     * downloaded gets no record from this call.
     */
    public void setTrackDetails(String TalkId, Double position) {
        Log.v(TAG, "setTrackDetails - trackId: " + TalkId + ", duration: " + position);
        
        // Validation: Prevent saving invalid positions
        if (position == null) {
            Log.v(TAG, "setTrackDetails - Skipping save: duration is null");
            return;
        }
        
        // Skip very small positions; 0 is still allowed as an explicit reset
        if (position > 0 && position < 5.0) {
            Log.v(TAG, "setTrackDetails - Skipping save: duration too small (" + position + ")");
            return;
        }

        // Allow explicit reset to 0
        if (position == 0.0) {
            Log.v(TAG, "setTrackDetails - Resetting track position to 0.0");
        }

        // The download count query and the update run off the caller's thread. Errors here are
        // only logged, so they never stop the Firebase write below.
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                // A count above zero means a local row exists, so updateLastPlaybackPosition has a
                // row to change.
                int count = iOSHO.getInstance().getOshoPlayDao().isTrackDownloaded(TalkId);
                Log.v(TAG, "setTrackDetails - Track download count: " + count);

                // Only update local database if track has been downloaded
                // For streaming-only tracks, just save to Firebase
                if (count > 0) {
                    iOSHO.getInstance().getOshoPlayDao()
                            .updateLastPlaybackPosition(TalkId, position);
                    Log.v(TAG, "setTrackDetails - ✓ Updated in local database: " + TalkId + " -> " + position);
                } else {
                    Log.v(TAG, "setTrackDetails - Track not downloaded, skipping local DB update");
                }
            } catch (Exception e) {
                Log.e(TAG, "setTrackDetails - Database error: " + e.getMessage());
                e.printStackTrace();
            }
        });

        // Written as an OshoPlayDuration object, so getTrackDetails can read it back with the same
        // class and its getDuration field.
        if (Utils.isNetworkConnected()) {
            try {
                // Always sync to Firebase for both streaming and downloaded tracks
                FirebaseDatabase.getInstance().getReference(OSHO_PLAY_USER_DTL + iOSHO.getInstance().getUserId_2() + "/playbackHistory/" + TalkId)
                        .setValue(new OshoPlayDuration(position));
                Log.v(TAG, "setTrackDetails - ✓ Saved to Firebase (online mode)");
            } catch (Exception e) {
                Log.e(TAG, "setTrackDetails - Firebase error: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.v(TAG, "setTrackDetails - Offline mode, Firebase update skipped");
        }
    }

    /**
     * Overwrites the single lastplayedtrack node with the whole model. There is no network check
     * and no completion callback, so the caller cannot tell whether the write succeeded.
     */
    public void setTrackDetailsLastTrack(LastTrackModel id) {
        FirebaseDatabase.getInstance().getReference(OSHO_PLAY_USER_DTL + iOSHO.getInstance().getUserId_2() + "/lastplayedtrack")
                .setValue(id);
    }

    /**
     * Resolves a start position in a fixed order: the local row if the talk is downloaded,
     * otherwise Firebase if online, otherwise 0.0. Each path ends in one onSuccess call. There is
     * no failure callback, so any error shows up as 0.0.
     */
    public void getTrackDetails(String TalkId, OshoPlayApiCallback.PlayBackDtl listener) {

        Log.v(TAG, "getTrackDetails :" + TalkId);

        // Run database checks on background thread
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                // This query runs on the disk executor, so it stays off the main thread.
                int count = iOSHO.getInstance().getOshoPlayDao().isTrackDownloaded((TalkId));
                Log.v(TAG, "getTrackDetails - Track download count: " + count);

                // If track is downloaded, get position from local database
                if (count > 0) {
                    Double positionFromDb = iOSHO.getInstance().getOshoPlayDao()
                            .getLastPlaybackPosition(TalkId);
                    Log.v(TAG, "getTrackDetails - Position from DB: " + positionFromDb);
                    
                    // Null and non-positive stored values both become 0.0. For example, -3.0 gives
                    // 0.0 and 42.7 gives 42.7. The separate final variable lets the lambda below
                    // capture it.
                    Double finalPosition = (positionFromDb != null && positionFromDb > 0) 
                            ? positionFromDb : 0.0;
                    
                    // Callback on main thread
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        Log.v(TAG, "getTrackDetails - Returning from local database: " + finalPosition);
                        listener.onSuccess(finalPosition);
                    });
                    // Returning here keeps the Firebase branch from running and calling the
                    // listener a second time.
                    return;
                }

                // Track not downloaded, fetch from Firebase on the main thread
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (Utils.isNetworkConnected()) {
                        Log.v(TAG, "getTrackDetails - Fetching from Firebase (not downloaded)");
                        FirebaseDatabase.getInstance().getReference(
                                OSHO_PLAY_USER_DTL + iOSHO.getInstance().getUserId_2() + "/playbackHistory/" + TalkId
                        ).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                OshoPlayDuration duration =
                                        snapshot.getValue(OshoPlayDuration.class);
                                // The node and its duration field must both be present. A talk
                                // never played has no node and gets 0.0. Unlike the local path, a
                                // negative value stored in Firebase is passed through unchanged.
                                if (duration != null && duration.getDuration() != null) {
                                    Log.v(TAG, "getTrackDetails - From Firebase: " + duration.getDuration());
                                    listener.onSuccess(duration.getDuration());
                                } else {
                                    Log.v(TAG, "getTrackDetails - No Firebase data, returning 0");
                                    listener.onSuccess(0.0);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                // A failed or denied read is reported as start-from-zero rather
                                // than as an error.
                                Log.v(TAG, "getTrackDetails - Firebase error: " + error.getMessage());
                                listener.onSuccess(0.0);
                            }
                        });
                    } else {
                        // Offline: not downloaded, so start from 0
                        Log.v(TAG, "getTrackDetails - Offline mode, track not downloaded, returning 0");
                        listener.onSuccess(0.0);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "getTrackDetails - Exception: " + e.getMessage());
                e.printStackTrace();
                // Fallback: return 0 position on main thread
                AppExecutors.getInstance().mainThread().execute(() -> {
                    listener.onSuccess(0.0);
                });
            }
        });
    }

    /**
     * One-shot read of the lastplayedtrack node. A missing node deserializes to null and is passed
     * on as null. onCancelled is empty, so the listener is not called if the read fails.
     */
    public void getTrackDetailsLastTrack(OshoPlayApiCallback.lastTrack listener) {
        FirebaseDatabase.getInstance().getReference(OSHO_PLAY_USER_DTL + iOSHO.getInstance().getUserId_2() + "/lastplayedtrack").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                LastTrackModel duration = snapshot.getValue(LastTrackModel.class);
                if (duration != null) {
                    listener.onSuccess(duration);
                } else {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * The REST wrappers below all follow this pattern: fill an ApiRequest, create a service with
     * the user token, and enqueue the call. Retrofit runs the call asynchronously, and the outcome
     * reaches the caller only through the supplied callback. A new service is created on every
     * call.
     */
    public void getAllDetails(Callback<OshoPlayResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.language = iOSHO.getInstance().getOshoPlayLan();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getAllDetails(request).enqueue(callback);
    }
    /**
     * Sends only the email, with no key or language, unlike the other wrappers.
     */
    public void getUserDetails(Callback<UserDetailsResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getUserDetails(request).enqueue(callback);
    }

    /**
     * The browserId argument is sent in the request's deviceId field. The platform is always
     * "android".
     */
    public void installTrack(String event, String browserId,
                             String fcmToken, Callback<RegisterTrackResponse> callback) {
        InstallRequest request = new InstallRequest();
        request.event = event;
        request.deviceId = browserId;
        request.pushNotificationId = fcmToken;
        request.platform = "android";
        OshoPlayRestService.createService(OshoPlayApiService.class, iOSHO.getInstance().getUserToken()).installTrack(request).enqueue(callback);
    }

    /**
     * When iOSHO has no device information, nothing is sent and the callback is never called.
     */
    public void updateDeviceInformation(Callback<String> callback) {
        DeviceInformation deviceInformation = iOSHO.getInstance().getDeviceInformation();
        if (deviceInformation != null) {
            OshoPlayRestService.createService(OshoPlayApiService.class, iOSHO.getInstance().getUserToken()).updateDeviceInformation(deviceInformation).enqueue(callback);
        }
    }

    /**
     * Asks for the full list with seeAll "1", using the current language.
     */
    void getAllSeries(Callback<CommonApiResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.language = iOSHO.getInstance().getOshoPlayLan();
        request.seeAll = "1";
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getAllSeries(request).enqueue(callback);
    }

    /**
     * Uses the same getAllSeries endpoint as getAllSeries and only adds the caller's sort string,
     * passed through unchanged.
     */
    void sortSeries(String sort, Callback<CommonApiResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.language = iOSHO.getInstance().getOshoPlayLan();
        request.sort = sort;
        request.seeAll = "1";
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getAllSeries(request).enqueue(callback);
    }

    void getMusicList(Callback<CommonApiResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.language = iOSHO.getInstance().getOshoPlayLan();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getMusicList(request).enqueue(callback);
    }


    /**
     * Unlike the series and talk lists below, this request also carries the language along with
     * the user id.
     */
    void getUserPlayList(Callback<TabUserPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.language = iOSHO.getInstance().getOshoPlayLan();
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getUserPlayList(request).enqueue(callback);
    }

    /**
     * Scoped by the user id and sent without a language.
     */
    void getUserSeriesList(Callback<CommonApiResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getUserSeriesList(request).enqueue(callback);
    }

    /**
     * Sent without a language, and answered with UserTalkResponse rather than CommonApiResponse.
     */
    void getUserTalksList(Callback<UserTalkResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getUserTalksList(request).enqueue(callback);
    }
    /**
     * The album id is sent as playlistId. The category, series and user-playlist variants below
     * put the same argument into categoryId, seriesId or playlistId.
     */
    public void getTopPickAlbumDetail(String albumId, Callback<PublicPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.playlistId = albumId;
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getTopPickAlbumDetail(request).enqueue(callback);
    }

    /**
     * Only this album lookup sends the language along with the id.
     */
    public void getCategoryAlbumDetail(String albumId, Callback<CommonApiResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.language = iOSHO.getInstance().getOshoPlayLan();
        request.categoryId = albumId;
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getCategoryAlbumDetail(request).enqueue(callback);
    }

    public void getSeriesAlbumDetail(String albumId, Callback<SeriesDetailResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.seriesId = albumId;
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getSeriesAlbumDetail(request).enqueue(callback);
    }

    /**
     * Adds the user id, so the server can scope the playlist to its owner.
     */
    public void getUserPlaylistAlbumDetail(String albumId, Callback<UserPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.playlistId = albumId;
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getUserPlaylistAlbumDetail(request).enqueue(callback);
    }

    public void loadTalkDetails(String talkId, Callback<TalkDetailResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.talkId = talkId;
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).getTalkDetails(request).enqueue(callback);
    }


    /**
     * isNewPlaylist "0" means the talks go into the existing playlistId. The name field is still
     * sent alongside it.
     */
    public void assignPPToExistingUP(String publicPlaylistId, String existingUserPlaylist, String newPlaylistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.publicPlaylistId = publicPlaylistId;
        request.playlistId = existingUserPlaylist;
        request.playlistName = newPlaylistName;
        request.isNewPlaylist = "0";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).assignPublicPlaylistToUserPlaylist(request).enqueue(callback);
    }

    /**
     * isNewPlaylist "1" with no playlistId, so the target is identified only by the new name.
     */
    public void assignPPToNewUP(String publicPlaylistId, String newPlaylistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.publicPlaylistId = publicPlaylistId;
        request.playlistName = newPlaylistName;
        request.isNewPlaylist = "1";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).assignPublicPlaylistToUserPlaylist(request).enqueue(callback);
    }



    /**
     * Same existing or new split as the public-playlist pair, but it sends talkId to the
     * assignTalkToPlaylist endpoint.
     */
    public void assignTalkToExistingPlaylist(String talkId, String playlistId, String playlistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.talkId = talkId;
        request.playlistId = playlistId;
        request.playlistName = playlistName;
        request.isNewPlaylist = "0";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).assignTalkToPlaylist(request).enqueue(callback);
    }

    /**
     * The new-playlist form sends only the name, with no playlistId.
     */
    public void assignTalkToNewPlaylist(String talkId, String newPlaylistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.talkId = talkId;
        request.playlistName = newPlaylistName;
        request.isNewPlaylist = "1";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).assignTalkToPlaylist(request).enqueue(callback);
    }

    /**
     * Unlike the talk variant, the existing-playlist form for a series sends no playlist name.
     */
    public void assignSeriesToExistingPlaylist(String seriesId, String playlistId, String playlistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.seriesId = seriesId;
        request.playlistId = playlistId;
        request.isNewPlaylist = "0";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).assignSeriesToPlaylist(request).enqueue(callback);
    }

    /**
     * Sends isNewPlaylist "1" and the new name to the series endpoint.
     */
    public void assignSeriesToNewPlaylist(String seriesId, String newPlaylistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.seriesId = seriesId;
        request.playlistName = newPlaylistName;
        request.isNewPlaylist = "1";
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).assignSeriesToPlaylist(request).enqueue(callback);
    }

    /**
     * The trackId argument is sent in the talkId field.
     */
    void removeTalkFromPlaylist(String trackId, String playlistId, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.talkId = trackId;
        request.playlistId = playlistId;
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();

        Log.v(TAG, "removeTalkFromPlaylist Api calling...");

        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).removeTalkFromPlaylist(request).enqueue(callback);

    }

    /**
     * Creates a playlist from the name and user id alone.
     */
    void createUserPlaylist(String newPlayListName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.playlistName = newPlayListName;
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).createUserPlaylist(request).enqueue(callback);
    }

    /**
     * Identifies the playlist by id and sends its new name.
     */
    void renameUserPlaylist(String playlistId, String newPlaylistName, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.playlistId = playlistId;
        request.playlistName = newPlaylistName;
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).renameUserPlaylist(request).enqueue(callback);
    }

    /**
     * Sends only the playlist id and user id.
     */
    void deleteUserPlaylist(String playlistId, Callback<AddToPlaylistResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.playlistId = playlistId;
        request.oshoPlayUserId = iOSHO.getInstance().getOshoPlayUserId();
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).deleteUserPlaylist(request).enqueue(callback);
    }

    /**
     * The query string goes unchanged into the request's q field.
     */
    void searchByKeyword(String query, Callback<SearchResponse> callback) {
        ApiRequest request = new ApiRequest();
        request.email = iOSHO.getInstance().getUserEmail();
        request.key = "YOUR_API_KEY";
        request.q = query;
        OshoPlayRestService.createService(OshoPlayApiService.class,iOSHO.getInstance().getUserToken()).searchByKeyword(request).enqueue(callback);
    }

    /**
     * Returns the DAO's LiveData as is, so observers see whatever that query emits.
     */
    LiveData<List<TalkWithoutSeries>> getDownloaded() {
        return iOSHO.getInstance().getOshoPlayDao().getUserDownloads();
    }

    /**
     * Runs on the network executor in this order: HTTP GET, a check for status 200, copy to
     * cache/downloads/<id>.mp3, DAO insert with position 0.0, adding the id to the stored set, and
     * then onSuccess on the main thread. Any exception along the way posts onFailure instead.
     */
    void downloadFile(TalkWithoutSeries track, DownloadCallBack listener) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            Context context = iOSHO.getInstance();
            try {
                String urlPath = Utils.getAudioUrlForDownload(track.getId());
                Log.v(TAG, "audioUrl : " + urlPath);
                URL url = new URL(urlPath);
                // The request asks for identity encoding so the stored bytes are the audio as
                // served, and both connect and read timeouts are 30,000 ms.
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                
                // Set request method
                httpConnection.setRequestMethod("GET");
                
                // Try to avoid gzip encoding if possible
                httpConnection.setRequestProperty("Accept-Encoding", "identity");
                
                // Set timeouts
                httpConnection.setConnectTimeout(30000); // 30 seconds
                httpConnection.setReadTimeout(30000); // 30 seconds
                
                // Connect
                httpConnection.connect();
                
                int responseCode = httpConnection.getResponseCode();
                Log.v(TAG, "Response code: " + responseCode);
                
                // Log response headers for debugging
                Log.v(TAG, "Content-Encoding: " + httpConnection.getHeaderField("Content-Encoding"));
                Log.v(TAG, "Transfer-Encoding: " + httpConnection.getHeaderField("Transfer-Encoding"));
                Log.v(TAG, "Content-Length: " + httpConnection.getContentLength());
                
                // Any status other than 200 fails before any file, row or id set is touched.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + responseCode + " " + httpConnection.getResponseMessage());
                    AppExecutors.getInstance().mainThread().execute(listener::onFailure);
                    return;
                }
                
                // A failure to create the directory is only logged. Opening the output stream then
                // throws, and the outer catch reports onFailure.
                File cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/downloads");
                if (!cacheDir.exists()) {
                    if (cacheDir.mkdir()) {
                        Log.v(TAG, "Directory Created.");
                    } else {
                        Log.e(TAG, "Directory not created.");
                    }
                }
                // The file name comes from the track id, so downloading the same id again reuses
                // the file, and FileOutputStream truncates it before writing.
                File mp3 = new File(cacheDir, track.getId() + ".mp3");
                if (!mp3.exists()) {
                    mp3.createNewFile();
                    Log.e(TAG, "File Created");
                }
                // Try-with-resources closes both streams, and the finally block disconnects even
                // when the copy throws. That exception then reaches the outer catch.
                try (FileOutputStream fileOutput = new FileOutputStream(mp3);
                     InputStream inputStream = httpConnection.getInputStream()) {
                    // The copy reads in chunks of up to 1024 bytes until read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[1024];
                    int bufferLength;
                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        fileOutput.write(buffer, 0, bufferLength);
                        Log.d(TAG, "downloading : " + bufferLength);
                    }
                } finally {
                    httpConnection.disconnect();
                }
                // The DAO row is inserted only after the copy finishes, and with its position
                // reset to 0.0, so the stored position starts fresh.
                track.setLastPlaybackPosition(0.0);
                iOSHO.getInstance().getOshoPlayDao().insertDownloadedTalk(track);
                
                // Get current set, add new track ID, and update
                Set<String> downloadedTracks = iOSHO.getInstance().getDownloadedId();
                // A missing set is treated as empty, so the first download creates it. A copy is
                // stored, because SharedPreferences writes nothing for the very set it handed out.
                downloadedTracks = downloadedTracks == null ? new HashSet<>() : new HashSet<>(downloadedTracks);
                // Because it is a set, downloading the same id again adds no duplicate.
                downloadedTracks.add(track.getId());
                iOSHO.getInstance().setDownloadedId(downloadedTracks);
                
                // Success is posted only after the file, the row and the id set are all updated.
                AppExecutors.getInstance().mainThread().execute(listener::onSuccess);
                Log.v(TAG, "Download success");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Download Error Exception " + e.getMessage());
                AppExecutors.getInstance().mainThread().execute(listener::onFailure);
            }
        });
    }

    /**
     * Undoes downloadFile on the network executor: deletes the cached file, the DAO row and the
     * stored id, reporting results on the main thread.
     */
    public void deleteDownloadedItem(TalkWithoutSeries track,
                                     OfflineTalkDeleteCallBack listener) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            Context context = iOSHO.getInstance();
            try {
                File cacheDir =
                        new File(context.getCacheDir().getAbsolutePath() + "/downloads");
                File mp3 = new File(cacheDir, track.getId() + ".mp3");
                // A false return from delete posts onFailure but does not stop the method: the row
                // and id below are still removed, and onSuccess is posted as well.
                if (!mp3.delete()) {
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        listener.onFailure("File not found!");
                    });
                }
                iOSHO.getInstance().getOshoPlayDao().delete(track);
                
                // Get current set, remove track ID, and update
                Set<String> downloadedTracks = iOSHO.getInstance().getDownloadedId();
                // A missing set is treated as empty, so removing an id is harmless when none were
                // recorded. A copy is stored, as in downloadFile.
                downloadedTracks = downloadedTracks == null ? new HashSet<>() : new HashSet<>(downloadedTracks);
                // Removing an id that is not in the set changes nothing.
                downloadedTracks.remove(track.getId());
                iOSHO.getInstance().setDownloadedId(downloadedTracks);
                
                AppExecutors.getInstance().mainThread().execute(listener::onSuccess);
                Log.v(TAG, "Download success");

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Download Error Exception " + e.getMessage());
                AppExecutors.getInstance().mainThread().execute(() -> {
                    listener.onFailure("Download Error Exception!");
                });
            }
        });
    }

    /**
     * The context must be a LifecycleOwner, or the cast throws ClassCastException. Each call
     * registers a new observer tied to that owner and returns its own LiveData, which is updated
     * every time the DAO emits.
     */
    public LiveData<List<TalkWithoutSeries>> getDownloadedTalk(Context context, String axisId) {
        MutableLiveData<List<TalkWithoutSeries>> liveData = new MutableLiveData<>();
        
        iOSHO.getInstance().getOshoPlayDao().getUserDownloadedTrack(axisId).observe((LifecycleOwner) context, data -> {
            // The single row is wrapped in a list of one, and a null row becomes an empty list, so
            // observers always get a non-null list.
            if (data != null) {
                List<TalkWithoutSeries> list = new ArrayList<>();
                list.add(data);
                liveData.setValue(list);
                Log.v(TAG, "getDownloadedTalk - Loaded track: " + data.getId());
            } else {
                Log.v(TAG, "getDownloadedTalk - No track found for albumId: " + axisId);
                liveData.setValue(new ArrayList<>());
            }
        });

        return liveData;
    }
}
