/*
 * Wraps iMeditateService for meditation data and comments, turning Retrofit results into the
 * iMeditateAPICallback contracts. Meditation lookups pass straight through, while
 * getEveningMeditation maps the first evening meeting entry into an Imeditate. Comment actions
 * first edit the shared commentsList locally and post a copy to commentsLiveData. On a server
 * status of 1 they call loadCommentsFromApi, which replaces the list with the server's. HTTP error
 * codes and transport exceptions go through overloaded helpers that map them to ErrorType values;
 * the comment variants deliver on the main-thread executor.
 */
package com.meldalio.iosho.iMeditate.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iMeditate.models.CommentResponse;
import com.meldalio.iosho.iMeditate.models.EveningMeetingResponse;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.models.ImeditateComments;
import com.meldalio.iosho.iMeditate.models.ImeditateCommentsResponse;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class iMeditateRepository {

    private static final String TAG = "iMeditateRepository";
    private static volatile iMeditateRepository instance;
    /**
     * Each post is a new ArrayList copy of commentsList, so later top-level inserts do not change
     * a list already delivered; the comment objects inside are shared.
     */
    private final MutableLiveData<List<ImeditateComments>> commentsLiveData = new MutableLiveData<>();
    /**
     * Working list written both by local edits and by server reloads; loadCommentsFromApi
     * reassigns it as a whole.
     */
    private List<ImeditateComments> commentsList = new ArrayList<>();

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static iMeditateRepository getInstance() {
        if (instance == null) {
            instance = new iMeditateRepository();
        }
        return instance;
    }

    public void getMeditationList(iMeditateAPICallback.MeditationListCallBack callBack) {
        iMeditateService.getInstance().getMeditationListFromFirebase(callBack);
    }

    public void getMeditationById(int meditationId, iMeditateAPICallback.MeditationCallBack callBack) {
        iMeditateService.getInstance().getMeditationByIdFromFirebase(meditationId, callBack);
    }

    public LiveData<Imeditate> getEveningMeeting() {
        return iMeditateService.getInstance().getEveningMeeting();
    }

    public void getEveningMeditation(iMeditateAPICallback.MeditationCallBack callBack) {
        iMeditateService.getInstance().getEveningMeditation(new Callback<EveningMeetingResponse>() {
            @Override
            public void onResponse(Call<EveningMeetingResponse> call, Response<EveningMeetingResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only the first entry of a non-empty list is used; an empty or missing
                        // list is reported with the server's message.
                        if (response.body().getEveningMeeting() != null && response.body().getEveningMeeting().size() > 0) {
                            Imeditate imeditate = new Imeditate();
                            // Only the video and audio ids are copied into a fresh Imeditate; no
                            // other fields are set here.
                            imeditate.setVideoId(response.body().getEveningMeeting().get(0).getMeditationVideoid());
                            imeditate.setSproutVideoId(response.body().getEveningMeeting().get(0).getMeditation_audioid());
                            callBack.onLoad(imeditate);
                        } else {
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        // A successful status with no body is reported as UNKNOWN_ERROR.
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponse(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<EveningMeetingResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callBack);
            }
        });
    }

    /**
     * 401 and 500 map to their own types with an empty message. Other codes, e.g. 404, give
     * UNKNOWN_ERROR with "404 : " before the not-responding text. This variant calls back on the
     * thread that delivered the response.
     */
    private void handleErrorResponse(int statusCode, iMeditateAPICallback.MeditationCallBack callBack) {
        switch (statusCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                callBack.onError(Config.ErrorType.UNAUTHORIZED_ERROR, "");
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                callBack.onError(Config.ErrorType.SERVER_ERROR, "");
                break;
            default:
                callBack.onError(Config.ErrorType.UNKNOWN_ERROR, statusCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR);
                break;
        }
    }

    /**
     * Same code mapping as the meditation variant, but each callback is posted to the main-thread
     * executor.
     */
    private void handleErrorResponse(int statusCode, iMeditateAPICallback.CommentCallback callback) {
        switch (statusCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.UNAUTHORIZED_ERROR, ""));
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.SERVER_ERROR, ""));
                break;
            default:
                AppExecutors.getInstance().mainThread()
                        .execute(() -> callback.onError(Config.ErrorType.UNKNOWN_ERROR, statusCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR));
                break;
        }
    }

    /**
     * Same code mapping again, delivered on the main thread for CommentListCallBack receivers.
     */
    private void handleErrorResponse(int statusCode, iMeditateAPICallback.CommentListCallBack callBack) {
        switch (statusCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                AppExecutors.getInstance().mainThread().execute(() -> callBack.onError(Config.ErrorType.UNAUTHORIZED_ERROR, ""));
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                AppExecutors.getInstance().mainThread().execute(() -> callBack.onError(Config.ErrorType.SERVER_ERROR, ""));
                break;
            default:
                AppExecutors.getInstance().mainThread()
                        .execute(() -> callBack.onError(Config.ErrorType.UNKNOWN_ERROR, statusCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR));
                break;
        }
    }

    /**
     * SocketTimeoutException maps to TIMEOUT_ERROR and UnknownHostException to NETWORK_ERROR, both
     * with an empty message; every other Throwable gives UNKNOWN_ERROR with the technical-error
     * text.
     */
    private void handleAPIFailureErrors(Throwable t, iMeditateAPICallback.MeditationCallBack callBack) {
        if (t instanceof SocketTimeoutException) {
            callBack.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callBack.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Same exception mapping, with each callback posted to the main thread.
     */
    private void handleAPIFailureErrors(Throwable t, iMeditateAPICallback.CommentCallback callback) {
        if (t instanceof SocketTimeoutException) {
            AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.TIMEOUT_ERROR, ""));
        } else if (t instanceof UnknownHostException) {
            AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.NETWORK_ERROR, ""));
        } else {
            AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR));
        }
    }

    private void handleAPIFailureErrors(Throwable t, iMeditateAPICallback.CommentListCallBack callback) {
        if (t instanceof SocketTimeoutException) {
            AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.TIMEOUT_ERROR, ""));
        } else if (t instanceof UnknownHostException) {
            AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.NETWORK_ERROR, ""));
        } else {
            AppExecutors.getInstance().mainThread().execute(() -> callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR));
        }
    }


    public void loadCommentsFromApi(iMeditateAPICallback.CommentCallback commentCallback) {
        iMeditateService.getInstance().getMeetMeditatorComments(new Callback<ImeditateCommentsResponse>() {
            @Override
            public void onResponse(Call<ImeditateCommentsResponse> call, Response<ImeditateCommentsResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Replaces the whole list, so any local entries not yet returned by the
                        // server disappear. A null list from the body becomes empty, so later add
                        // calls still have a list to insert into.
                        commentsList = response.body().getImeditateComments();
                        if (commentsList == null) {
                            commentsList = new ArrayList<>();
                        }
                        // postValue may be called from any thread and hands observers a copy;
                        // onSuccess is queued separately on the main-thread executor.
                        commentsLiveData.postValue(new ArrayList<>(commentsList));
                        AppExecutors.getInstance().mainThread().execute(commentCallback::onSuccess);
                    } else {
                        AppExecutors.getInstance().mainThread().execute(() -> commentCallback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR));
                    }
                } else {
                    handleErrorResponse(response.code(), commentCallback);
                }
            }

            @Override
            public void onFailure(Call<ImeditateCommentsResponse> call, Throwable t) {
                handleAPIFailureErrors(t, commentCallback);
            }
        });
    }

    public LiveData<List<ImeditateComments>> getCommentsLiveData() {
        return commentsLiveData;
    }

    public void addNewComment(String comment, iMeditateAPICallback.CommentCallback callBack) {
        ImeditateComments newComment = new ImeditateComments();
        newComment.setChatMessage(comment);
        // Timestamp is in whole seconds: 5,999 ms becomes 5 by integer division.
        newComment.setTimestamp(System.currentTimeMillis() / 1000);

        // The new comment appears at the top before the server answers. It has no chat id, so
        // addReplyToParent cannot attach replies to it until a reload.
        commentsList.add(0, newComment);

        commentsLiveData.postValue(new ArrayList<>(commentsList));

        iMeditateService.getInstance().addNewComment(comment, new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // getStatus is a boxed Integer, so it is null-checked before the
                        // comparison. Only status 1 counts as success and triggers a full reload,
                        // whose result then reaches callBack.
                        if (response.body().getStatus() != null && response.body().getStatus() == 1) {
                            loadCommentsFromApi(callBack);
                        } else {
                            // For any other status the server's message is passed on; the locally
                            // inserted comment stays in commentsList until the next successful
                            // load replaces it.
                            AppExecutors.getInstance().mainThread().execute(() -> callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage()));
                        }
                    } else {
                        AppExecutors.getInstance().mainThread().execute(() -> callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR));
                    }
                } else {
                    handleErrorResponse(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callBack);
            }
        });
    }

    public void replyComment(String comment, String commentId, String parentId, String parentUserName, iMeditateAPICallback.CommentCallback callBack) {

        // The reply is placed under its parent locally before the request so it shows at once.
        ImeditateComments tempReply = new ImeditateComments();
        tempReply.setChatMessage(comment);
        tempReply.setTimestamp(System.currentTimeMillis() / 1000);
        // If we can resolve the parent chat id, add the reply locally.
        boolean added = addReplyToParent(commentsList, parentId, tempReply);
        // If no comment with a matching chat id is found, nothing is posted and the reply shows
        // only after the reload.
        if (added) {
            commentsLiveData.postValue(new ArrayList<>(commentsList));
        }

        iMeditateService.getInstance().replyComment(comment, parentId, new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Success again means status 1, followed by a reload that replaces the
                        // local reply with the server's data.
                        if (response.body().getStatus() != null && response.body().getStatus() == 1) {
                            loadCommentsFromApi(callBack);
                        } else {
                            AppExecutors.getInstance().mainThread().execute(() -> callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage()));
                        }
                    } else {
                        AppExecutors.getInstance().mainThread().execute(() -> callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR));
                    }
                } else {
                    handleErrorResponse(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                handleAPIFailureErrors(t, callBack);
            }
        });
    }

    /**
     * Depth-first search: each comment is checked before its replies, and the first match at any
     * depth gets the reply appended, with a replies list created if null. Example: with
     * parentChatId "7" two levels down, the loop recurses into replies until the "7" entry is
     * found, then true unwinds every level. Returns false when nothing matches, including a null
     * parentChatId, since equals(null) is false.
     */
    private boolean addReplyToParent(List<ImeditateComments> comments, String parentChatId, ImeditateComments reply) {
        for (ImeditateComments c : comments) {
            if (c.getChatId() != null && c.getChatId().equals(parentChatId)) {
                if (c.getReplies() == null) {
                    c.setReplies(new ArrayList<>());
                }
                c.getReplies().add(reply);
                return true;
            }

            if (c.getReplies() != null && !c.getReplies().isEmpty()) {
                if (addReplyToParent(c.getReplies(), parentChatId, reply)) {
                    return true;
                }
            }
        }
        return false;
    }
}
