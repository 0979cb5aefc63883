/*
 * Groups the listener interfaces that receive the results of asynchronous loads and writes, so a
 * caller implements only the nested type that matches the response model it expects. Nine of them
 * pair onLoad with an onError that takes an error type and a message. InsertToDbCallback and
 * CategoryListCallback report errors with no details, and lastTrack and PlayBackDtl define only a
 * success path.
 */
package com.meldalio.iosho.oshoplay.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.common.network.models.CommonApiResponse;
import com.meldalio.iosho.oshoplay.models.AddToPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.ExploreList;
import com.meldalio.iosho.oshoplay.models.LastTrackModel;
import com.meldalio.iosho.oshoplay.models.OshoPlayResponse;
import com.meldalio.iosho.oshoplay.models.PublicPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.SeriesDetailResponse;
import com.meldalio.iosho.oshoplay.models.TabUserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.TalkDetailResponse;
import com.meldalio.iosho.oshoplay.models.UserPlaylistResponse;
import com.meldalio.iosho.oshoplay.models.UserTalkResponse;

import java.util.List;

/**
 * Holds no state or members of its own; it only namespaces the nested interfaces.
 */
public class OshoPlayApiCallback {

    public interface LoginResponseCallback {
        void onLoad(OshoPlayResponse oshoPlayResponse);
        void onError(Config.ErrorType errorType, String message);
    }

    /**
     * onLoad takes no arguments, so the listener learns only that the insert finished, not what
     * was written.
     */
    public interface InsertToDbCallback {
        void onLoad();
        void onError();
    }

    /**
     * Receives the already-parsed list rather than a response wrapper, and onError carries no
     * reason.
     */
    public interface CategoryListCallback{
        void onLoad(List<ExploreList> exploreList);
        void onError();
    }

    public interface SeriesDetailCallback{
        void onLoad(SeriesDetailResponse response);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    public interface CommonResponseCallback{
        void onLoad(CommonApiResponse oshoPlayResponse);
        void onError(Config.ErrorType errorType, String message);
    }

    public interface TopPickAlbumCallback{
        void onLoad(PublicPlaylistResponse publicPlaylistResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    public interface TalkPlaylistAlbumCallback{
        void onLoad(TalkDetailResponse talkDetailResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    public interface UserPlaylistAlbumCallback{
        void onLoad(UserPlaylistResponse userPlaylistResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    public interface UserPlayListResponseCallback{
        void onLoad(TabUserPlaylistResponse tabUserPlaylistResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    public interface AddToPlaylistCallback{
        void onLoad(AddToPlaylistResponse addToPlaylistResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    public interface UserTalkResponseCallback{
        void onLoad(UserTalkResponse userTalkResponse);
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    /**
     * Has only a success method, so an implementer has no callback for a failed lookup.
     */
    public interface lastTrack{
        void onSuccess(LastTrackModel lastTrackModel);
    }

    public interface PlayBackDtl{
        /**
         * The boxed Double may be null, unlike a primitive double.
         */
        void onSuccess(Double pb);
    }
}
