/*
 * Initialises the local store first. Then, for each name in ROUTE_TABLES, it calls
 * LogisticsCenter's private register method by reflection, all before ARouter.init runs. This
 * happens off the main thread while the main thread waits. getDeclaredMethod throws if the method
 * is missing, which fails this start-up.
 */
package com.renvivex.swstclient.initializer

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.rousetime.android_startup.AndroidStartup
import com.talretec.libdatastore.LocalDataManager

/**
 * Sets up the route table. ARouter finds its generated tables by scanning the APK's dex files,
 * which a JVM host has none of; its auto-register path (what its build plugin injects into
 * LogisticsCenter) is taken instead, for this app's tables and ARouter's own. Routed providers
 * read the local store when they start, so the store is initialised first. The main screen
 * looks services up at once, so this start-up is waited for.
 */
class ARouterInitializer : AndroidStartup<Boolean>() {
    override fun callCreateOnMainThread() = false

    override fun waitOnMainThread() = true

    override fun create(context: Context): Boolean {
        LocalDataManager.initialize(context.applicationContext)
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        // register is private, so access must be opened before it is invoked; it is static, hence
        // the null receiver.
        register.isAccessible = true
        for (table in ROUTE_TABLES) {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$" + table)
        }
        ARouter.init(context.applicationContext as Application)
        return true
    }

    companion object {
        /**
         * Each name is joined to the ARouter$$ class prefix; root and providers tables are listed
         * for both the arouterapi and app groups.
         */
        private val ROUTE_TABLES = listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Providers\$\$app")
    }
}
