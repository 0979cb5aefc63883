/*
 * Groups the callback interfaces that the TV repository and player code use to return results
 * asynchronously. Each pairs a result method with an error method, and only the download and
 * signed-URL callbacks carry error details.
 */
package com.meldalio.iosho.tv.services;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.tv.models.OshoTvVideo;

import java.util.List;

public interface OshoTvRepositoryCallBack {

    interface DownloadVideoListCallBack{
        void onSuccess();
        /**
         * errorMessage may be an empty string, so branch on errorType.
         */
        void onError(Config.ErrorType errorType, String errorMessage);
    }

    interface VideoMapListCallBack{
        void onLoad(List<OshoTvVideo> videoList);
        void onError();
    }

    interface VideoListCallBack{
        void onLoad(List<OshoTvVideo> videoList);
        void onError();
    }

    interface VideoCallBack{
        void onLoad(OshoTvVideo video);
        void onError();
    }

    interface TopicCallBack{
            void onLoadTopics(List<String> topicList);
            void onError();
    }

    interface RecentCallBack{
            void onLoad(List<OshoTvVideo> videoList);
            void onError();
    }

    interface AddToMyListCallBack{
            void onSuccess(OshoTvVideo video);
            void onError();
    }

    interface SignedUrlCallback {
        void onSuccess(String signedUrl);
        void onError(String error);
    }
}
