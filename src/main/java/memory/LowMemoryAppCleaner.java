/*
 * A single static entry point that clears the bitmap cache BitmapUtil keeps.
 */
package memory;

import com.renvivex.swstclient.module.base.util.BitmapUtil;

/**
 * Drops the app's own memory caches when the system runs low on memory.
 */
public class LowMemoryAppCleaner {
    public static void clean() {
        BitmapUtil.clearBitmapCache();
    }
}
