/*
 * Helpers for the push SDK: dotted version comparison, app version lookup, picking message content
 * by locale, and opening the store or a web page. Activity launches go through startActivityInner,
 * which adds a new-task flag for non-Activity contexts and retries once with an explicitly
 * resolved component.
 */
package com.talretec.messagepushsdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import com.talretec.messagepushsdk.model.PushMessage
import java.util.Locale
import kotlin.math.pow

object Utils {
    private const val TAG = "Utils"
    private const val VERSION_COUNT = 3
    private const val DEFAULT_LANGUAGE_CODE = ""

    /**
     * Convert form X.X.X to XXXXXX
     */
    private fun convertVersionCode(version: String): Int {
        val strArr = version.split('.')
        if (strArr.size < VERSION_COUNT) {
            return 0
        }

        var versionCode = 0
        for (index in 0 until VERSION_COUNT) {
            // A non-numeric segment throws NumberFormatException, which compareVersion catches.
            versionCode += (strArr[index].toInt() * 100.0.pow(VERSION_COUNT - 1 - index)).toInt()
        }
        return versionCode
    }

    /**
     * False when no activity could be started for the intent.
     */
    private fun startActivityInner(context: Context, intent: Intent): Boolean {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            Log.d(TAG, "ActivityNotFoundException when startActivityInner", e)

            // The retry uses the component the package manager resolves for this intent. A null
            // result means nothing can handle the intent, and the method returns false.
            val resolveActivity : ComponentName? = intent.resolveActivity(context.packageManager)

            Log.d(TAG, "resolveActivity and retry: $resolveActivity")

            if (resolveActivity != null) {
                //try again
                intent.component = resolveActivity

                try {
                    context.startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    Log.e(TAG, "Fail after try component: $resolveActivity")
                }
            }
        }
        return false
    }

    /**
     * Compare two version code
     * Return 0 if cant compare
     */
    fun compareVersion(version1: String, version2: String): Int {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 0
        }

        return try {
            // The result is positive when version1 is newer: "2.10.0" (21000) against "2.9.5"
            // (20905) gives 95. A version with fewer than three segments converts to 0 and
            // compares below any valid version instead of returning 0.
            convertVersionCode(version1) - convertVersionCode(version2)
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Return empty if not found
     */
    fun getAppVersionName(context: Context): String {
        var appVersion = ""
        try {
            appVersion =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "";
        } catch (e: Exception) {
            Log.e(TAG, "VersionInfo Exception: $e");
            return ""
        }

        if (TextUtils.isEmpty(appVersion)) {
            return ""
        }

        return appVersion
    }

    /**
     * Get message content by locale, matching language and country first, then language only
     * (default language is '')
     * Return null if not found
     */
    fun getContentByLocale(
        locale: Locale,
        contents: List<PushMessage.Content>?,
    ): PushMessage.Content? {
        if (contents.isNullOrEmpty()) {
            return null
        }

        var defaultContent: PushMessage.Content? = null
        val language = locale.language
        val country = locale.language.let { locale.country }

        contents.forEach {
            // The last entry whose code equals DEFAULT_LANGUAGE_CODE becomes the fallback.
            if (DEFAULT_LANGUAGE_CODE == it.languageCode) {
                defaultContent = it
            }

            // Codes are split on '_' or '-' and compared case-insensitively. For locale zh_TW with
            // entries zh and zh-TW, this pass returns zh-TW. For zh_CN it finds nothing, and the
            // next pass returns zh.
            val opLanguageArr = it.languageCode!!.split('_', '-')
            if (opLanguageArr[0].lowercase() == language.lowercase()) {
                if (opLanguageArr.size > 1 && opLanguageArr[1].lowercase() == country.lowercase()) {
                    return it
                }
            }
        }

        // The second pass returns the first entry whose language alone matches.
        contents.forEach {
            val opLanguageArr = it.languageCode!!.split('_', '-')
            if (opLanguageArr[0].lowercase() == language.lowercase()) {
                return it
            }
        }

        return defaultContent
    }

    fun showStore(context: Context) {
        val appPackageName = context.packageName
        // Without a market app, the store's web page opens instead.
        if (!startActivityInner(
                context,
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        ) {
            startActivityInner(
                context,
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    fun showWebsite(context: Context, url: String?) {
        // guessUrl fills in a missing scheme so the ACTION_VIEW intent receives a full URL.
        val finalUrl = URLUtil.guessUrl(url)
        Log.d(TAG, "showWebsite origin: $url, final: $finalUrl")

        startActivityInner(
            context,
            Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
        )
    }
}
