// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.source.BaseMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public abstract class BaseMediaSource implements MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * ExoPlayer media sources expose no URI getter.
     */
    @Override
    public Uri getUri() {
        return uri;
    }
}
