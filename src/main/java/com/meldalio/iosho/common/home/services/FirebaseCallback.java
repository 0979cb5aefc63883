package com.meldalio.iosho.common.home.services;

import com.meldalio.iosho.common.home.models.Banner;

import java.util.List;

/**
 * Callbacks of the data loaded for the home and auth screens.
 */
public class FirebaseCallback {

    public interface GetStartedCallBack {
        void onLoad(List<Banner> bannerList);

        void onError();
    }
}
