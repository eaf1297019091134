/*
 * Passes the Application to the AppInstance locator; services looked up there need it to be
 * initialised.
 */
package com.renvivex.swstclient.util;

import android.app.Application;

import core.AppInstance;

public class ApplicationHelper {
    /**
     * Hands the application to the service locator, before anything looks a service up.
     */
    public static void init(Application application) {
        AppInstance.getInstance().init(application);
    }
}
