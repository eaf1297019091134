/*
 * Initializes Logger with the application context on a background thread the main thread does not
 * wait for, returning whether initialization took effect.
 */
package com.renvivex.swstclient.initializer

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.renvivex.log.loglib.Logger

class LogInitializer : AndroidStartup<Boolean>() {
    override fun create(context: Context): Boolean {
        Logger.init(context.applicationContext, false, 7)
        return Logger.isInitialized()
    }

    override fun callCreateOnMainThread() = false

    override fun waitOnMainThread() = false
}
