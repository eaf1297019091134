/*
 * Checks that a push message from remote config, aimed at one flavor, appears only after the
 * server-response event and only once. It also checks that the message's positive button opens a
 * page URL made of a base taken from a system property plus the action payload. Remote config is
 * read from a temporary JSON file named by another system property. Both properties and the flavor
 * are reset at the end, so later tests see defaults.
 */
package com.renvivex.swstclient.util

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.renvivex.swstclient.Config
import com.renvivex.swstclient.activity.MainActivity
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.base.component.action.ActionRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppPushManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Matches dialogs by the title given in the config. Any dialog that is not an AlertDialog is
     * filtered out.
     */
    private fun shownMessages() = ShadowDialog.getShownDialogs().filter { shadowOf(it as? AlertDialog ?: return@filter false).title == "Hello" }

    private fun serverAnswers() {
        // Posts the event a successful server connection posts, then idles so the fetch and any
        // dialog it opens are processed.
        RxEventBus.getInstance().postSubjectEvent(ActionRequest<Any>("ConnectServerLogic.action_server_response_success"))
        idle()
    }

    @Test
    fun messageForTheReceiversFlavorShowsOnceAfterTheServerAnswersAndOpensItsPage() {
        val file = folder.newFile("remote_config.json")
        file.writeText(
            """{"push_message_client_debug": {"count": 1, "messages": [{"repeatCount": 1, "platforms": ["android"],
            "flavors": ["pro"], "contents": [{"languageCode": "", "title": "Hello", "message": "New in this version"}],
            "action": {"actionType": 1, "actionPayload": "welcome"}}]}}"""
        )
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.path)
        System.setProperty("swstclient.push.url", "https://push.example/pages/")
        // The debug messages are fetched without the release build's minimum interval.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("push_message_debug", true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idle()
        // Start-up alone shows nothing: the server has not answered and no flavor is set yet.
        assertEquals(0, shownMessages().size)

        // The flavor is set only now, so the message's flavor list matches from this point on.
        Config.getInstance().setFlavor("pro")
        serverAnswers()
        // A second answer tests the repeatCount of 1: the count of shown messages must stay at
        // one.
        serverAnswers()
        assertEquals(1, shownMessages().size)

        (shownMessages()[0] as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The payload from the config is appended to the base URL from the property.
        assertEquals("https://push.example/pages/welcome", shadowOf(activity).nextStartedActivity.dataString)
        controller.destroy()
        System.clearProperty("swstclient.push.url")
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY)
        Config.getInstance().setFlavor(null)
    }
}
