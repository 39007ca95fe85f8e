/*
 * Lazily builds the Retrofit proxy for ApiInterfaceSwag against BuildConfig.My_api. Later calls
 * return that one proxy, so every caller shares it.
 */
package com.calroria.india.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.calroria.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClientSwag {

    /**
     * Null until the first getInterface call; it holds the generated proxy rather than the
     * Retrofit object.
     */
    private static ApiInterfaceSwag apiInterface;

    public static ApiInterfaceSwag getInterface() {
        if (apiInterface == null) {
            // Callbacks run on the main thread, as Retrofit runs them on a device.
            apiInterface = new Retrofit.Builder()
                    .baseUrl(BuildConfig.My_api)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterfaceSwag.class);
        }
        return apiInterface;
    }
}
