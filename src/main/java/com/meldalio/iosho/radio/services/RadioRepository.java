package com.meldalio.iosho.radio.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.helpers.preference.AppPreference;
import com.meldalio.iosho.common.network.services.AuthenticationInterceptor;
import com.meldalio.iosho.constants.Constants;
import com.meldalio.iosho.constants.Url;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.radio.models.RadioTrack;
import com.meldalio.iosho.radio.models.RadioVerifyRequest;
import com.meldalio.iosho.radio.services.ApiClient.RadioApi;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton for radio data. The track list is published through loadRadioTrackList, each track
 * marked with isFavorite from the favourites kept in the local database.
 */
public class RadioRepository {

    private static volatile RadioRepository instance;
    private final MutableLiveData<List<RadioTrack>> radioTrackList = new MutableLiveData<>();

    public static RadioRepository getInstance() {
        if (instance == null) instance = new RadioRepository();
        return instance;
    }

    /**
     * The API paths start with "/", so they resolve from the root of the server URL.
     */
    private RadioApi createService(String authToken) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthenticationInterceptor("Bearer " + authToken))
                .readTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .connectTimeout(Constants.TIMEOUT_SECOND, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(Url.getServerUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RadioApi.class);
    }

    /**
     * Tracks of the stored language ("hn" or "eng"). A 2xx reply without a body is reported as
     * UNKNOWN_ERROR with the message "nullresponse".
     */
    public void getRadioTrackList(RadioAPICallback.RadioListCallback callback) {
        Call<List<RadioTrack>> call = createService(iOSHO.getInstance().getUserToken())
                .getRadioTrackList(AppPreference.getInstance().getUserLanguage());
        call.enqueue(new Callback<List<RadioTrack>>() {
            @Override
            public void onResponse(Call<List<RadioTrack>> call, Response<List<RadioTrack>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        List<RadioTrack> tracks = response.body();
                        AppExecutors.getInstance().diskIO().execute(() -> {
                            markFavorites(tracks);
                            radioTrackList.postValue(tracks);
                        });
                    } else {
                        callback.onError(Config.ErrorType.UNKNOWN_ERROR, "nullresponse");
                    }
                } else {
                    callback.onError(errorType(response.code()), errorMessage(response.code()));
                }
            }

            @Override
            public void onFailure(Call<List<RadioTrack>> call, Throwable t) {
                callback.onError(failureType(t), failureMessage(t));
            }
        });
    }

    public LiveData<List<RadioTrack>> loadRadioTrackList() {
        return radioTrackList;
    }

    public LiveData<List<RadioTrack>> getFavoriteRadioTrackList() {
        return iOSHO.getInstance().getRadioDao().getFavorites();
    }

    /**
     * add true stores the track as a favourite, false removes it. The track list is published
     * again with the new flags.
     */
    public void toggleFavorite(RadioTrack track, boolean add) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            if (add) {
                iOSHO.getInstance().getRadioDao().insert(track);
            } else {
                iOSHO.getInstance().getRadioDao().delete(track);
            }
            track.isFavorite = add;
            List<RadioTrack> tracks = radioTrackList.getValue();
            if (tracks != null) {
                markFavorites(tracks);
                radioTrackList.postValue(tracks);
            }
        });
    }

    private void markFavorites(List<RadioTrack> tracks) {
        List<RadioTrack> favorites = iOSHO.getInstance().getRadioDao().getAll();
        for (RadioTrack track : tracks) {
            track.isFavorite = false;
            for (RadioTrack favorite : favorites) {
                if (favorite.title != null && favorite.title.equals(track.title)) {
                    track.isFavorite = true;
                }
            }
        }
    }

    /**
     * Sends the user token to be checked; status 1 answers with a radio token.
     */
    public void verifyRadio(RadioAPICallback.RadioVerifyCallback callback) {
        RadioVerifyRequest request = new RadioVerifyRequest();
        request.token = iOSHO.getInstance().getUserToken();
        createService(request.token).radioVerify(request).enqueue(answer(callback::onLoad, callback::onError));
    }

    /**
     * Trades the user token for the radio token (a JWT) that the stream URLs carry.
     */
    public void radioAuth(String userToken, RadioAPICallback.RadioAuthCallback callback) {
        createService(userToken).radioAuth().enqueue(answer(callback::onLoad, callback::onError));
    }

    /**
     * A body goes to onLoad; no body, an error code or a failure goes to onError.
     */
    private <T> Callback<T> answer(Consumer<T> onLoad, BiConsumer<Config.ErrorType, String> onError) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        onLoad.accept(response.body());
                    } else {
                        onError.accept(Config.ErrorType.UNKNOWN_ERROR, Constants.UNKNOWN_ERROR);
                    }
                } else {
                    onError.accept(errorType(response.code()), errorMessage(response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                onError.accept(failureType(t), failureMessage(t));
            }
        };
    }

    /**
     * 401 and 500 get their own types with an empty message; any other code, such as 404, gives
     * UNKNOWN_ERROR with "404 : " followed by SERVER_NOT_RESPONDING_ERROR.
     */
    private Config.ErrorType errorType(int responseCode) {
        switch (responseCode) {
            case 401:
                return Config.ErrorType.UNAUTHORIZED_ERROR;
            case 500:
                return Config.ErrorType.SERVER_ERROR;
            default:
                return Config.ErrorType.UNKNOWN_ERROR;
        }
    }

    private String errorMessage(int responseCode) {
        return responseCode == 401 || responseCode == 500 ? "" : responseCode + " : " + Constants.SERVER_NOT_RESPONDING_ERROR;
    }

    /**
     * A timeout and an unresolved host get their own types with an empty message; any other
     * failure gives UNKNOWN_ERROR with TECHNICAL_ERROR.
     */
    private Config.ErrorType failureType(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return Config.ErrorType.TIMEOUT_ERROR;
        } else if (t instanceof UnknownHostException) {
            return Config.ErrorType.NETWORK_ERROR;
        }
        return Config.ErrorType.UNKNOWN_ERROR;
    }

    private String failureMessage(Throwable t) {
        return failureType(t) == Config.ErrorType.UNKNOWN_ERROR ? Constants.TECHNICAL_ERROR : "";
    }
}
