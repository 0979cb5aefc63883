/*
 * Holds the play section's screen state as LiveData and turns repository callbacks into updates of
 * that state. Most fetch methods follow one pattern. They raise the shared loading flag, call the
 * repository with a callback, and return a fresh LiveData that becomes true only on a timeout. On
 * success a private setter publishes the list and clears loading. On error the same setter gets an
 * empty response, and any non-timeout error is posted to the shared apiError. getAllDetails also
 * chains into getAllSeries when the response status is 1.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.oshoplay.adapters.MusicPageAdapter;
import com.meldalio.iosho.oshoplay.models.AddToPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.OshoPlayResponse;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.SearchResponse;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.TabUserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.TalkWithSeries;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.meldalio.iosho.oshoplay.models.UserPlaylist;
import com.meldalio.iosho.oshoplay.models.UserTalkResponse;
import com.meldalio.iosho.oshoplay.services.OfflineTalkDeleteCallBack;
import com.meldalio.iosho.oshoplay.services.OshoPlayApiCallback;
import com.meldalio.iosho.oshoplay.services.OshoPlayRepository;

import java.util.List;

public class OshoPlayViewModel extends ViewModel {
    /**
     * Taken from a singleton accessor, so every instance of this view model talks to the same
     * repository.
     */
    private final OshoPlayRepository oshoPlayRepository = OshoPlayRepository.getInstance();
    private final MutableLiveData<List<PublicPlaylist>> topPicksList = new MutableLiveData<>();
    private final MutableLiveData<List<ExploreList>> categoriesList = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> seriesList = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> allSeriesList = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> musicList = new MutableLiveData<>();
    private final MutableLiveData<List<UserPlaylist>> userPlaylist = new MutableLiveData<>();
    private final MutableLiveData<List<Series>> userSeriesList = new MutableLiveData<>();
    private final MutableLiveData<List<TalkWithSeries>> userTalksList = new MutableLiveData<>();
    private final MutableLiveData<AddToPlaylistResponse> response = new MutableLiveData<>();
    /**
     * One loading flag shared by all requests: whichever request finishes first sets it false,
     * even if others are still running.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isDataFetched = new MutableLiveData<>();
    private final MutableLiveData<String> deleteErrorMsg = new MutableLiveData<>();
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();
    /**
     * Package-visible and not final because searchByKeyword replaces it with the repository's
     * LiveData for each new keyword.
     */
    LiveData<SearchResponse> searchResult = new MutableLiveData<>();

    /**
     * Package-private; instances come from OshoPlayViewModelFactory.
     */
    OshoPlayViewModel() {

    }

    /**
     * Receives every non-timeout failure from the fetch and create calls, so one observer can
     * report them all.
     */
    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    LiveData<String> onDeleteError() {
        return deleteErrorMsg;
    }

    LiveData<List<PublicPlaylist>> getTopPicksList() {
        return topPicksList;
    }

    LiveData<List<ExploreList>> getCategoriesList() {
        return categoriesList;
    }

    LiveData<List<Series>> getSeriesList() {
        return seriesList;
    }

    LiveData<List<Series>> getAllSeriesList() {
        return allSeriesList;
    }

    LiveData<List<Series>> getMusiclist() {
        return musicList;
    }

    LiveData<List<UserPlaylist>> getUserPlaylist() {
        return userPlaylist;
    }

    LiveData<List<Series>> getUserSeriesPlaylist() {
        return userSeriesList;
    }

    LiveData<List<TalkWithSeries>> getUserTalksPlaylist() {
        return userTalksList;
    }

    /**
     * Passes the repository's LiveData straight through; no field of this class stores the
     * downloaded talks.
     */
    LiveData<List<TalkWithoutSeries>> getUserDownloadList() {
        return oshoPlayRepository.loadDownloadedTalks();
    }

    LiveData<AddToPlaylistResponse> getAddToPlaylistResponse() {
        return response;
    }

    LiveData<Boolean> getLoadingStatus() {
        return isLoading;
    }

    LiveData<Boolean> isDataFetched() {
        return isDataFetched;
    }

    /**
     * isDataFetched stays true from this call until setLoginResponse runs, whether the request
     * succeeds or fails. This differs from the other fetches, which use isLoading. The returned
     * LiveData is new on each call, so callers must observe the instance they get back.
     */
    LiveData<Boolean> getAllDetails() {
        isDataFetched.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.getAllDetails(new OshoPlayApiCallback.LoginResponseCallback() {
            @Override
            public void onLoad(OshoPlayResponse response) {
                setLoginResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                // An empty response is published on error so that list observers still get a value
                // and isDataFetched is reset. Because its status is not 1, this path does not
                // trigger getAllSeries.
                setLoginResponse(new OshoPlayResponse());
                // Timeouts are reported only through the returned LiveData, so apiError never
                // carries them; callers that want to retry on timeout must watch the return value.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }

            }
        });
        return onTimeout;
    }

    LiveData<Boolean> getAllSeries() {
        // Sets isLoading directly rather than through setLoadingStatus, so this start is not
        // logged.
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.getAllSeries(new OshoPlayApiCallback.CommonResponseCallback() {
            @Override
            public void onLoad(CommonApiResponse response) {
                setAllSeriesList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setAllSeriesList(new CommonApiResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Writes into the same allSeriesList as getAllSeries, so a sorted result replaces the unsorted
     * one for every observer of getAllSeriesList.
     */
    LiveData<Boolean> sortSeries(String sortBy){
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.sortSeries(sortBy, new OshoPlayApiCallback.CommonResponseCallback() {
            @Override
            public void onLoad(CommonApiResponse response) {
                setAllSeriesList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setAllSeriesList(new CommonApiResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    LiveData<Boolean> getMusicList() {
        setLoadingStatus(true, "getMusicList");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.getMusicList(new OshoPlayApiCallback.CommonResponseCallback() {
            @Override
            public void onLoad(CommonApiResponse response) {
                setMusicList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setMusicList(new CommonApiResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    LiveData<Boolean> getUserPlayList() {
        setLoadingStatus(true, "getUserPlayList");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.getUserPlayList(new OshoPlayApiCallback.UserPlayListResponseCallback() {
            @Override
            public void onLoad(TabUserPlaylistResponse response) {
                setUserPlayList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setUserPlayList(new TabUserPlaylistResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    LiveData<Boolean> getUserSeriesList() {
        setLoadingStatus(true, "getUserSeriesList");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.getUserSeriesList(new OshoPlayApiCallback.CommonResponseCallback() {
            @Override
            public void onLoad(CommonApiResponse response) {
                setUserSeriesList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setUserSeriesList(new CommonApiResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    LiveData<Boolean> getUserTalksList() {
        setLoadingStatus(true, "getUserTalksList");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.getUserTalksList(new OshoPlayApiCallback.UserTalkResponseCallback() {
            @Override
            public void onLoad(UserTalkResponse response) {
                setUserTalksList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setUserTalksList(new UserTalkResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Replaces the searchResult reference rather than setting a value on it. The loading flag
     * raised here is cleared by the search page's observer once a result arrives.
     */
    void searchByKeyword(String keyword) {
        setLoadingStatus(true, "searchByKeyword");
        searchResult = oshoPlayRepository.searchByKeyword(keyword);
    }

    /**
     * Publishes the top picks, categories and series from the combined response and marks the
     * combined fetch finished. A status of 1 then starts getAllSeries, which raises isLoading in
     * turn.
     */
    private void setLoginResponse(OshoPlayResponse response) {
        topPicksList.setValue(response.getPublicPlaylists());
        categoriesList.setValue(response.getExploreList());
        seriesList.setValue(response.getSeries());
        isDataFetched.setValue(false);
        if(response != null && response.getStatus() == 1) {
            getAllSeries();
        }
    }

    /**
     * Each private setter publishes its list and then clears loading, so observers see the new
     * list before the flag turns false.
     */
    private void setAllSeriesList(CommonApiResponse response) {
        allSeriesList.setValue(response.getSeries());
        setLoadingStatus(false, "setAllSeriesList");
    }

    private void setMusicList(CommonApiResponse response) {
        musicList.setValue(response.getSeries());
        setLoadingStatus(false, "setMusicList");
    }

    private void setUserPlayList(TabUserPlaylistResponse response) {
        userPlaylist.setValue(response.getUserPlaylist());
        setLoadingStatus(false, "setUserPlayList");
    }

    private void setUserSeriesList(CommonApiResponse response) {
        userSeriesList.setValue(response.getSeries());
        setLoadingStatus(false, "setUserSeriesList");
    }

    private void setUserTalksList(UserTalkResponse response) {
        userTalksList.setValue(response.getTalks());
        setLoadingStatus(false, "setUserTalksList");
    }

    /**
     * The owner string is only logged, which helps trace which caller toggled the shared flag.
     * setValue must run on the main thread, so every repository callback reaching here has to
     * arrive on it.
     */
    protected void setLoadingStatus(boolean status, String owner) {
        Log.v("OshoPlayViewModel", "setLoadingStatus called by " + owner);
        isLoading.setValue(status);
    }

    /**
     * Loading is cleared on both the success and the error path, and no error is surfaced, so a
     * failed save shows only as the spinner ending.
     */
    public void saveCategories(List<ExploreList> exploreLists) {
        setLoadingStatus(true, "saveCategories");
        oshoPlayRepository.saveCategories(exploreLists, new OshoPlayApiCallback.InsertToDbCallback() {
            @Override
            public void onLoad() {
                setLoadingStatus(false, "saveCategories");
            }

            @Override
            public void onError() {
                setLoadingStatus(false, "saveCategories");
            }
        });
    }

    /**
     * On error nothing is posted to the response LiveData, so observers of
     * getAddToPlaylistResponse hear only about successful creations.
     */
    public LiveData<Boolean> createUserPlaylist(String playlistName) {
        setLoadingStatus(true, "createUserPlaylist");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        oshoPlayRepository.createUserPlaylist(playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse addToPlaylistResponse) {
                setAddToPlaylistResponse(addToPlaylistResponse);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                setLoadingStatus(false, "createUserPlaylist");
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(message);
                    OshoPlayViewModel.this.apiError.setValue(apiError);
                }
            }
        });
        return onTimeout;
    }

    private void setAddToPlaylistResponse(AddToPlaylistResponse addToPlaylistResponse) {
        response.setValue(addToPlaylistResponse);
        setLoadingStatus(false, "setAddToPlaylistResponse");
    }

    /**
     * Only the talk bound to the given ViewHolder is passed on. A failure message goes to
     * deleteErrorMsg, and a success needs no extra signal beyond the loading flag, because the
     * downloads LiveData comes from the repository.
     */
    public void deleteDownloadedItem(MusicPageAdapter.ViewHolder vh) {
        setLoadingStatus(true, "deleteDowloadedItem");
        oshoPlayRepository.deleteDownloadedItem(vh.talkPlaylist, new OfflineTalkDeleteCallBack() {
            @Override
            public void onSuccess() {
                setLoadingStatus(false, "deleteDowloadedItem");
            }

            @Override
            public void onFailure(String errorMsg) {
                setLoadingStatus(false, "deleteDowloadedItem");
                deleteErrorMsg.setValue(errorMsg);
            }
        });
    }

}
