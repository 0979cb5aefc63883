/*
 * Exposes LiveData that screens observe, and fills it from asynchronous OshoPlayRepository
 * callbacks. Each load or assign method sets isLoading to true and issues one repository request.
 * On success it hands the result to a setter that stores it and sets isLoading back to false. Most
 * request methods also return a fresh one-shot LiveData that only ever receives true, on a
 * timeout, while other failures go to the shared apiError stream. The startup path chains
 * getAllDetails, then a database save of the categories, then getAllCategories. Downloads track
 * their row through isDownloading, a DownloadFile that is marked downloaded when the repository
 * reports success.
 */
package com.meldalio.iosho.oshoplay.pages;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.common.auth.models.GCvalidity;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.oshoplay.adapters.CategoryDetailPageAdapter;
import com.meldalio.iosho.oshoplay.models.AddToPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.DownloadFile;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.OshoPlayResponse;
import com.meldalio.iosho.oshoplay.models.PublicPlaylist;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.Series;
import com.meldalio.iosho.oshoplay.models.SeriesDetailResponse;
import com.meldalio.iosho.oshoplay.models.TabUserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.TalkDetailResponse;
import com.meldalio.iosho.oshoplay.models.TalkId;
import com.meldalio.iosho.oshoplay.models.TalkWithoutSeries;
import com.meldalio.iosho.oshoplay.models.Talks;
import com.meldalio.iosho.oshoplay.models.UserDtl;
import com.meldalio.iosho.oshoplay.models.UserPlaylist;
import com.meldalio.iosho.oshoplay.models.UserPlaylistResponse;
import com.meldalio.iosho.oshoplay.services.DownloadCallBack;
import com.meldalio.iosho.oshoplay.services.OshoPlayApiCallback;
import com.meldalio.iosho.oshoplay.services.OshoPlayRepository;

import java.util.List;

/**
 * isLoading is a single flag for all requests: each request sets it true when it starts and its
 * own completion sets it false, so with two overlapping requests the first to finish clears it
 * while the other is still running. All LiveData here is written with setValue, which the library
 * only allows on the main thread, so repository callbacks must arrive there.
 */
public class OshoPlayAlbumViewModel extends ViewModel {
    /**
     * Obtained once in the constructor; every request and lookup below goes through it.
     */
    private final OshoPlayRepository repository;
    /**
     * Filled synchronously by getAllTopPicks from the list the repository returns, not from a
     * callback.
     */
    private final MutableLiveData<List<PublicPlaylist>> allPublicPlaylist = new MutableLiveData<>();
    /**
     * Written only by setAllCategoriesList, which is reached both directly from getAllCategories
     * and at the end of the getAllDetails chain after categories are saved.
     */
    private final MutableLiveData<List<ExploreList>> allCategoriesList = new MutableLiveData<>();
    private final MutableLiveData<PublicPlaylistResponse> topPickAlbumDetail = new MutableLiveData<>();
    private final MutableLiveData<CommonApiResponse> categoryDetail = new MutableLiveData<>();
    /**
     * Observers get albumDetail.getSeries(), not the SeriesDetailResponse wrapper.
     */
    private final MutableLiveData<Series> seriesDetail = new MutableLiveData<>();
    private final MutableLiveData<UserPlaylistResponse> userPlaylistDetail = new MutableLiveData<>();
    private final MutableLiveData<TalkDetailResponse> talkDetail = new MutableLiveData<>();
    /**
     * User playlists, replaced whole by each successful getUserPlayList.
     */
    private final MutableLiveData<List<UserPlaylist>> playlists = new MutableLiveData<>();
    /**
     * Last result of any assign, remove, rename or delete playlist call; they all share this one
     * LiveData, so an observer sees whichever of these calls completed last.
     */
    private final MutableLiveData<AddToPlaylistResponse> response = new MutableLiveData<>();
    /**
     * Set by assignCategoryToExistingUP: true once its requests are issued for a non-null list,
     * false for a null list.
     */
    private final MutableLiveData<Boolean> isCategoryAdded = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Holds the DownloadFile for the row most recently started or finished, built with downloaded
     * false and set to true by downloadOffline(TalkWithoutSeries) on success.
     */
    private final MutableLiveData<DownloadFile> isDownloading = new MutableLiveData<>();
    /**
     * Non-timeout failures from all requests land here. Timeouts are reported instead through the
     * LiveData each load or assign method returns. The user playlist album loads return nothing, so
     * their timeouts land here as well.
     */
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();

