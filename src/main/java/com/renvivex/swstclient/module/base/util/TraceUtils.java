/*
 * begin stores elapsedRealtime in a volatile field, and each call replaces the last mark.
 */
package com.renvivex.swstclient.module.base.util;

import android.os.SystemClock;

/**
 * Marks when a traced job (a mirroring start) began.
 */
public class TraceUtils {
    private static volatile long beginTime;

    public static void begin() {
        beginTime = SystemClock.elapsedRealtime();
    }
}
