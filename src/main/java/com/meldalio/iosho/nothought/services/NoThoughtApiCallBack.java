/*
 * Groups the result listeners for the five no-thought requests, one per response type.
 * NothoughtRepository calls onLoad with the parsed body, or onError with a Config.ErrorType and a
 * message, and NothoughtViewModel implements them. Deleting a favourite also returns a
 * FavouriteResponse, so it reuses MakeFavoriteCallback.
 */
package com.meldalio.iosho.nothought.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.nothought.model.CommonResponse;
import com.meldalio.iosho.nothought.model.FavouriteListResponse;
import com.meldalio.iosho.nothought.model.FavouriteResponse;
import com.meldalio.iosho.nothought.model.NotificationResponse;
import com.meldalio.iosho.nothought.model.ThoughtResponse;

public interface NoThoughtApiCallBack {

    interface NothoughtResponseCallback {
        void onLoad(ThoughtResponse res);
        /**
         * errorMessage is an empty string for timeouts, unresolved hosts, 401 and 500, where the
         * error type alone carries the meaning.
         */
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface NothoughtFavList {
        void onLoad(FavouriteListResponse res);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface MakeFavoriteCallback {
        void onLoad(FavouriteResponse res);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface NotificationCallback {
        void onLoad(NotificationResponse res);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface UpdateNotificationCallback {
        void onLoad(CommonResponse res);
        void onError(Config.ErrorType errorType, String errorMessage);
    }
}
