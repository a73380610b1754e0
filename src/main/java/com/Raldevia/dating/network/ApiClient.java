package com.Raldevia.dating.network;

import android.os.Handler;
import android.os.Looper;

import com.Raldevia.dating.config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on config.SERVER_URL, or on the JVM system property "dating.server.url" when it is set.
 * Callbacks run on the main thread, as Retrofit does by itself on a device.
 */
public class ApiClient {

    private static Retrofit retrofit = null;
    private static String baseUrl = null;

    /**
     * synchronized so two threads can't each build a client and overwrite the other's.
     */
    public static synchronized Retrofit getClient() {
        String url = System.getProperty("dating.server.url", config.SERVER_URL);
        // Rebuilt whenever the URL differs from the one last built, so changing the system
        // property redirects later calls without a restart.
        if (retrofit == null || !url.equals(baseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Retrofit rejects a base URL that doesn't end in "/", throwing
            // IllegalArgumentException here.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
