/*
 * One static mark, shared by every caller under the class lock, holds the time of the last allowed
 * tap; starting it at -500 lets the first tap through.
 */
package com.renvivex.swstclient.module.base.util;

import android.os.SystemClock;

/**
 * Drops a tap that follows the last allowed one too closely.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MILLIS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MILLIS;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // After an allowed tap at 1000, a tap at 1300 is dropped without moving the mark, so a tap
        // at 1500 passes.
        if (now - lastClickTime < MIN_INTERVAL_MILLIS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
