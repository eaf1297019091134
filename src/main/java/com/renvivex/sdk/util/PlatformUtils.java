/*
 * Reads the system property on every call and caches nothing.
 */
package com.renvivex.sdk.util;

public final class PlatformUtils {

    /**
     * Java system property that says whether this display's platform has the sound output and
     * line-out features; unset means it has them.
     */
    public static final String SUPPORTED_PROPERTY = "renvivex.sdk.platform.supported";

    private PlatformUtils() {
    }

    public static boolean isSupported() {
        // Only the exact string "false" turns support off; "FALSE", "no" or an unset property all
        // count as supported.
        return !"false".equals(System.getProperty(SUPPORTED_PROPERTY));
    }
}
