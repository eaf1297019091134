/*
 * Runs MainActivity's update check against a local MockWebServer whose OtaDispatcher serves
 * whatever version a test publishes. Server and dispatcher live in the companion object, so one
 * server on a free loopback port serves every test; setUp points UpdateLogic at it through a
 * system property and tearDown clears that property. Repositories are unbound before and after
 * each test so no bound state carries across, and every MainActivity started is destroyed.
 */
package com.renvivex.swstclient.logic

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.renvivex.libmyousdk.api.unbindRepositories
import com.renvivex.otaserver.OtaDispatcher
import com.renvivex.swstclient.R
import com.renvivex.swstclient.activity.MainActivity
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.base.component.action.UpdateAction
import com.renvivex.swstclient.view.BadgeView
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class UpdateLogicTest {
    companion object {
        val ota = OtaDispatcher()
        /**
         * Port 0 lets the system pick a free port; setUp reads the actual address back through
         * server.url.
         */
        val server = MockWebServer().apply { setDispatcher(ota); start(InetAddress.getByName("127.0.0.1"), 0) }
    }

    @Before
    fun setUp() {
        unbindRepositories()
        // Set before any MainActivity starts, so the check it triggers goes to this server.
        System.setProperty(UpdateLogic.UPDATE_URL_PROPERTY, server.url("/").toString())
    }

    private val started = mutableListOf<ActivityController<MainActivity>>()

    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()

    @After
    fun tearDown() {
        started.forEach { it.destroy() }
        unbindRepositories()
        System.clearProperty(UpdateLogic.UPDATE_URL_PROPERTY)
    }

    private val packageName = RuntimeEnvironment.getApplication().packageName

    /**
     * Up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each round so posted
     * results reach the UI; on timeout it returns quietly and the assertions that follow fail.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun newerStoreVersionShowsTheBadgeAndADialogThatOpensTheStore() {
        ota.publish("google_play", packageName, "5.9.0", "https://store.example/app", "Faster sharing")
        val activity = startMain()
        val title = activity.getString(R.string.update_title, "5.9.0")
        // Only AlertDialogs are compared; the as? cast skips other dialog types.
        waitFor { ShadowDialog.getShownDialogs().any { shadowOf(it as? AlertDialog ?: return@any false).title == title } }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(title, shadowOf(dialog).title)
        assertTrue(activity.requireViewById<BadgeView>(R.id.ic_settings).isBadgeShown)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button starts a view intent whose data names this app's package.
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun noNewerStoreVersionDismissesTheBadge() {
        // Published with an empty link and empty notes; the check must post only the dismiss
        // action, so the badge stays hidden.
        ota.publish("google_play", packageName, "5.8.0.3965", "", "")
        val posted = mutableListOf<String>()
        // Subscribed before startMain so the first action is caught; both actions are observed, so
        // a show-dialog action would also land in posted and fail the list check.
        val subscription = RxEventBus.observe(UpdateAction::class.java, "UpdateLogic.action_dismiss_update_hint", "UpdateLogic.action_show_update_dialog")
            .subscribe { posted += it.action }
        val activity = startMain()
        waitFor { posted.isNotEmpty() }
        assertEquals(listOf("UpdateLogic.action_dismiss_update_hint"), posted)
        assertFalse(activity.requireViewById<BadgeView>(R.id.ic_settings).isBadgeShown)
        subscription.dispose()
    }
}
