/*
 * Holds fixed build constants. App reports the flavor, version name, build date and commit from
 * here, and its version code drives the first-install and upgrade detection.
 */
package com.renvivex.swstclient;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.maxhub.connect.client";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "maxhubedu";
    public static final int VERSION_CODE = 341;
    public static final String VERSION_NAME = "5.8.0.3965";
    public static final String BUILD_DATE = "2024-03-29";
    public static final String GIT_COMMIT = "ff085c3";
}
