// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor: the size limit MyApplication gives its SimpleCache (nothing is cached here).
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
