/*
 * Holds the video state used by the TV screens as LiveData and fills it from the OshoTvRepository
 * singleton through callbacks. On the main path, loadVideoById or loadSproutVideoById resolve an
 * id, then loadVideo sets the active video and loadVideoByTopic fetches its category.
 * setRelatedVideos then works out the previous and next neighbours. Two flags track different
 * work: isVideoloading covers repository lookups and isLoading covers next or previous switches.
 * Every update uses setValue, so repository callbacks must arrive on the main thread.
 */
package com.meldalio.iosho.tv.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.services.OshoTvRepository;
import com.meldalio.iosho.tv.services.OshoTvRepositoryCallBack;

import java.util.List;
import java.util.Objects;

public class OshoTvViewModel extends ViewModel {
    private final OshoTvRepository repository;
    private final MutableLiveData<ApiError> apiError;
    private final MutableLiveData<List<OshoTvVideo>> relatedList;
    private final MutableLiveData<List<OshoTvVideo>> videoList;
    /**
     * Neighbours of the active video in the related list; each is null at its end of the list.
     */
    private final MutableLiveData<OshoTvVideo> prevVideo;
    private final MutableLiveData<OshoTvVideo> nextVideo;
    /**
     * Set true by next or previous requests and false once neighbours are recomputed or the topic
     * load fails.
     */
    private MutableLiveData<Boolean> isLoading;
    private MutableLiveData<Boolean> isVideoLoaded;
    /**
     * True while a lookup by id or the full download from the API is in flight.
     */
    private MutableLiveData<Boolean> isVideoloading;
    private MutableLiveData<OshoTvVideo> activeVideo;
    /**
     * Fires with each new active video and with the video returned by add-to-list or like, so
     * views showing those flags can refresh without changing activeVideo.
     */
    private MutableLiveData<OshoTvVideo> updateActiveVideo;
    private MutableLiveData<String> loadErrorMsg;

    /**
     * Package-private, so OshoTvViewModelFactory in this package creates it; every LiveData starts
     * with no value, so observers get nothing before the first load.
     */
    OshoTvViewModel() {
        this.isLoading = new MutableLiveData<>();
        this.isVideoLoaded = new MutableLiveData<>();
        this.isVideoloading = new MutableLiveData<>();
        this.activeVideo = new MutableLiveData<>();
        this.updateActiveVideo = new MutableLiveData<>();
        this.repository = OshoTvRepository.getInstance();
        this.relatedList = new MutableLiveData<>();
        this.videoList = new MutableLiveData<>();
        this.prevVideo = new MutableLiveData<>();
        this.nextVideo = new MutableLiveData<>();
        this.loadErrorMsg = new MutableLiveData<>();
        this.apiError = new MutableLiveData<>();

    }

    LiveData<String> onLoadError() {
        return loadErrorMsg;
    }

    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    public LiveData<Boolean> getLoadStatus() {
        return isLoading;
    }

    LiveData<Boolean> onVideoLoad() {
        return isVideoLoaded;
    }

    LiveData<Boolean> onVideoLoadingStatus() {
        return isVideoloading;
    }

    public LiveData<OshoTvVideo> getActiveVideo() {
        return activeVideo;
    }

    public LiveData<OshoTvVideo> updateActiveVideo() {
        return updateActiveVideo;
    }

    public LiveData<OshoTvVideo> getNextVideo() {
        return nextVideo;
    }

    public LiveData<OshoTvVideo> getPrevVideo() {
        return prevVideo;
    }

    public LiveData<List<OshoTvVideo>> getRelatedList() {
        return relatedList;
    }

    /**
     * Related videos are those in the same category, and a result replaces both lists. On error
     * the lists keep their previous values and isLoading is cleared.
     */
    void loadVideoByTopic(String value) {

        repository.loadVideosByTopic(value, new OshoTvRepositoryCallBack.VideoListCallBack() {
            @Override
            public void onLoad(List<OshoTvVideo> videoList) {
                OshoTvViewModel.this.videoList.setValue(videoList);

                setRelatedVideos(videoList);
            }

            @Override
            public void onError() {
                isLoading.setValue(false);
            }
        });
    }

    /**
     * Neighbours are computed before relatedList is published, so a list observer already sees
     * matching previous and next values.
     */
    void setRelatedVideos(List<OshoTvVideo> list) {
        setNextAndPrevVideo(list);
        relatedList.setValue(list);
    }

    public void loadVideo(OshoTvVideo oshoTvVideo) {
        // activeVideo is set before the topic load starts because setNextAndPrevVideo needs it to
        // find the position in the list.
        activeVideo.setValue(oshoTvVideo);
        updateActiveVideo.setValue(oshoTvVideo);
        isVideoLoaded.setValue(true);
        loadVideoByTopic(oshoTvVideo.getCategory());

    }

    /**
     * Works like loadVideo but leaves isVideoLoaded untouched; next and previous go through here.
     */
    public void setActiveVideo(OshoTvVideo oshoTvVideo) {
        activeVideo.setValue(oshoTvVideo);
        updateActiveVideo.setValue(oshoTvVideo);
        loadVideoByTopic(oshoTvVideo.getCategory());
    }

