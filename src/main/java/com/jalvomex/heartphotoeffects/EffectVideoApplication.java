/*
 * Builds one Retrofit client for the API at startup and hands it, the application object and its
 * context out through accessors. getInstance and getContext depend on onCreate having run, since
 * instance is null until then.
 */
package com.jalvomex.heartphotoeffects;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvomex.heartphotoeffects.Service.VideoStatusService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Application: holds the one VideoStatusService that the screens use.
 */
public class EffectVideoApplication extends Application {
    private static EffectVideoApplication instance;
    private VideoStatusService videoStatusService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Callbacks run on the main thread, where the screens may touch their views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Gson turns each JSON reply into the service's declared return types, such as
        // ResponseData wrappers.
        videoStatusService = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(VideoStatusService.class);
    }

    public static EffectVideoApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public VideoStatusService getVideoStatusService() {
        return videoStatusService;
    }
}