    /**
     * The four new* fields mirror topPickAlbumDetail, seriesDetail, userPlaylistDetail and
     * talkDetail and are filled by the same repository requests through the loadNew* methods, so
     * observers of one copy are not notified when the other is loaded.
     */
    private final MutableLiveData<PublicPlaylistResponse> newTopPickAlbumDetail = new MutableLiveData<>();
    private final MutableLiveData<Series> newSeriesDetail = new MutableLiveData<>();
    private final MutableLiveData<UserPlaylistResponse> newUserPlaylistDetail = new MutableLiveData<>();
    private final MutableLiveData<TalkDetailResponse> newTalkDetail = new MutableLiveData<>();


    /**
     * Package-private no-argument constructor; it reads the repository singleton once and starts
     * no loading, so screens must call the load methods themselves.
     */
    OshoPlayAlbumViewModel() {
        repository = OshoPlayRepository.getInstance();
    }

    /**
     * One observer here sees errors from every method that writes apiError, whichever screen
     * started the request.
     */
    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    /**
     * Synchronous: repository.getAllTopPicks() returns the list directly, and setAllPublicPlaylist
     * both publishes it and sets isLoading false, even though this method never set it true.
     */
    void getAllTopPicks() {
        setAllPublicPlaylist(repository.getAllTopPicks());
    }

