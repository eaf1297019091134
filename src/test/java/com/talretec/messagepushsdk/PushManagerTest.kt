/*
 * Tests PushManager with a temporary remote config file, an activity whose app version is set to
 * 2.0.0, and a cleared LocalDataManager store. TestPushManager records the page tags and titles it
 * would show instead of opening real screens, and it exposes executeAction for direct calls.
 * fetchWithApp builds a new manager with platform and flavor interceptors, fetches twice with
 * looper idles in between, and returns the titles shown. The store is cleared only in setUp, so
 * state kept across managers within one test shapes what later calls show.
 */
package com.talretec.messagepushsdk

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talretec.libdatastore.LocalDataManager
import com.talretec.messagepushsdk.interceptor.FlavorInterceptor
import com.talretec.messagepushsdk.interceptor.PlatformInterceptor
import com.talretec.messagepushsdk.model.PushMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PushManagerTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var activity: Activity

    /**
     * The constructor flags are passed as they stand; context is the activity, which the overrides
     * below use.
     */
    private class TestPushManager(context: Context) : PushManager(context, false, true) {
        val pages = mutableListOf<String?>()
        val shown = mutableListOf<String?>()

        /**
         * Records the tag instead of navigating, so the tests can check which action ran.
         */
        override fun showPage(pageTag: String?) {
            pages += pageTag
        }

        /**
         * Records the title picked for the device locale, then returns a plain dialog with that
         * title so showing it works under Robolectric.
         */
        override fun createMessageDialog(content: PushMessage.Content, message: PushMessage): Dialog {
            shown += content.title
            return Dialog(context).apply { setTitle(content.title) }
        }

        /**
         * executeAction is reachable from a subclass, so run exposes it to the tests.
         */
        fun run(action: PushMessage.Action) = executeAction(action)
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Cleared so that anything a previous test stored cannot change which messages show.
        LocalDataManager.initialize(activity.applicationContext)
        LocalDataManager.clearAll()
        // Version 2.0.0 lies below the minVersion 2.0.1 and above the maxVersion 1.9.9 used in the
        // config, so both of those messages must be excluded.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).versionName = "2.0.0"
    }

    private fun fetchWithApp(flavor: String): List<String?> {
        val manager = TestPushManager(activity)
        // Created with an empty flavor and updated only after being added, which shows the flavor
        // in force at fetch time is the one applied.
        val flavorInterceptor = FlavorInterceptor("")
        manager.addInterceptor(PlatformInterceptor("android"))
        manager.addInterceptor(flavorInterceptor)
        flavorInterceptor.updateFlavor(flavor)
        // Two fetches on one manager: the second must not show again a message the first already
        // showed.
        manager.fetchMessage()
        shadowOf(Looper.getMainLooper()).idle()
        manager.fetchMessage()
        shadowOf(Looper.getMainLooper()).idle()
        return manager.shown
    }

    @Test
    fun fetchedMessagesPassTheInterceptorsAndShowOncePerRepeatCount() {
        val file = folder.newFile("remote_config.json")
        file.writeText(
            """{"push_message_client_debug": {"count": 6, "messages": [
            {"repeatCount": 2, "flavors": ["pro"], "platforms": ["android"],
             "contents": [{"languageCode": "", "title": "default"}, {"languageCode": "en", "title": "due"}]},
            {"platforms": ["ios"], "contents": [{"languageCode": "", "title": "ios"}]},
            {"flavors": ["lite"], "contents": [{"languageCode": "", "title": "lite"}]},
            {"minVersion": "2.0.1", "contents": [{"languageCode": "", "title": "newer"}]},
            {"maxVersion": "1.9.9", "contents": [{"languageCode": "", "title": "older"}]},
            {"repeatCount": 0, "contents": [{"languageCode": "", "title": "never"}]}]}}"""
        )
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.path)

        // A second fetch of the same manager doesn't show it again; each new start counts down the repeats.
        assertEquals(listOf("due"), fetchWithApp("pro"))
        // The dialog from the first fetch is actually on screen, not just created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Empty flavor filters out the pro-only message. The other messages fail on platform,
        // flavor, version or a repeat count of 0.
        assertEquals(listOf<String>(), fetchWithApp(""))
        // The filtered start did not use up a repeat: the message shows again, its second of two.
        assertEquals(listOf("due"), fetchWithApp("pro"))
        // Both repeats are now used, so a pro start shows nothing.
        assertEquals(listOf<String>(), fetchWithApp("pro"))
    }

    @Test
    fun anUpdateWithTwoMessagesShowsEachOncePerManager() {
        val file = folder.newFile("remote_config.json")
        file.writeText(
            """{"push_message_client_debug": {"count": 2, "messages": [
            {"repeatCount": 3, "contents": [{"languageCode": "", "title": "first"}]},
            {"repeatCount": 3, "contents": [{"languageCode": "", "title": "second"}]}]}}"""
        )
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.path)

        // One manager shows both messages. The list order is the order in which
        // createMessageDialog was called.
        assertEquals(listOf("second", "first"), fetchWithApp(""))
    }

    @Test
    fun executeActionOpensPageStoreOrWebsite() {
        val manager = TestPushManager(activity)
        // Type 1 hands its payload to showPage.
        manager.run(PushMessage.Action(1, "settings"))
        assertEquals(listOf("settings"), manager.pages)
        manager.run(PushMessage.Action(2, null))
        // Type 2 ignores the payload and opens the store page for this app's own package.
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        manager.run(PushMessage.Action(3, "example.com"))
        // Type 3 adds an http scheme and a trailing slash to a bare host.
        assertEquals("http://example.com/", shadowOf(activity).nextStartedActivity.dataString)
        manager.run(PushMessage.Action(9, "settings"))
        // An unknown type starts nothing and calls showPage no more.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf("settings"), manager.pages)
    }

    @Test
    fun storeActionWithoutAMarketAppOpensTheWebStore() {
        // With checkActivities on, an intent nothing handles cannot be started. Only an https
        // viewer is registered, so the store action must fall back to the web URL.
        shadowOf(activity.application).checkActivities(true)
        val browser = ComponentName("org.example.browser", "org.example.browser.Web")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        TestPushManager(activity).run(PushMessage.Action(2, null))
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}",
            shadowOf(activity).nextStartedActivity.dataString)
    }
}
