/*
 * Looks up a Brightcove video by id and returns it asynchronously. The constructor builds one
 * Catalog from the account id and policy string resources and the given event emitter. Each
 * playVideo call starts the lookup from the disk I/O executor, then passes the Video or the error
 * text to the caller's callback on the main thread.
 */
package com.meldalio.iosho.tv.services;

import android.content.Context;
import android.util.Log;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.database.AppExecutors;

public class BrightCovePlayer {
    private Context context;
    private Catalog catalog;

    public interface onVideoCallback{
        void onSuccess(Video video);
        void onError(String error);
    }

    public BrightCovePlayer(Context context, EventEmitter eventEmitter){
        this.context = context;
        catalog = new Catalog(eventEmitter, context.getString(R.string.bright_cove_account_id), context.getString(R.string.policy));
    }

    public void playVideo(String videoId, onVideoCallback callback){


        // Only the call that starts the lookup runs on the disk I/O executor; results arrive
        // through the listener below.
        AppExecutors.getInstance().diskIO().execute(() ->

                catalog.findVideoByID(videoId, new VideoListener() {
                    @Override
                    public void onVideo(Video video) {
                        // Both outcomes are posted to the main thread, so the callback can touch
                        // views directly.
                        AppExecutors.getInstance().mainThread().execute(() ->
                        {
                            callback.onSuccess(video);
                        });
                    }

                    @Override
                    public void onError(String error) {
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            Log.v("Brightcove Catlog error",error);
                            callback.onError(error);
                        });
                    }
                }));

    }

}
