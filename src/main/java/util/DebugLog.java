/*
 * A static class that cannot be instantiated and sends each tag and message to the library's debug
 * level.
 */
package util;

import com.renvivex.log.loglib.Logger;

/**
 * Debug messages of the media code, written through the log library.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
