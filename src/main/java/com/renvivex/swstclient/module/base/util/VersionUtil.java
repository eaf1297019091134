/*
 * Compares dotted version strings and opens the app's store listing. compareVersion turns the
 * first three segments into one number through parseVersionCode. On a tie it compares the last
 * segment as a build number, and it returns a difference whose sign gives the order. openAppStore
 * tries a market URI first and falls back to the web listing. isVersionSupported checks a plain
 * version code against a fixed minimum.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class VersionUtil {

    private static final int SEGMENT_COUNT = 3;

    private VersionUtil() {}

    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0;
        }
        int compareVersionCode = parseVersionCode(version1) - parseVersionCode(version2);
        if (compareVersionCode == 0) {
            try {
                // With exactly three segments, the last one is the third, which is already
                // counted, so 3.4.0 against 3.4.0 stays 0. A non-numeric last segment is skipped
                // and the tie stands.
                int buildNumber1 = Integer.parseInt(version1.substring(version1.lastIndexOf(".") + 1));
                int buildNumber2 = Integer.parseInt(version2.substring(version2.lastIndexOf(".") + 1));
                compareVersionCode = buildNumber1 - buildNumber2;
            } catch (Exception e) {
            }
        }
        return compareVersionCode;
    }

    /**
     * Weights the segments 10000, 100 and 1, and fewer than three segments give 0. The order holds
     * only while the second and third segments stay below 100. Math.pow returns a double, and the
     * compound += narrows the sum back to int.
     */
    private static int parseVersionCode(String versionName) {
        String[] versionSplit = versionName.split("\\.");
        if (versionSplit.length < SEGMENT_COUNT) {
            return 0;
        }
        int versionCode = 0;
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            versionCode += Integer.parseInt(versionSplit[i]) * Math.pow(100, 2 - i);
        }
        return versionCode;
    }

    public static final String PLAY_STORE_URL_FORMAT =
            "https://play.google.com/store/apps/details?id=%s";
    public static final String MARKET_URL_FORMAT = "market://details?id=%s";

    /**
     * If no app handles the market URI, the https listing is tried; if that has no handler either,
     * ActivityNotFoundException reaches the caller.
     */
    public static void openAppStore(Context context) {

        String packageName = context.getApplicationContext().getPackageName();
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(MARKET_URL_FORMAT, packageName))));
        } catch (ActivityNotFoundException e) {
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(String.format(PLAY_STORE_URL_FORMAT, packageName))));
        }
    }

    /**
     * The minimum is inclusive: 63 passes and 62 fails.
     */
    public static boolean isVersionSupported(int otherVersionCode) {
        return otherVersionCode >= 63;
    }
}
