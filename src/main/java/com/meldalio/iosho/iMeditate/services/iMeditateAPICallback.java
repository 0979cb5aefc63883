/*
 * Callback contracts for iMeditate loads and comment actions; each nested interface pairs one
 * success method with onError, which takes an ErrorType and a message that may be empty.
 */
package com.meldalio.iosho.iMeditate.services;

import androidx.lifecycle.LiveData;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.iMeditate.models.Chats;
import com.meldalio.iosho.iMeditate.models.Imeditate;

import java.util.List;

public interface iMeditateAPICallback {

    interface MeditationListCallBack {
        void onLoad(List<Imeditate> imeditateList);

        void onError(Config.ErrorType errorType, String message);
    }

    interface MeditationCallBack {
        void onLoad(Imeditate meditationData);

        void onError(Config.ErrorType errorType, String message);
    }

    interface CommentListCallBack {
        /**
         * Receives a LiveData holder rather than a plain list, so updates can arrive after onLoad.
         */
        void onLoad(LiveData<List<Chats>> comments);

        void onError(Config.ErrorType errorType, String message);
    }
    interface CommentCallback {
        void onSuccess();

        void onError(Config.ErrorType errorType, String message);
    }
}
