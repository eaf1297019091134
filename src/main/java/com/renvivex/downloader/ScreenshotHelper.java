/*
 * Eager process-wide singleton keeping one Application reference; each init call replaces any
 * earlier one, and nothing here clears it.
 */
package com.renvivex.downloader;

import android.app.Application;

/**
 * Holds the application that the update SDK hands in when it starts (AppConfig.initialize).
 */
public class ScreenshotHelper {

    private static final ScreenshotHelper INSTANCE = new ScreenshotHelper();
    private Application application;

    public static ScreenshotHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
