/*
 * A static front to android.util.Log with a single switch: debug messages are written only while
 * debugEnabled is on, and every other level always. init sets that switch and records whether a
 * context was given; no other method here depends on init.
 */
package com.renvivex.log.loglib;

import android.content.Context;
import android.util.Log;

/**
 * The app's log library, written over android.util.Log: every call goes to logcat under its tag.
 * Messages logged before init still reach logcat.
 */
public final class Logger {
    private static volatile boolean initialized;
    /**
     * True until init says otherwise, so debug messages appear before init.
     */
    private static volatile boolean debugEnabled = true;

    private Logger() {
    }

    /**
     * @param debug    whether debug() messages are written
     * @param keepDays how many days of logs the caller wants kept; logcat keeps its own, so it is only noted
     */
    public static void init(Context context, boolean debug, int keepDays) {
        debugEnabled = debug;
        // The context is only checked for null; it is not kept.
        initialized = context != null;
        info("Logger", "init debug:" + debug + " keepDays:" + keepDays);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null instead of passing null on to
        // Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Log.e with a throwable also writes its stack trace.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    /** A message that is always written, whatever the debug setting. */
    public static void logMessage(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** An exception already turned into text by the caller. */
    public static void logException(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
