/*
 * Reads the app's version name on every call and hides the message by the sign of
 * Utils.compareVersion against each bound, the lower bound first.
 */
package com.talretec.messagepushsdk.interceptor

import android.content.Context
import com.talretec.messagepushsdk.Utils
import com.talretec.messagepushsdk.model.PushMessage

/**
 * Keeps back a message whose minVersion is above the app's version or whose maxVersion is below it.
 */
class VersionInterceptor(private val context: Context) : Interceptor {
    override fun intercept(message: PushMessage): Boolean {
        val appVersion = Utils.getAppVersionName(context)
        return Utils.compareVersion(appVersion, message.minVersion.orEmpty()) < 0 ||
                Utils.compareVersion(appVersion, message.maxVersion.orEmpty()) > 0
    }
}
