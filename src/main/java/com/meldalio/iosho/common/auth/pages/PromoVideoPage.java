/*
 * Fragment that plays a promotional video: when its view is built it points a VideoView at a fixed
 * remote address and starts playback as soon as the player reports it is prepared. A play button
 * calls start on the same player.
 */
package com.meldalio.iosho.common.auth.pages;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.meldalio.iosho.R;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;

public class PromoVideoPage extends BaseFragment {
    private View rootView;

    private VideoView mVideoView;

    public PromoVideoPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.promo_video_page, container, false);

        initializePlayer();
        ImageView btnCloseVideo = rootView.findViewById(R.id.btnCloseVideo);
        btnCloseVideo.setOnClickListener(v->{

        });

        ImageView btnPlayVideo = rootView.findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(v->{
            mVideoView.start();
        });

        return rootView;
    }

    private void initializePlayer() {
        mVideoView = rootView.findViewById(R.id.promoVideoView);
        // A valid URL is used directly as a network URI; any other string would be looked up as a
        // raw resource.
        Uri media = getMedia("https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/promo_video.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN");

        mVideoView.setVideoURI(media);
        // Autoplay happens only after the player is prepared.
        mVideoView.setOnPreparedListener(()->{
            mVideoView.start();
        });
    }

    private Uri getMedia(String mediaName) {
        if (URLUtil.isValidUrl(mediaName)) {
            return Uri.parse(mediaName);
        } else {
            //Get media from raw directory
            return Uri.parse("android.resource://" + getActivity().getPackageName() +"/raw/" + mediaName);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
