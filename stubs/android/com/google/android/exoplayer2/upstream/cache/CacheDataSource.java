// Stand-in for ExoPlayer 2's CacheDataSource: only the flag the app passes to CacheDataSourceFactory.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {

    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private CacheDataSource() {
    }
}
