/*
 * Starts the application. It records the application context in a static field for code that has
 * no context of its own, then runs the startup initializers and waits for them. On low memory it
 * clears the bitmap cache and runs the shared memory cleaner.
 */
package com.renvivex.swstclient;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;
import com.renvivex.swstclient.initializer.ARouterInitializer;
import com.renvivex.swstclient.initializer.CommonInitializer;
import com.renvivex.swstclient.initializer.DataAnalyzerInitializer;
import com.renvivex.swstclient.initializer.LogInitializer;
import com.renvivex.swstclient.module.base.util.BitmapUtil;
import com.renvivex.swstclient.util.ApplicationHelper;

import memory.LowMemoryAppCleaner;

public class ShareApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;


    /**
     * Null until onCreate runs, and Config's field initializers depend on this value.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static ShareApplication getInstance() {
        // The cast holds because the stored context is this Application itself.
        return (ShareApplication) appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifeUtil.INSTANCE.register(this);
        ApplicationHelper.init(this);
        // Set before the startup manager runs, so any initializer that calls getAppContext sees
        // it.
        appContext = this;

        // await keeps onCreate from returning until the manager's awaited startups have finished.
        new StartupManager.Builder()
                .setConfig(new StartupConfig.Builder().setLoggerLevel(LoggerLevel.DEBUG).build())
                .addStartup(new ARouterInitializer())
                .addStartup(new LogInitializer())
                .addStartup(new DataAnalyzerInitializer())
                .addStartup(new CommonInitializer())
                .build(this)
                .start()
                .await();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapUtil.clearGlideMemory();
        LowMemoryAppCleaner.clean();
    }
}
