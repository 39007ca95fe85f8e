// Stand-in for ExoPlayer 2's ProgressiveMediaSource: a media file read from start to end, with the User-Agent its data-source factory names.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;

import java.util.Map;

public final class ProgressiveMediaSource implements MediaSource {

    /**
     * Unlike ExoPlayer's class, which loads media through its data source, this one only keeps the
     * Uri and the factory.
     */
    private final Uri uri;
    private final CacheDataSourceFactory dataSourceFactory;

    private ProgressiveMediaSource(Uri uri, CacheDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getRequestHeaders() {
        return dataSourceFactory.getRequestHeaders();
    }

    public static final class Factory {

        private final CacheDataSourceFactory dataSourceFactory;

        public Factory(CacheDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory);
        }
    }
}
