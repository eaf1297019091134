/*
 * Decides from the build flavor name alone whether this is a domestic build, matching the store
 * marker in any letter case.
 */
package com.renvivex.swstclient.util;

import com.renvivex.swstclient.AppBuildConfig;

public class FlavorUtil {
    /**
     * Every flavor but the store build for abroad is a domestic one.
     */
    public static boolean isDomesticFlavor() {
        return !AppBuildConfig.FLAVOR.toLowerCase().contains("googleplay");
    }
}
