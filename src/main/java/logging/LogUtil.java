/*
 * A static wrapper that cannot be instantiated and passes debug lines to Logger unchanged.
 */
package logging;

import com.renvivex.log.loglib.Logger;

/**
 * Debug messages, written through the log library.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
