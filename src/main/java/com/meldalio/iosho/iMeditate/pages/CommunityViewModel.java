/*
 * Holds the state for the community page. It starts loading comments from the shared
 * iMeditateRepository when it is created, and exposes the repository's comment LiveData, a
 * fetching flag and API errors. addNewComment and replyComment each return a new LiveData that
 * becomes true only when the request timed out, so the page can offer a retry. Other failures go
 * to the API error LiveData, and the returned value becomes false.
 */
package com.meldalio.iosho.iMeditate.pages;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.iMeditate.models.ImeditateComments;
import com.meldalio.iosho.iMeditate.services.iMeditateAPICallback;
import com.meldalio.iosho.iMeditate.services.iMeditateRepository;

import java.util.List;

public class CommunityViewModel extends ViewModel {
    private final iMeditateRepository repository = iMeditateRepository.getInstance();
    /**
     * Replaced in the constructor by the repository's LiveData, so callers never receive this
     * initial empty instance.
     */
    private LiveData<List<ImeditateComments>> commentList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isDataFetched = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();

    /**
     * Package-private; the activity obtains it through ImeditateViewModelFactory. The fetch
     * starts, and the fetching flag becomes true, before commentList is assigned.
     */
    CommunityViewModel() {
        loadCommentsFromNetwork();
        commentList = repository.getCommentsLiveData();
    }

    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    LiveData<List<ImeditateComments>> getCommentList() {
        return commentList;
    }

    LiveData<Boolean> isDataFetched() {
        return isDataFetched;
    }

    /**
     * The flag is set to true before the request and to false on either outcome. setValue must run
     * on the main thread, so the repository callbacks have to arrive there.
     */
    private void loadCommentsFromNetwork() {
        isDataFetched.setValue(true);
        repository.loadCommentsFromApi(new iMeditateAPICallback.CommentCallback() {
            @Override
            public void onSuccess() {
                isDataFetched.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isDataFetched.setValue(false);
                ApiError error = new ApiError();
                error.setErrorType(errorType);
                error.setMessage(message);
                apiError.setValue(error);
            }
        });
    }

    /**
     * Each call makes a new onTimeout, so observers of one request never see another request's
     * result.
     */
    public LiveData<Boolean> addNewComment(String message) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.addNewComment(message, new iMeditateAPICallback.CommentCallback() {
            @Override
            public void onSuccess() {
                Log.v("addNewComment", "Comment added successfully");
                isLoading.setValue(false);
                onTimeout.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                // Timeouts are not posted to apiError, so for them the page shows only the retry
                // dialog.
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                    onTimeout.setValue(false);
                }
            }
        });
        return onTimeout;
    }

    /**
     * Same flow as addNewComment; the reply fields are passed to the repository unchanged.
     */
    public LiveData<Boolean> replyComment(String message, String chatUserId, String parentId, String chatUserName) {
        isLoading.setValue(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData<>();
        repository.replyComment(message, chatUserId, parentId, chatUserName, new iMeditateAPICallback.CommentCallback() {
            @Override
            public void onSuccess() {
                Log.v("replyComment", "Reply added successfully");
                isLoading.setValue(false);
                onTimeout.setValue(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String message) {
                isLoading.setValue(false);
                if (errorType.equals(Config.ErrorType.TIMEOUT_ERROR)) {
                    onTimeout.setValue(true);
                } else {
                    ApiError error = new ApiError();
                    error.setErrorType(errorType);
                    error.setMessage(message);
                    apiError.setValue(error);
                    onTimeout.setValue(false);
                }
            }
        });
        return onTimeout;
    }

    public void setLoadingStatus(boolean value) {
        isLoading.setValue(value);
    }
}
