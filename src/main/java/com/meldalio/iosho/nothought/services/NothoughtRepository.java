/*
 * Runs each no-thought request asynchronously and sorts its outcome into a success or an error
 * callback. Every public method builds a NoThoughtApi through NoThoughtService.createService with
 * the current user token, takes the user id from the iOSHO singleton and enqueues the call. An
 * HTTP 2xx whose body has status 1 is the success case (the notification read also accepts status
 * 0). Other statuses become RESPONSE_ERROR with the server message, and a missing body becomes
 * UNKNOWN_ERROR. Non-2xx codes go to a per-call handleErrorResponse helper, and transport failures
 * go to a per-call handleAPIFailureErrors helper. Both notification methods write a
 * NotificationModel into iOSHO.
 */
package com.meldalio.iosho.nothought.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.nothought.model.CommonResponse;
import com.meldalio.iosho.nothought.model.FavouriteListResponse;
import com.meldalio.iosho.nothought.model.FavouriteResponse;
import com.meldalio.iosho.nothought.model.NotificationModel;
import com.meldalio.iosho.nothought.model.NotificationRequest;
import com.meldalio.iosho.nothought.model.NotificationResponse;
import com.meldalio.iosho.nothought.model.ThoughtResponse;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NothoughtRepository {

    /**
     * Single shared instance, created on first use by getInstance. NothoughtViewModel obtains its
     * repository here.
     */
    private static volatile NothoughtRepository instance;

    /**
     * Creates the instance when none exists yet and returns that same object on later calls.
     */
    public static NothoughtRepository getInstance() {
        if (instance == null) instance = new NothoughtRepository();
        return instance;
    }

    public void getTodayThought(final NoThoughtApiCallBack.NothoughtResponseCallback callBack) {

        // The service is built per request, so the token and user id read from iOSHO at this
        // moment are the ones sent.
        Call<ThoughtResponse> call = NoThoughtService.createService(NoThoughtApi.class,
                iOSHO.getInstance().getUserToken()).getTodayThought(iOSHO.getInstance().getUserId_2());

        call.enqueue(new Callback<ThoughtResponse>() {
            @Override
            public void onResponse(Call<ThoughtResponse> call, Response<ThoughtResponse> response) {
                // isSuccessful covers HTTP 200–299. Even then, the API-level status must be 1. For
                // example, a body with status 0 and message "X" goes to onError(RESPONSE_ERROR,
                // "X").
                if (response.isSuccessful()) {
                    // A 2xx can arrive without a body (for example a 204). This is reported as
                    // UNKNOWN_ERROR rather than passed on as null.
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            callBack.onLoad(response.body());
                        } else {
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }

                    } else {
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // Non-2xx responses are classified by status code alone; the error body is not
                    // read.
                    handleErrorResponse(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<ThoughtResponse> call, Throwable t) {
                // onFailure covers requests that produced no HTTP response at all, such as I/O
                // errors, and also failures while converting the body.
                handleAPIFailureErrors(t, callBack);
            }
        });
    }

    /**
     * Maps an HTTP error code to an error type. 401 and 500 carry an empty message, leaving the
     * caller to choose text from the type. Any other code becomes UNKNOWN_ERROR with the code
     * prefixed, e.g. 404 gives "404 : " followed by Constants.SERVER_NOT_RESPONDING_ERROR.
     */
    private void handleErrorResponse(int responseCode, final NoThoughtApiCallBack.NothoughtResponseCallback callback) {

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
     * Classifies a transport failure by exception class. A socket timeout becomes TIMEOUT_ERROR
     * and an unresolvable host becomes NETWORK_ERROR. Anything else, including other I/O errors
     * such as a refused connection, falls through to UNKNOWN_ERROR with Constants.TECHNICAL_ERROR.
     */
    private void handleAPIFailureErrors(Throwable t, final NoThoughtApiCallBack.NothoughtResponseCallback callback) {

        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }


    /**
     * Loads the user's favourite list with the same status and error sorting as getTodayThought;
     * only the callback type and the helper methods differ.
     */
    public void getFavorite(NoThoughtApiCallBack.NothoughtFavList callBack) {

        Call<FavouriteListResponse> call = NoThoughtService.createService(NoThoughtApi.class,
                iOSHO.getInstance().getUserToken()).getFavouriteList(iOSHO.getInstance().getUserId_2());

        call.enqueue(new Callback<FavouriteListResponse>() {

            @Override
            public void onResponse(Call<FavouriteListResponse> call, Response<FavouriteListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            callBack.onLoad(response.body());
                        } else {
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponsefav(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<FavouriteListResponse> call, Throwable t) {
                handleAPIFailureErrorsfav(t, callBack);
            }
        });
    }

    /**
     * Same code-to-type mapping as handleErrorResponse, typed for the favourite-list callback. The
     * mapping exists in six copies, one per request, so a change to it must be made in each.
     */
    private void handleErrorResponsefav(int responseCode, final NoThoughtApiCallBack.NothoughtFavList callback) {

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
     * Same exception classification as handleAPIFailureErrors, typed for the favourite-list
     * callback.
     */
    private void handleAPIFailureErrorsfav(Throwable t, final NoThoughtApiCallBack.NothoughtFavList callback) {

        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }


    /**
     * Adds noThoughtId to the stored user's favourites with a POST. The thought id is placed in
     * the URL path, which Retrofit URL-encodes.
     */
    public void makeFavorite(String noThoughtId, NoThoughtApiCallBack.MakeFavoriteCallback callBack) {

        Call<FavouriteResponse> call = NoThoughtService.createService(NoThoughtApi.class,
                iOSHO.getInstance().getUserToken()).makeFavourite(iOSHO.getInstance().getUserId_2(),
                noThoughtId);

        call.enqueue(new Callback<FavouriteResponse>() {

            @Override
            public void onResponse(Call<FavouriteResponse> call, Response<FavouriteResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // success is not reported to the callback
                        } else {
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    // HTTP errors on adding a favourite go through their own copy of the code
                    // mapping.
                    handleErrorResponseMake(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<FavouriteResponse> call, Throwable t) {
                handleAPIFailureErrorsMake(t, callBack);
            }
        });
    }

    /**
     * Code-to-type mapping for the add-favourite request, identical to the other
     * handleErrorResponse variants.
     */
    private void handleErrorResponseMake(int responseCode, final NoThoughtApiCallBack.MakeFavoriteCallback callback) {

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
     * Timeout, unknown-host and fallback classification for the add-favourite request.
     */
    private void handleAPIFailureErrorsMake(Throwable t, final NoThoughtApiCallBack.MakeFavoriteCallback callback) {

        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }


    /**
     * Removes noThoughtId from the user's favourites with a DELETE on the same path that
     * makeFavorite posts to. Both return a FavouriteResponse, so MakeFavoriteCallback is reused.
     */
    public void deleteFavorite(String noThoughtId, NoThoughtApiCallBack.MakeFavoriteCallback callBack) {

        Call<FavouriteResponse> call = NoThoughtService.createService(NoThoughtApi.class,
                iOSHO.getInstance().getUserToken()).deleteFavourite(iOSHO.getInstance().getUserId_2(),
                noThoughtId);

        call.enqueue(new Callback<FavouriteResponse>() {

            @Override
            public void onResponse(Call<FavouriteResponse> call, Response<FavouriteResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // success is not reported to the callback
                        } else {
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponseDelete(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<FavouriteResponse> call, Throwable t) {
                handleAPIFailureErrorsDelete(t, callBack);
            }
        });
    }

    /**
     * Code-to-type mapping for the delete-favourite request, identical to the other variants.
     */
    private void handleErrorResponseDelete(int responseCode, final NoThoughtApiCallBack.MakeFavoriteCallback callback) {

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
     * Timeout, unknown-host and fallback classification for the delete-favourite request.
     */
    private void handleAPIFailureErrorsDelete(Throwable t, final NoThoughtApiCallBack.MakeFavoriteCallback callback) {

        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }


    /**
     * Reads the user's notification setting. The NotificationModel is stored in iOSHO before
     * onLoad runs, so code reading iOSHO's model inside onLoad sees the new value.
     */
    public void getNotificationTime(NoThoughtApiCallBack.NotificationCallback callBack) {

        Call<NotificationResponse> call = NoThoughtService.createService(NoThoughtApi.class,
                iOSHO.getInstance().getUserToken()).getNotification(iOSHO.getInstance().getUserId_2());

        call.enqueue(new Callback<NotificationResponse>() {

            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // getData() is read without a null check, so a status-1 body is
                            // expected to carry data holding both the notification flag and the
                            // time.
                            NotificationModel model = new NotificationModel(response.body().getData().getNotification(),
                                    response.body().getData().getNotificationTime());
                            iOSHO.getInstance().setNotificationModel(model);
                            callBack.onLoad(response.body());

                        } else if (response.body().getStatus() == 0) {
                            // no stored setting yet: fall back to the default
                            NotificationModel model = new NotificationModel(true,
                                    "08:00 AM");
                            iOSHO.getInstance().setNotificationModel(model);
                            // Status 0 counts as a load, not an error: the caller gets onLoad with
                            // the raw body while iOSHO holds the default model. The body's data is
                            // not read in this branch.
                            callBack.onLoad(response.body());


                        }else {
                            // Statuses other than 0 and 1, for example 2, are reported as
                            // RESPONSE_ERROR with the server's message.
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponseGetNotification(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                handleAPIFailureErrorsGetNotification(t, callBack);
            }
        });
    }

    /**
     * Code-to-type mapping for the notification read, identical to the other variants.
     */
    private void handleErrorResponseGetNotification(int responseCode, final NoThoughtApiCallBack.NotificationCallback callback) {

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
     * Timeout, unknown-host and fallback classification for the notification read.
     */
    private void handleAPIFailureErrorsGetNotification(Throwable t, final NoThoughtApiCallBack.NotificationCallback callback) {

        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }

    /**
     * Sends the new notification flag and time for the stored user in one POST body. iOSHO's model
     * is replaced only when the server answers status 1, so any error path leaves the previous
     * model in place.
     */
    public void updateNotificationTime(boolean  notificationFlag, String  datetime,
                                       NoThoughtApiCallBack.UpdateNotificationCallback callBack) {
        // The request fields are assigned directly. userId comes from iOSHO at call time, not from
        // the caller.
        NotificationRequest request=new NotificationRequest();
        request.notification=notificationFlag;
        request.userId=iOSHO.getInstance().getUserId_2();
        request.notificationTime=datetime;

        Call<CommonResponse> call = NoThoughtService.createService(NoThoughtApi.class,
                iOSHO.getInstance().getUserToken()).updateNotification(request);

        call.enqueue(new Callback<CommonResponse>() {

            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            // The model is built from the method parameters, i.e. the values that
                            // were sent, not values echoed back by the server.
                            NotificationModel model = new NotificationModel( notificationFlag,
                                    datetime);
                            iOSHO.getInstance().setNotificationModel(model);
                        }else {
                            callBack.onError(Config.ErrorType.RESPONSE_ERROR, response.body().getMessage());
                        }
                    } else {
                        callBack.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    handleErrorResponseUpdateNotification(response.code(), callBack);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                handleAPIFailureErrorsUpdateNotification(t, callBack);
            }
        });
    }

    /**
     * Code-to-type mapping for the notification update, identical to the other variants.
     */
    private void handleErrorResponseUpdateNotification(int responseCode, final NoThoughtApiCallBack.UpdateNotificationCallback callback) {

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
     * Timeout, unknown-host and fallback classification for the notification update.
     */
    private void handleAPIFailureErrorsUpdateNotification(Throwable t, final NoThoughtApiCallBack.UpdateNotificationCallback callback) {

        if (t instanceof SocketTimeoutException) {
            callback.onError(Config.ErrorType.TIMEOUT_ERROR, "");
        } else if (t instanceof UnknownHostException) {
            callback.onError(Config.ErrorType.NETWORK_ERROR, "");
        } else {
            callback.onError(Config.ErrorType.UNKNOWN_ERROR, Constants.TECHNICAL_ERROR);
        }
    }
}
