/*
 * Tracks created activities in a list fed by application lifecycle callbacks: onActivityCreated
 * adds, onActivityDestroyed removes, and the rest do nothing. Nothing is tracked until register
 * has run, and activities created before that are never listed.
 */
package com.renvivex.swstclient

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renvivex.swstclient.activity.MainActivity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the app's living activities, so that quick share can close all but the main screen.
 */
object ActivityLifeUtil : Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write, so clearActivityBut iterates over a snapshot even if callbacks add or remove
     * entries in the meantime.
     */
    private val activities = CopyOnWriteArrayList<Activity>()

    fun register(application: Application) {
        // Unregistering first keeps repeated register calls from delivering each event twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Finishes every activity but the main screen.
     */
    fun clearActivityBut() {
        activities.filter { it !is MainActivity && !it.isFinishing }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
