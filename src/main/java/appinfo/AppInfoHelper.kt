/*
 * Reads the app's own package info and formats six of its fields as text, one per line, each line
 * ending in a newline.
 */
package appinfo

import android.content.Context

/**
 * Describes the running app from its package info, one "key: value" per line.
 */
object AppInfoHelper {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getAppInfo(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return "packageName: ${info.packageName}" +
                "\nversionName: ${info.versionName}" +
                "\nversionCode: ${info.versionCode}" +
                "\ntargetSdkVersion: ${info.applicationInfo?.targetSdkVersion}" +
                "\nfirstInstallTime: ${info.firstInstallTime}" +
                "\nlastUpdateTime: ${info.lastUpdateTime}\n"
    }
}
