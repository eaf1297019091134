/*
 * Follows the connection notification from MainActivity.onConnected through ConnectedService to a
 * tap and a dismissal. onConnected starts the service, which the test then runs by hand, and the
 * notification with id 1 it posts is checked for channel, text and a content intent aimed at
 * PendingReceiver. tap() sends that content intent, idles the main looper and returns whatever
 * activity it started, showing where a tap leads before and after the notification's level
 * changes.
 */
package com.renvivex.swstclient

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.renvivex.swstclient.activity.MainActivity
import com.renvivex.swstclient.module.base.api.INotificationManager
import core.AppInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifyManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** Taps notification 1 and returns the activity it started, if any. */
    private fun tap(): Intent? {
        // Cleared first so the intent returned can only come from this tap.
        shadowOf(app).clearNextStartedActivities()
        notifications.getNotification(1).contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun connectionNotificationIsBuiltUpdatedTappedAndDismissed() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // ARouter keeps its providers for the JVM; this test's application is a new one.
        val manager = AppInstance.getNotificationManager().apply { init(app) }
        activity.onConnected(false)
        // Robolectric does not run a started service by itself, so it is built from the intent
        // onConnected started and given a start command with start id 1.
        val service = shadowOf(app).nextStartedService
        assertEquals(ConnectedService::class.java.name, service.component!!.className)
        Robolectric.buildService(ConnectedService::class.java, service).create().startCommand(0, 1)

        val notification = notifications.getNotification(1)
        assertEquals("SSP_CHANNEL_ID", notification.channelId)
        assertEquals(app.getString(R.string.connected_notification), NotificationCompat.getContentText(notification))
        val tapIntent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PendingReceiver::class.java.name, tapIntent.component!!.className)
        // Its target (2) brings the app's task to the front rather than going home.
        val task = ActivityManager.RunningTaskInfo().apply { id = activity.taskId; topActivity = activity.componentName }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
        assertNull(tap())

        // An update keeps the id and takes the target last shown: 1 goes home.
        manager.showNotification(INotificationManager.LEVEL_ONE)
        manager.updateNotification("Sharing to Room 1")
        assertEquals("Sharing to Room 1", NotificationCompat.getContentText(notifications.getNotification(1)))
        assertTrue(tap()!!.hasCategory(Intent.CATEGORY_HOME))

        // Dismissing id 1 leaves no notification posted; checked before the activity is destroyed.
        manager.dismissNotification(1)
        assertEquals(0, notifications.size())
        controller.destroy()
    }
}