    public void addToMyList(OshoTvVideo video) {
        if (video != null) {
            repository.addToMyList(video, new OshoTvRepositoryCallBack.AddToMyListCallBack() {
                @Override
                public void onSuccess(OshoTvVideo oshoTvVideo) {
                    // Only updateActiveVideo changes, so activeVideo observers such as the
                    // full-screen player do not restart playback.
                    updateActiveVideo.setValue(oshoTvVideo);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public void likeVideo(OshoTvVideo video) {
        if (video != null) {
            repository.likeVideo(video, new OshoTvRepositoryCallBack.AddToMyListCallBack() {
                @Override
                public void onSuccess(OshoTvVideo oshoTvVideo) {
                    updateActiveVideo.setValue(oshoTvVideo);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Starts the repository's full download and returns a new LiveData that fires true only on a
     * timeout. Other errors go to apiError, and success continues with loadVideoById(videoId).
     * Each call gets its own LiveData, so callers must observe the returned object.
     */
    public LiveData<Boolean> loadVideosFromApi(String videoId) {
        isVideoloading.setValue(true);
        final MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();

        repository.loadVideoFromApi(new OshoTvRepositoryCallBack.DownloadVideoListCallBack() {
            @Override
            public void onSuccess() {
                isVideoloading.setValue(false);
                loadVideoById(videoId);
            }

            @Override
            public void onError(Config.ErrorType errorType, String msg) {
                isVideoloading.setValue(false);

                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(msg);
                    apiError.setValue(error);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Looks up one video without touching activeVideo; the returned LiveData stays empty if the
     * lookup fails.
     */
    public LiveData<OshoTvVideo> loadVideo(String videoId) {
        isVideoloading.setValue(true);
        final MutableLiveData<OshoTvVideo> onVideo = new MutableLiveData<>();

        repository.getVideoById(videoId, new OshoTvRepositoryCallBack.VideoCallBack() {
            @Override
            public void onLoad(OshoTvVideo oshoTvVideo) {
                isVideoloading.setValue(false);
                onVideo.setValue(oshoTvVideo);
            }

            @Override
            public void onError() {
                isVideoloading.setValue(false);

            }
        });

        return onVideo;
    }

    /**
     * Same as loadVideo(String), but the id is looked up with getVideoBySproutId.
     */
    public LiveData<OshoTvVideo> loadSproutVideo(String videoId) {
        isVideoloading.setValue(true);
        final MutableLiveData<OshoTvVideo> onVideo = new MutableLiveData<>();

        repository.getVideoBySproutId(videoId, new OshoTvRepositoryCallBack.VideoCallBack() {
            @Override
            public void onLoad(OshoTvVideo oshoTvVideo) {
                isVideoloading.setValue(false);
                onVideo.setValue(oshoTvVideo);
            }

            @Override
            public void onError() {
                isVideoloading.setValue(false);

            }
        });

        return onVideo;
    }

    /**
     * Resolves an id and on success makes the video active through loadVideo, which starts the
     * related-list chain.
     */
    public void loadVideoById(String videoId) {
        isVideoloading.setValue(true);
        repository.getVideoById(videoId, new OshoTvRepositoryCallBack.VideoCallBack() {
            @Override
            public void onLoad(OshoTvVideo oshoTvVideo) {
                isVideoloading.setValue(false);
                loadVideo(oshoTvVideo);
            }

            @Override
            public void onError() {
                isVideoloading.setValue(false);

            }
        });
    }

    public void loadSproutVideoById(String videoId) {
        isVideoloading.setValue(true);
        repository.getVideoBySproutId(videoId, new OshoTvRepositoryCallBack.VideoCallBack() {
            @Override
            public void onLoad(OshoTvVideo oshoTvVideo) {
                isVideoloading.setValue(false);
                loadVideo(oshoTvVideo);
            }

            @Override
            public void onError() {
                isVideoloading.setValue(false);

            }
        });
    }

    /**
     * Finds the active video by id and takes its list neighbours, e.g. with list [A, B, C] and B
     * active, prev is A and next is C, while A active gives prev null and next B. If the id is
     * absent both keep their old values. activeVideo must already be set, or requireNonNull
     * throws.
     */
    private void setNextAndPrevVideo(List<OshoTvVideo> list) {
        int i = 0;
        for (OshoTvVideo video : list) {
            if (video.getVideoId().equals(Objects.requireNonNull(activeVideo.getValue()).getVideoId())) {

                if (i > 0) {
                    prevVideo.setValue(list.get(i - 1));
                } else {
                    prevVideo.setValue(null);
                }

                if (i < list.size() - 1) {
                    nextVideo.setValue(list.get(i + 1));
                } else {
                    nextVideo.setValue(null);
                }
                break;

            }
            i++;
        }
        // isLoading is cleared whether or not the active video was found in the list.
        isLoading.setValue(false);
    }

    /**
     * isLoading is cleared by setNextAndPrevVideo once the new related list arrives, or when its
     * load fails. The button is
     * disabled while prevVideo is null.
     */
    public void requestPreviousVideo() {
        isLoading.setValue(true);
        setActiveVideo(prevVideo.getValue());
    }

    public void requestNextVideo() {
        isLoading.setValue(true);
        setActiveVideo(nextVideo.getValue());
    }

}