    /**
     * The returned LiveData gets a GCvalidity with valid true and message success on success, or
     * valid false and message timeout on a timeout; other errors leave it unset and go to
     * apiError. Either way setLoginResponse runs, which clears isLoading and, on status 1, saves
     * categories and then reloads them.
     */
    LiveData<GCvalidity> getAllDetails() {
        isLoading.setValue(true);
        MutableLiveData<GCvalidity> validity = new MutableLiveData<>();
        repository.getAllDetails(new OshoPlayApiCallback.LoginResponseCallback() {
            @Override
            public void onLoad(OshoPlayResponse response) {
                GCvalidity cvalidity = new GCvalidity();
                cvalidity.setValid(true);
                cvalidity.setMessage("success");
                validity.setValue(cvalidity);
                // Runs after validity is set, so observers of validity are notified before the
                // category save starts.
                setLoginResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                // An empty OshoPlayResponse is passed so the error path also runs
                // setLoginResponse, which clears isLoading.
                setLoginResponse(new OshoPlayResponse());
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    GCvalidity cvalidity = new GCvalidity();
                    cvalidity.setValid(false);
                    cvalidity.setMessage("timeout");
                    validity.setValue(cvalidity);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return validity;
    }

    /**
     * Clears isLoading, then saves the explore list to the database, but only for a non-null
     * response with status 1. Once the insert reports success, the categories are read back
     * through getAllCategories, so allCategoriesList reflects the stored rows rather than the
     * network response.
     */
    private void setLoginResponse(OshoPlayResponse response) {
        isLoading.setValue(false);
        if (response != null && response.getStatus() == 1) {
            repository.saveCategories(response.getExploreList(), new OshoPlayApiCallback.InsertToDbCallback() {
                @Override
                public void onLoad() {
                    // Sets isLoading true again, so across the startup chain the flag goes true,
                    // false, true, false.
                    getAllCategories();
                }

                @Override
                public void onError() {
                    // A database failure is only logged: allCategoriesList and apiError are not
                    // updated and isLoading stays false.
                    Log.e("OnEror", "Database error");
                }
            });
        }
    }

    /**
     * On success setAllCategoriesList publishes the list and clears isLoading; on failure only
     * isLoading is cleared and allCategoriesList keeps its previous value.
     */
    void getAllCategories() {
        isLoading.setValue(true);
        repository.getAllCategories(new OshoPlayApiCallback.CategoryListCallback() {
            @Override
            public void onLoad(List<ExploreList> response) {
                setAllCategoriesList(response);
            }

            @Override
            public void onError() {
                isLoading.setValue(false);
            }
        });
    }

    /**
     * Returns a new LiveData per call, so the caller must observe the instance this call returned;
     * it stays unset on success and on non-timeout errors and gets true only on a timeout. The
     * album itself arrives through getTopPickAlbumDetail().
     */
    LiveData<Boolean> loadTopPickAlbumDetail(String albumId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        repository.getTopPickAlbumDetail(albumId, new OshoPlayApiCallback.TopPickAlbumCallback() {
            @Override
            public void onLoad(PublicPlaylistResponse albumDetail) {
                setTopPickAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                // isLoading is cleared before any error is published, so an observer of apiError
                // already sees loading as false.
                isLoading.setValue(false);
                // Example: a TIMEOUT_ERROR sets onTimeOut to true and nothing reaches apiError;
                // any other ErrorType is wrapped with its message in an ApiError instead.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeOut;
    }

    /**
     * Same request as loadTopPickAlbumDetail, but success is published to newTopPickAlbumDetail,
     * read through getNewTopPickAlbumDetail().
     */
    LiveData<Boolean> loadNewTopPickAlbumDetail(String albumId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        repository.getTopPickAlbumDetail(albumId, new OshoPlayApiCallback.TopPickAlbumCallback() {
            @Override
            public void onLoad(PublicPlaylistResponse albumDetail) {
                setNewTopPickAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeOut;
    }

    /**
     * The result goes to categoryDetail as the raw CommonApiResponse; timeout and error handling
     * match the top-pick load.
     */
    public LiveData<Boolean> loadCategoryAlbumDetail(String albumId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        repository.getCategoryAlbumDetail(albumId, new OshoPlayApiCallback.CommonResponseCallback() {
            @Override
            public void onLoad(CommonApiResponse albumDetail) {
                setCategoryAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeOut;
    }

    /**
     * Success stores only albumDetail.getSeries() in seriesDetail; the debug log lines mark
     * isLoading going true here and false in setSeriesAlbumDetail.
     */
    public LiveData<Boolean> loadSeriesAlbumDetail(String albumId) {
        isLoading.setValue(true);
        Log.d("TestAPI", "loadSeriesAlbumDetail true");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.getSeriesAlbumDetail(albumId, new OshoPlayApiCallback.SeriesDetailCallback() {
            @Override
            public void onLoad(SeriesDetailResponse albumDetail) {
                setSeriesAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Writes newSeriesDetail instead of seriesDetail. It logs the same debug tags as
     * loadSeriesAlbumDetail, so the two cannot be told apart in the log.
     */
    public LiveData<Boolean> loadNewSeriesAlbumDetail(String albumId) {
        isLoading.setValue(true);
        Log.d("TestAPI", "loadSeriesAlbumDetail true");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.getSeriesAlbumDetail(albumId, new OshoPlayApiCallback.SeriesDetailCallback() {
            @Override
            public void onLoad(SeriesDetailResponse albumDetail) {
                setNewSeriesAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Returns nothing, so the result is read only through getUserPlaylistAlbumDetail() and
     * failures only through onApiError().
     */
    public void loadUserPlaylistAlbumDetail(String albumId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        repository.getUserPlaylistAlbumDetail(albumId, new OshoPlayApiCallback.UserPlaylistAlbumCallback() {
            @Override
            public void onLoad(UserPlaylistResponse albumDetail) {
                setUserPlaylistAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                }
                ApiError e = new ApiError();
                e.setErrorType(errorType);
                e.setMessage(message);
                apiError.setValue(e);
            }
        });
    }

    /**
     * Same request as loadUserPlaylistAlbumDetail, publishing success to newUserPlaylistDetail for
     * getNewUserPlaylistAlbumDetail().
     */
    public void loadNewUserPlaylistAlbumDetail(String albumId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        repository.getUserPlaylistAlbumDetail(albumId, new OshoPlayApiCallback.UserPlaylistAlbumCallback() {
            @Override
            public void onLoad(UserPlaylistResponse albumDetail) {
                setNewUserPlaylistAlbumDetail(albumDetail);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                }
                ApiError e = new ApiError();
                e.setErrorType(errorType);
                e.setMessage(message);
                apiError.setValue(e);
            }
        });
    }

    /**
     * Loads one talk by id; the TalkDetailResponse is stored whole in talkDetail and read through
     * getTalkDetails().
     */
    public LiveData<Boolean> loadTalkDetails(String id) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.loadTalkDetails(id, new OshoPlayApiCallback.TalkPlaylistAlbumCallback() {
            @Override
            public void onLoad(TalkDetailResponse talkDetails) {
                setTalkDetails(talkDetails);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Loads into newTalkDetail, read through getNewTalkDetails(), without replacing what
     * talkDetail holds.
     */
    public LiveData<Boolean> loadNewTalkDetails(String id) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.loadTalkDetails(id, new OshoPlayApiCallback.TalkPlaylistAlbumCallback() {
            @Override
            public void onLoad(TalkDetailResponse talkDetails) {
                setNewTalkDetails(talkDetails);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * On success setUserPlayList replaces playlists with response.getUserPlaylist(); the returned
     * LiveData is set to true only on a timeout.
     */
    LiveData<Boolean> getUserPlayList() {
        isLoading.setValue(true);
        Log.d("TestAPI", "getUserPlayList true");
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.getUserPlayList(new OshoPlayApiCallback.UserPlayListResponseCallback() {
            @Override
            public void onLoad(TabUserPlaylistResponse response) {
                setUserPlayList(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Unlike the later setters, this one clears isLoading before publishing the list.
     */
    private void setUserPlayList(TabUserPlaylistResponse response) {
        isLoading.setValue(false);
        Log.d("TestAPI", "getUserPlayList false");
        // Publishes only the playlist list, not the response wrapper.
        playlists.setValue(response.getUserPlaylist());
    }

    /**
     * Adds the album albumId to the existing playlist playlistId. The outcome lands in the shared
     * response LiveData through setAddToPlaylistResponse, like the other assign, remove, rename
     * and delete calls.
     */
    public LiveData<Boolean> assignPPToExistingUP(String albumId, String playlistId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.assignPPToExistingUP(albumId, playlistId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Same as assignPPToExistingUP, but names a playlist to create instead of passing an id.
     */
    public LiveData<Boolean> assignPPToNewUP(String albumId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.assignPPToNewUP(albumId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Issues one assignSeriesToExistingPlaylist request per series without waiting for any reply.
     * isCategoryAdded is set to true and isLoading cleared as soon as the requests are issued,
     * before any reply. Per-series successes are ignored, and each per-series failure posts its
     * own ApiError, timeouts included. Example: a list of three series sends three requests and
     * sets isCategoryAdded to true at once.
     */
    public void assignCategoryToExistingUP(List<Series> seriesList, String playlistId, String playlistName) {
        isLoading.setValue(true);
        // A null list issues no request and sets isCategoryAdded false; an empty list also issues
        // none but still sets it true.
        if (seriesList != null) {
            for (Series series : seriesList) {
                repository.assignSeriesToExistingPlaylist(series.getId(), playlistId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
                    @Override
                    public void onLoad(AddToPlaylistResponse response) {}

                    @Override
                    public void onError(Config.ErrorType errorType, String message) {
                        ApiError e = new ApiError();
                        e.setErrorType(errorType);
                        e.setMessage(message);
                        apiError.setValue(e);
                    }
                });
            }
            setCategoryAddedResponse(true);
        } else {
            setCategoryAddedResponse(false);
        }
    }

    /**
     * Adds one talk, given by albumId, to an existing playlist; the result goes to the shared
     * response LiveData.
     */
    public LiveData<Boolean> assignTalkToExistingPlaylist(String albumId, String playlistId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeOut = new MutableLiveData<>();
        repository.assignTalkToExistingPlaylist(albumId, playlistId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeOut.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeOut;
    }

    /**
     * Creates a playlist named playlistName holding the talk albumId.
     */
    public LiveData<Boolean> assignTalkToNewPlaylist(String albumId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.assignTalkToNewPlaylist(albumId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Used here for a single series with its reply published. assignCategoryToExistingUP calls the
     * same repository method once per series but ignores the replies.
     */
    public LiveData<Boolean> assignSeriesToExistingPlaylist(String albumId, String playlistId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.assignSeriesToExistingPlaylist(albumId, playlistId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Creates a playlist named playlistName holding the series albumId.
     */
    public LiveData<Boolean> assignSeriesToNewPlaylist(String albumId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.assignSeriesToNewPlaylist(albumId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Removes trackId from playlistId; its reply is still an AddToPlaylistResponse, published to
     * the same response LiveData as the add calls.
     */
    public LiveData<Boolean> removeTalkFromPlaylist(String trackId, String playlistId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.removeTalkFromPlaylist(trackId, playlistId, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Renames playlistId. The reply uses the add-to-playlist callback and response LiveData, so an
     * observer of getAddToPlaylistResponse() sees renames too.
     */
    public LiveData<Boolean> renameUserPlaylist(String playlistId, String playlistName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.renameUserPlaylist(playlistId, playlistName, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Deletes playlistId. As with rename, the reply goes to the shared response LiveData, and
     * timeouts go only to the returned LiveData.
     */
    public LiveData<Boolean> deleteUserPlaylist(String playlistId) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.deleteUserPlaylist(playlistId, new OshoPlayApiCallback.AddToPlaylistCallback() {
            @Override
            public void onLoad(AddToPlaylistResponse response) {
                setAddToPlaylistResponse(response);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError e = new ApiError();
                    e.setErrorType(errorType);
                    e.setMessage(message);
                    apiError.setValue(e);
                }
            }
        });
        return onTimeout;
    }

    /**
     * From here on, each set* helper stores its value before clearing isLoading, so an observer
     * reacting to isLoading turning false can already read the new data.
     */
    private void setAllPublicPlaylist(List<PublicPlaylist> response) {
        allPublicPlaylist.setValue(response);
        isLoading.setValue(false);
    }

    private void setAllCategoriesList(List<ExploreList> response) {
        allCategoriesList.setValue(response);
        isLoading.setValue(false);
    }

    /**
     * Public, unlike the list setters, so a caller can publish a top-pick album without a request;
     * it also clears isLoading.
     */
    public void setTopPickAlbumDetail(PublicPlaylistResponse albumDetail) {
        topPickAlbumDetail.setValue(albumDetail);
        isLoading.setValue(false);
    }

    public void setNewTopPickAlbumDetail(PublicPlaylistResponse albumDetail) {
        newTopPickAlbumDetail.setValue(albumDetail);
        isLoading.setValue(false);
    }

    public void setCategoryAlbumDetail(CommonApiResponse albumDetail) {
        categoryDetail.setValue(albumDetail);
        isLoading.setValue(false);
    }

    /**
     * Stores the Series taken from the response; the log line pairs with the one in
     * loadSeriesAlbumDetail.
     */
    public void setSeriesAlbumDetail(SeriesDetailResponse albumDetail) {
        seriesDetail.setValue(albumDetail.getSeries());
        isLoading.setValue(false);
        Log.d("TestAPI", "loadSeriesAlbumDetail false");
    }

    public void setNewSeriesAlbumDetail(SeriesDetailResponse albumDetail) {
        newSeriesDetail.setValue(albumDetail.getSeries());
        isLoading.setValue(false);
        Log.d("TestAPI", "loadSeriesAlbumDetail false");
    }

    public void setUserPlaylistAlbumDetail(UserPlaylistResponse albumDetail) {
        userPlaylistDetail.setValue(albumDetail);
        isLoading.setValue(false);
    }

    public void setNewUserPlaylistAlbumDetail(UserPlaylistResponse albumDetail) {
        newUserPlaylistDetail.setValue(albumDetail);
        isLoading.setValue(false);
    }

    private void setTalkDetails(TalkDetailResponse talkDetails) {
        talkDetail.setValue(talkDetails);
        isLoading.setValue(false);
    }

    private void setNewTalkDetails(TalkDetailResponse talkDetails) {
        newTalkDetail.setValue(talkDetails);
        isLoading.setValue(false);
    }

    /**
     * this.response is needed because the parameter has the same name as the field.
     */
    private void setAddToPlaylistResponse(AddToPlaylistResponse response) {
        this.response.setValue(response);
        isLoading.setValue(false);
    }

    /**
     * Takes a boxed Boolean; assignCategoryToExistingUP passes only true or false.
     */
    private void setCategoryAddedResponse(Boolean response) {
        isCategoryAdded.setValue(response);
        isLoading.setValue(false);
    }

    /**
     * Getters hand out the MutableLiveData as read-only LiveData, so only this class writes them.
     */
    LiveData<List<PublicPlaylist>> getAllPublicPlaylist() {
        return allPublicPlaylist;
    }

    LiveData<List<ExploreList>> getAllCategoriesList() {
        return allCategoriesList;
    }

    LiveData<PublicPlaylistResponse> getTopPickAlbumDetail() {
        return topPickAlbumDetail;
    }

    LiveData<PublicPlaylistResponse> getNewTopPickAlbumDetail() {
        return newTopPickAlbumDetail;
    }

    LiveData<CommonApiResponse> getCategoryAlbumDetail() {
        return categoryDetail;
    }

    LiveData<Series> getSeriesAlbumDetail() {
        return seriesDetail;
    }

    LiveData<Series> getNewSeriesAlbumDetail() {
        return newSeriesDetail;
    }

    LiveData<UserPlaylistResponse> getUserPlaylistAlbumDetail() {
        return userPlaylistDetail;
    }

    LiveData<UserPlaylistResponse> getNewUserPlaylistAlbumDetail() {
        return newUserPlaylistDetail;
    }

    LiveData<TalkDetailResponse> getTalkDetails() {
        return talkDetail;
    }

    LiveData<TalkDetailResponse> getNewTalkDetails() {
        return newTalkDetail;
    }

    LiveData<List<UserPlaylist>> getPlaylists() {
        return playlists;
    }

    LiveData<AddToPlaylistResponse> getAddToPlaylistResponse() {
        return response;
    }

    LiveData<Boolean> getLoadingStatus() {
        return isLoading;
    }

    LiveData<Boolean> getCategoryAddedResponse() {
        return isCategoryAdded;
    }

    /**
     * Returns the DownloadFile stream written by both downloadOffline overloads.
     */
    LiveData<DownloadFile> isDownloaded() {
        return isDownloading;
    }

    /**
     * Passed straight through from the repository; this class keeps no state for user details.
     */
    LiveData<UserDtl> getUserDetails() {
        return repository.getUserDetails();
    }

    /**
     * Also passed through; it is not tied to seriesDetail or to any load method here.
     */
    LiveData<List<Series>> getSeriesList() {
        return repository.getSeriesList();
    }

    /**
     * Picks the row's item by album type. PLAYBACK_QUEUE, SERIES, USER_PLAYLIST and
     * SERIES_PLAYLIST read vh.seriesListItem, TOP_PICKS reads vh.topPickItem, and any other type
     * leaves talk null. For a matched type it publishes a DownloadFile for vh.position with
     * downloaded false, sets the item's progress to 25, copies the position onto the talk and
     * stamps the album thumbnail, then hands the talk to downloadOffline(TalkWithoutSeries).
     */
    LiveData<Boolean> downloadOffline(Config.AlbumType albumType, CategoryDetailPageAdapter.ViewHolder vh, String albumThumbnail) {
        TalkWithoutSeries talk = null;
        switch (albumType) {
            case PLAYBACK_QUEUE:
            case SERIES:
            case USER_PLAYLIST:
            case SERIES_PLAYLIST:
                Talks listItem = vh.seriesListItem;
                // Published before the download starts, so downloadOffline(TalkWithoutSeries)
                // captures this DownloadFile as the row to mark on success.
                isDownloading.setValue(new DownloadFile(vh.position, false, listItem));
                // A fixed progress of 25 is set on the item as soon as the download is requested.
                listItem.setProgress(25);
                talk = listItem.getTalk();
                talk.setPosition(vh.position);
                break;
            case TOP_PICKS:
                TalkId topPickItem = vh.topPickItem;
                isDownloading.setValue(new DownloadFile(vh.position, false, topPickItem));
                topPickItem.setProgress(25);
                talk = topPickItem.getTalk();
                talk.setPosition(vh.position);
                break;
        }
        // The thumbnail is stored only when a talk was found, since talk is null for other album
        // types.
        if (talk != null) {
            talk.setThumbnail(albumThumbnail);
        } else {
            // Re-emit the current value so observers refresh
            isDownloading.setValue(isDownloading.getValue());
        }
        // Called even when talk is null; the caller gets the LiveData created by
        // downloadOffline(TalkWithoutSeries).
        return downloadOffline(talk);
    }

    /**
     * Returns a new LiveData per call that gets true on success and false on failure. The
     * DownloadFile to mark is read from isDownloading before the request starts, so callers must
     * publish the row first, as the other overload does.
     */
    LiveData<Boolean> downloadOffline(TalkWithoutSeries talk) {
        MutableLiveData<Boolean> isDownloaded = new MutableLiveData<>();
        DownloadFile current = isDownloading.getValue();
        repository.downloadTalkOffline(talk, new DownloadCallBack() {
            @Override
            public void onSuccess() {
                // The success callback marks the DownloadFile that was current when this download
                // started, so overlapping downloads each mark their own row.
                DownloadFile value = current;
                if (value != null) {
                    value.setDownloaded(true);
                }
                isDownloading.setValue(value);
                isDownloaded.setValue(true);
            }

            @Override
            public void onFailure() {
                // Re-emit the current value so observers refresh
                isDownloading.setValue(isDownloading.getValue());
                // The row is not marked; only this returned LiveData tells the caller the download
                // failed.
                isDownloaded.setValue(false);
            }
        });
        return isDownloaded;
    }

    /**
     * Returns the repository's LiveData of downloaded talks directly.
     */
    LiveData<List<TalkWithoutSeries>> getDownloadedTalks() {
        return repository.loadDownloadedTalks();
    }

    /**
     * Forwards a track's duration to the repository; no LiveData here is updated and no callback
     * is given.
     */
    void setTrackDetails(String trackId, Double duration) {
        repository.setTrackDetails(trackId, duration);
    }

    /**
     * The result arrives through the caller's callback, not through any LiveData of this class.
     */
    void getTrackDetails(String trackId, OshoPlayApiCallback.PlayBackDtl callback) {
        repository.getTrackDetails(trackId, callback);
    }

    /**
     * Loads the stored talks for one album; the Context is only passed on to the repository.
     */
    LiveData<List<TalkWithoutSeries>> getDownloadedTalk(Context context, String albumId) {
        return repository.loadDownloadedTalk(context, albumId);
    }
}
