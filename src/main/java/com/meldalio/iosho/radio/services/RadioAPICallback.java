package com.meldalio.iosho.radio.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.radio.models.RadioAuthResponse;
import com.meldalio.iosho.radio.models.RadioVerifyResponse;

/**
 * Result contracts for the radio repository. The track list itself arrives through
 * RadioRepository.loadRadioTrackList, so its callback only reports errors.
 */
public interface RadioAPICallback {

    interface RadioListCallback {
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface RadioVerifyCallback {
        void onLoad(RadioVerifyResponse verifyResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface RadioAuthCallback {
        void onLoad(RadioAuthResponse authResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface RadioFirebaseCallback {
        void onLoad(boolean flag);
        void onError(Config.ErrorType errorType, String errorMessage);
    }
}
