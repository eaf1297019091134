/*
 * Sets the pin-code library's environment from the app config during startup, on a background
 * thread the main thread does not wait for, and only after ARouterInitializer has finished.
 */
package com.renvivex.swstclient.initializer

import core.AppInstance
import android.content.Context
import com.talretec.libpincode.PinCodeManager
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup

class CommonInitializer : AndroidStartup<Boolean>() {
    override fun callCreateOnMainThread() = false

    override fun waitOnMainThread() = false

    override fun create(context: Context): Boolean {
        PinCodeManager.setupEnv(AppInstance.getInstance().config.getEnv())
        return true
    }

    override fun dependencies(): List<Class<out Startup<*>>>? =
        listOf(ARouterInitializer::class.java)
}
