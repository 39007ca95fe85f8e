// Stand-in for ExoPlayer 2's SimpleCache: creates the cache folder; the player here streams without filling it, so the evictor has nothing to evict.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        cacheDir.mkdirs();
    }
}
