/*
 * Routes errors to Logger.error under a tag; the throwable variants log String.valueOf of the
 * throwable as the message, so a null one gives the text "null".
 */
package com.renvivex.sdk.util;

import com.renvivex.log.loglib.Logger;

public final class LogUtils {

    private LogUtils() {
    }

    public static void logThrowable(String tag, Throwable throwable) {
        Logger.error(tag, String.valueOf(throwable), throwable);
    }

    public static void logException(String tag, Exception exception) {
        Logger.error(tag, String.valueOf(exception), exception);
    }

    public static void logError(String tag, String message) {
        Logger.error(tag, message, null);
    }
}
