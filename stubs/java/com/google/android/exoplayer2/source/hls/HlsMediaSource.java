// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.source.hls.HlsMediaSource): an HLS stream.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsMediaSource extends BaseMediaSource {

    /**
     * Stored only; in ExoPlayer it lets preparation skip loading media chunks when the playlist
     * declares the formats.
     */
    private final boolean allowChunklessPreparation;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, boolean allowChunklessPreparation) {
        super(uri, dataSourceFactory);
        this.allowChunklessPreparation = allowChunklessPreparation;
    }

    public static class Factory {
        private final DataSource.Factory dataSourceFactory;
        private boolean allowChunklessPreparation;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory, allowChunklessPreparation);
        }
    }
}
