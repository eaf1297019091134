/*
 * Reports whether the app runs on a device whose build display string starts with one of two
 * prefixes and whose current screen layout is large or extra large; both must hold.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.res.Configuration;
import android.os.Build;

import core.AppInstance;

public class RenvivexDeviceUtil {
    /**
     * Build.DISPLAY is a static final field, so reading it once at class load loses nothing.
     */
    private static final String DISPLAY_VERSION = Build.DISPLAY;
    private static final String PREFIX_HRA = "renvivex_HRA";
    private static final String PREFIX_OS = "renvivexOS";


    private RenvivexDeviceUtil() {

    }

    public static boolean isRenvivexDevice() {
        return hasRenvivexPrefix() && isLargeScreen();
    }

    /**
     * Reads the current configuration on each call. Size buckets are ordered, so LARGE and XLARGE
     * pass while SMALL, NORMAL and UNDEFINED fail.
     */
    public static boolean isLargeScreen() {
        int screenSize = AppInstance.getInstance().getContext().getResources().getConfiguration().
                screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean hasRenvivexPrefix() {
        return DISPLAY_VERSION.startsWith(PREFIX_HRA) || DISPLAY_VERSION.startsWith(PREFIX_OS);
    }
}
