/*
 * Builds one Retrofit instance on the first call and returns that same instance on every later
 * call. Its base URL is BuildConfig.My_api, and Gson maps the JSON bodies to objects.
 */
package com.calroria.Utils;

import android.os.Handler;
import android.os.Looper;

import com.calroria.BuildConfig;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Null until the first getClient call, then kept for the life of the process.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() throws UnsupportedEncodingException {
        if (retrofit == null) {
            // Callbacks run on the main thread, as Retrofit runs them on a device.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.My_api)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
