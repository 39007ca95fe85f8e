package com.calroria.india;

import android.app.Application;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class MyApplication extends Application {

    /**
     * MainActivity clears it on every resume.
     */
    public static boolean Click = false;
    /**
     * One cache for every player of the process; ExoPlayer allows a single SimpleCache per folder.
     */
    public static SimpleCache simpleCache;

    @Override
    public void onCreate() {
        super.onCreate();
        simpleCache = new SimpleCache(new File(getCacheDir(), "media"), new LeastRecentlyUsedCacheEvictor(90 * 1024 * 1024));
    }
}
