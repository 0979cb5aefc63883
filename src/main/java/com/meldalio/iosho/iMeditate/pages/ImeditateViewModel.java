/*
 * Holds the meditation screens' state as LiveData and fills it from the iMeditateRepository
 * instance. Construction starts two requests at once: the meditation list, which drives the
 * loading flag, and the evening meeting, which only supplies its two video ids. Loading a single
 * meditation by id stores it as the active meditation. Non-timeout errors from every request, and
 * timeouts from the list and evening-meeting requests, all go to one ApiError stream, while each
 * load also returns its own LiveData that turns true on a timeout. All updates use setValue, so
 * repository callbacks must arrive on the main thread.
 */
package com.meldalio.iosho.iMeditate.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.auth.models.ApiError;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.services.iMeditateAPICallback;
import com.meldalio.iosho.iMeditate.services.iMeditateRepository;

import java.util.List;

public class ImeditateViewModel extends ViewModel {

    private final iMeditateRepository repository = iMeditateRepository.getInstance();
    /**
     * Set to true by the list and by-id loads and back to false when they end; the evening-meeting
     * load never touches it.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<List<Imeditate>> meditationList = new MutableLiveData<>();
    private final MutableLiveData<Imeditate> activeMeditation = new MutableLiveData<>();
    /**
     * Filled only by loadEveningMeeting; the list page observes one of this or the next field,
     * depending on the player type.
     */
    private final MutableLiveData<String> eveningMeetingId = new MutableLiveData<>();
    private final MutableLiveData<String> eveningMeetingSproutId = new MutableLiveData<>();

    private final MutableLiveData<ApiError> apiError = new MutableLiveData<>();

    public LiveData<ApiError> onApiError() {
        return apiError;
    }

    /**
     * Package-private, so only code in this package, such as the factory, creates it. The list
     * load starts here, and because LiveData keeps its last value, observers attached later still
     * receive the result.
     */
    ImeditateViewModel() {
        loadMeditationList();
    }

    LiveData<List<Imeditate>> getMeditationList() {
        return meditationList;
    }

    LiveData<Imeditate> getSelectedMeditation() {
        return activeMeditation;
    }

    LiveData<Boolean> isLoading() {
        return isLoading;
    }

    public void setLoading(boolean state) {
        isLoading.setValue(state);
    }

    /**
     * Raises the loading flag, fires the evening-meeting request alongside, then asks for the
     * list. Only the list request lowers the flag, on success or error, so the evening request may
     * still be running when the spinner hides.
     */
    private LiveData<Boolean> loadMeditationList() {
        setLoading(true);
        loadEveningMeeting();
        // Timeouts go out through this returned LiveData and also through apiError, and all other
        // errors through apiError alone.
        MutableLiveData<Boolean> onTimeout = new MutableLiveData();
        repository.getMeditationList(new iMeditateAPICallback.MeditationListCallBack() {
            @Override
            public void onLoad(List<Imeditate> meditation) {
                meditationList.setValue(meditation);
                setLoading(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String msg) {
                setLoading(false);
                if(errorType.equals(Config.ErrorType.TIMEOUT_ERROR)){
                    onTimeout.setValue(true);
                    ApiError timeoutError = new ApiError();
                    timeoutError.setErrorType(errorType);
                    timeoutError.setMessage(msg);
                    ImeditateViewModel.this.apiError.setValue(timeoutError);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(msg);
                    ImeditateViewModel.this.apiError.setValue(apiError);
                }


            }
        });
        return onTimeout;
    }

    /**
     * Each call creates a fresh timeout LiveData, so a caller only sees the timeout of its own
     * request. Unlike the other loads, a timeout here posts no ApiError; only the returned
     * LiveData reports it.
     */
    LiveData<Boolean> loadMeditationbyId(int id) {
        setLoading(true);
        MutableLiveData<Boolean> onTimeout = new MutableLiveData();
        repository.getMeditationById(id, new iMeditateAPICallback.MeditationCallBack() {
            @Override
            public void onLoad(Imeditate meditation) {
                setActiveMeditation(meditation);
                setLoading(false);
            }

            @Override
            public void onError(Config.ErrorType errorType, String msg) {
                setLoading(false);
                if(errorType.equals(Config.ErrorType.TIMEOUT_ERROR)){
                    onTimeout.setValue(true);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(msg);
                    ImeditateViewModel.this.apiError.setValue(apiError);
                }

            }
        });
        return onTimeout;
    }

    /**
     * On success it keeps only the video id and the sprout id from the result and discards the
     * rest of the object.
     */
    private LiveData<Boolean> loadEveningMeeting(){
        MutableLiveData<Boolean> onTimeout = new MutableLiveData();
        repository.getEveningMeditation(new iMeditateAPICallback.MeditationCallBack() {
            @Override
            public void onLoad(Imeditate meditation) {
                eveningMeetingId.setValue( meditation.getVideoId());
                eveningMeetingSproutId.setValue(meditation.getSproutVideoId());
            }

            @Override
            public void onError(Config.ErrorType errorType, String msg) {
                if(errorType.equals(Config.ErrorType.TIMEOUT_ERROR)){
                    onTimeout.setValue(true);
                    ApiError timeoutError = new ApiError();
                    timeoutError.setErrorType(errorType);
                    timeoutError.setMessage(msg);
                    ImeditateViewModel.this.apiError.setValue(timeoutError);
                } else {
                    ApiError apiError = new ApiError();
                    apiError.setErrorType(errorType);
                    apiError.setMessage(msg);
                    ImeditateViewModel.this.apiError.setValue(apiError);
                }

            }
        });
        return onTimeout;
    }

    LiveData<String> getEveningMeetingId() {
        return eveningMeetingId;
    }

    LiveData<String> getEveningMeetingSproutId() {
        return eveningMeetingSproutId;
    }

    /**
     * Comes straight from the repository, so the full evening-meeting details the page shows come
     * from there, not from loadEveningMeeting, which keeps only the ids.
     */
    LiveData<Imeditate> getEveningMeeting() {
        return repository.getEveningMeeting();
    }

    /**
     * Called by loadMeditationbyId and by the list page when a row is tapped; setValue means the
     * call must happen on the main thread.
     */
    void setActiveMeditation(Imeditate miMeditate) {
        activeMeditation.setValue(miMeditate);
    }




}
