/*
 * Holds the LiveData that the video home screen observes and runs the repository calls that fill
 * them. Construction starts a chain: loadVideoFromApi downloads, its success calls loadVideoList,
 * and that load's success sets isDataLoaded and calls loadData, which then loads recent uploads,
 * topics and the "All" videos. The catalogue and user-list loads write the same videoList and
 * topics, so whichever reply arrives last is what the screen shows. Values are set with setValue,
 * which LiveData only allows on the main thread, so the repository callbacks must arrive there.
 */
package com.meldalio.iosho.tv.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.tv.models.OshoTvVideo;
import com.meldalio.iosho.tv.services.OshoTvRepository;
import com.meldalio.iosho.tv.services.OshoTvRepositoryCallBack;

import java.util.ArrayList;
import java.util.List;

public class OshoTvListViewModel extends ViewModel {

    /**
     * Every instance shares the repository singleton.
     */
    private final OshoTvRepository repository = OshoTvRepository.getInstance();
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<List<OshoTvVideo>> videoList = new MutableLiveData<>();
    private MutableLiveData<List<OshoTvVideo>> searchVideoList = new MutableLiveData<>();
    private MutableLiveData<List<OshoTvVideo>> recentVideoList = new MutableLiveData<>();
    private MutableLiveData<List<String>> topics = new MutableLiveData<>();
    private MutableLiveData<String> loadErrorMsg = new MutableLiveData<>();
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();
    /**
     * Stays false until loadVideoList succeeds. Until then loadData is a no-op.
     */
    private boolean isDataLoaded = false;

    /**
     * The constructor is package-private and is built through OshoTvViewModelFactory. It starts
     * the download as soon as the model is created.
     */
    OshoTvListViewModel(){
        loadVideoFromApi();
    }

    LiveData<String> onLoadError(){
        return loadErrorMsg;
    }

    public LiveData<ApiError> onApiError(){
        return apiError;
    }

    LiveData<Boolean> getLoadStatus(){
        return isLoading;
    }

    LiveData<List<OshoTvVideo>> getVideoList(){
        return videoList;
    }

    LiveData<List<OshoTvVideo>> getSearchList(){
        return searchVideoList;
    }

    LiveData<List<OshoTvVideo>> getRecentVideoList(){
        return recentVideoList;
    }

    LiveData<List<String>> getTopics(){
        return topics;
    }

    void loadVideoList(){
        isLoading.setValue(true);
        repository.loadVideoList(new OshoTvRepositoryCallBack.VideoMapListCallBack() {
            @Override
            public void onLoad(List<OshoTvVideo> data) {
                isLoading.setValue(false);
                // The flag is set before loadData is called, because loadData checks it and would
                // otherwise skip.
                isDataLoaded = true;
                loadData();
            }
            @Override
            public void onError() { isLoading.setValue(false); }
        });
    }

  public void loadData(){
        // An early call, such as the home screen's startup tab click, returns without loading. The
        // real load happens when loadVideoList reaches this method.
        if(isDataLoaded) {
            loadRecentVideoList();
            loadTopics();
            loadVideoByTopic("All");
        }
    }

    void loadRecentVideoList(){
        isLoading.setValue(true);
        repository.getRecentUpload(new OshoTvRepositoryCallBack.RecentCallBack() {
            @Override
            public void onLoad(List<OshoTvVideo> data) {
                isLoading.setValue(false);
                recentVideoList.setValue(data);
            }
            @Override
            public void onError() {
                isLoading.setValue(false);

            }
        });
    }

    LiveData<Boolean> loadVideoFromApi(){
        isLoading.setValue(true);
        // Each call creates its own LiveData. The constructor discards the one it gets back, so a
        // timeout during that first download has no observers and is sent to apiError.
        final MutableLiveData<Boolean> timeoutStatus = new MutableLiveData<>();
        repository.loadVideoFromApi(new OshoTvRepositoryCallBack.DownloadVideoListCallBack() {
            @Override
            public void onSuccess() {
                isLoading.setValue(false);
                loadVideoList();
            }
            @Override
            public void onError(Config.ErrorType errorType, String msg) {
                isLoading.setValue(false);
                // A timeout is reported through the returned LiveData when something observes it.
                // Every other error, and an unobserved timeout, goes to apiError for the screen to show.
                if(errorType.equals(Config.ErrorType.TIMEOUT_ERROR) && timeoutStatus.hasObservers()){
                    timeoutStatus.setValue(true);
                }else{
                    ApiError apiErrorInfo = new ApiError();
                    apiErrorInfo.setErrorType(errorType);
                    apiErrorInfo.setMessage(msg);
                    apiError.setValue(apiErrorInfo);
                }
            }
        });
        return timeoutStatus;
    }

    void loadTopics(){
        isLoading.setValue(true);
        repository.loadTopics(new OshoTvRepositoryCallBack.TopicCallBack() {
            @Override
            public void onLoadTopics(List<String> data) {
                isLoading.setValue(false);
                topics.setValue(data);
            }
            @Override
            public void onError() {
                isLoading.setValue(false);
            }
        });
    }

    void loadVideoByTopic(String topic){
        isLoading.setValue(true);
        repository.loadVideosByTopic(topic, new OshoTvRepositoryCallBack.VideoListCallBack() {
            @Override
            public void onLoad(List<OshoTvVideo> data) {
                // The list is published before the loading flag is cleared, so observers receive
                // the new data while the bar is still shown.
                videoList.setValue(data);
                isLoading.setValue(false);
            }
            @Override
            public void onError() {
                isLoading.setValue(false);
            }
        });
    }

    /**
     * Search loads leave isLoading untouched, so typing never shows the progress bar.
     */
    public void loadVideoByKeyword(String keyword){
        repository.loadVideoByKeyword(keyword, new OshoTvRepositoryCallBack.VideoListCallBack() {
            @Override
            public void onLoad(List<OshoTvVideo> data) {
                searchVideoList.setValue(data);
                // The analytics search event is sent on each successful load, including the
                // empty-keyword loads that clear results.
                iOSHO.getInstance().getFirebaseAnalyticsObject().searchEvent("osho-tv",keyword);
            }
            @Override
            public void onError() {
                // A failed search publishes an empty list, so the screen falls back to its prompt
                // or not-found text.
                searchVideoList.setValue(new ArrayList<>());
            }
        });
    }

    void loadUserVideoList(){
        // "All" is the same topic name that loadData uses for the full catalogue.
        loadUserVideoByTopic("All");
    }

    void loadUserVideoByTopic(String topic){
        isLoading.setValue(true);
        repository.loadUserVideoByTopic(topic, new OshoTvRepositoryCallBack.VideoListCallBack() {
            @Override
            public void onLoad(List<OshoTvVideo> data) {
                videoList.setValue(data);
                isLoading.setValue(false);
            }
            @Override
            public void onError() {
                isLoading.setValue(false);
            }
        });
    }

    public void loadTopicsForUserlist(){
        // This load neither sets isLoading nor reports failures. On an error the previous topics
        // stay published.
        repository.loadTopicsForUserlist(new OshoTvRepositoryCallBack.TopicCallBack() {
            @Override
            public void onLoadTopics(List<String> data) {
                topics.setValue(data);
            }
            @Override
            public void onError() { }
        });
    }


}
