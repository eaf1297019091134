/*
 * Startup step that runs after ARouterInitializer, off the main thread, migrating the "key_share"
 * local data and then setting up FridayUtils and Firebase analytics according to the SettingsPrefs
 * analytics flag.
 */
package com.renvivex.swstclient.initializer

import core.AppInstance
import android.content.Context
import com.talretec.libdatastore.LocalDataManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.renvivex.swstclient.module.base.util.FridayUtils
import com.renvivex.swstclient.module.settings.SettingsPrefs

class DataAnalyzerInitializer : AndroidStartup<Boolean>() {
    override fun callCreateOnMainThread() = false

    override fun waitOnMainThread() = false

    private fun setupFirebase() {
        if (SettingsPrefs.isAnalyticsEnabled()) {
            FirebaseAnalytics.getInstance(AppInstance.getInstance().getAppContext()).setAnalyticsCollectionEnabled(true)
        }
    }

    private fun setupFriday(context: Context) {
        if (SettingsPrefs.isAnalyticsEnabled()) {
            FridayUtils.init(context.applicationContext)
        }
        // Runs whether or not init ran above, so a disabled setting turns uploading off.
        FridayUtils.setUploadEnabled(SettingsPrefs.isAnalyticsEnabled())
    }

    override fun create(context: Context): Boolean {
        LocalDataManager.migrate("key_share")
        setupFriday(context)
        setupFirebase()
        // The result is false whenever FridayUtils is not initialized, as when analytics is
        // disabled and init was skipped.
        return FridayUtils.isInitialized()
    }

    override fun dependencies() = arrayListOf<Class<out Startup<*>>>(ARouterInitializer::class.java)
}
