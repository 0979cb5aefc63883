// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.source.ProgressiveMediaSource): a progressive file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public class ProgressiveMediaSource extends BaseMediaSource {

    private ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            // The factory is kept but never loads data, unlike ExoPlayer.
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }
}
