// Stand-in for ExoPlayer 2's CacheDataSourceFactory: joins the cache to the HTTP source; nothing is cached here, media streams from the upstream URL.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Map;

public final class CacheDataSourceFactory {

    private final DefaultHttpDataSourceFactory upstreamFactory;

    public CacheDataSourceFactory(SimpleCache cache, DefaultHttpDataSourceFactory upstreamFactory, int flags) {
        this.upstreamFactory = upstreamFactory;
    }

    public Map<String, String> getRequestHeaders() {
        return upstreamFactory.getRequestHeaders();
    }
}
