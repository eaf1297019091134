/*
 * Drives the main screen and the settings screen under Robolectric. It checks that the update
 * hint, the agreement switch and the analytics switch match what was stored, and that changes
 * carry over to later settings instances. Main activities go through startMain, which records
 * their controllers so tearDown can destroy them. Settings activities are built directly from an
 * intent: either the one the main screen fired or a blank one. Every bus post or click is followed
 * by idling the main looper, so queued work has run before the assertions read views or
 * preferences.
 */
package com.renvivex.swstclient.module.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.renvivex.swstclient.R
import com.renvivex.swstclient.activity.MainActivity
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.base.component.action.UpdateAction
import com.renvivex.swstclient.module.settings.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Runs every task waiting on the main looper; work posted there stays pending until the test
     * idles it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Controllers of the main screens this test started; tearDown destroys each one.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards lets work
     * posted during start-up finish, such as the dialog the tests then read.
     */
    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it; idle() }.get()

    /** The main screens go, so their bus observers don't outlive the test. */
    @After
    fun tearDown() = started.forEach { it.destroy() }

    /**
     * Settings activities are not tracked for destruction. The default empty Intent stands for a
     * fresh launch with no extras.
     */
    private fun openSettings(intent: Intent = Intent()): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()

    /**
     * requireViewById throws when the id is absent, so a missing switch fails the test instead of
     * yielding null.
     */
    private fun SettingsActivity.switch(id: Int) = requireViewById<Switch>(id)

    @Test
    fun settingsButtonOpensSettingsWhoseSwitchIsKeptAcrossARestart() {
        val main = startMain()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Posted while the main screen observes the bus, so the intent it later fires for settings
        // asks for the update hint.
        RxEventBus.getInstance().postSubjectEvent(UpdateAction<Any>("UpdateLogic.action_show_update_hint"))
        idle()
        main.requireViewById<View>(R.id.ic_settings).performClick()
        // nextStartedActivity is the intent the settings click produced. Building settings from it
        // keeps whatever the main screen put in it.
        val settings = openSettings(shadowOf(main).nextStartedActivity)
        assertEquals(View.VISIBLE, settings.requireViewById<View>(R.id.settings_update_hint).visibility)
        assertTrue(settings.switch(R.id.settings_agreement_switch).isChecked)
        assertTrue(settings.switch(R.id.settings_analytics_switch).isChecked)

        // One click has to turn off both the stored preference and the Firebase collection flag.
        settings.switch(R.id.settings_analytics_switch).performClick()
        assertFalse(SettingsPrefs.isAnalyticsEnabled())
        assertFalse(FirebaseAnalytics.getInstance(settings).isAnalyticsCollectionEnabled)

        // A blank intent carries no hint request, so the hint is hidden, while the switch state
        // still comes from preferences.
        val restarted = openSettings()
        assertFalse(restarted.switch(R.id.settings_analytics_switch).isChecked)
        assertEquals(View.GONE, restarted.requireViewById<View>(R.id.settings_update_hint).visibility)
        // The privacy record is written and read in the background: a later opening shows the change.
        var records = ""
        // Up to 50 tries of 50 ms each, about 2.5 seconds in all. Each try opens a new activity,
        // because the text is loaded when the screen opens.
        for (i in 0 until 50) {
            val view = openSettings().requireViewById<TextView>(R.id.settings_privacy_record_textView)
            Thread.sleep(50)
            idle()
            records = view.text.toString()
            if (records.endsWith("analytics_disabled")) break
        }
        // Passing the text as the message shows the actual record on failure. The agreement entry
        // must end its own line, and the analytics entry must end the text.
        assertTrue(records, records.contains("agreement_accepted\n") && records.endsWith("analytics_disabled"))
    }

    @Test
    fun withdrawingTheAgreementStopsAnalyticsAndTheNextStartAsksAgain() {
        SettingsPrefs.setAgreementAccepted(true)
        val settings = openSettings()
        val analytics = settings.switch(R.id.settings_analytics_switch)
        settings.switch(R.id.settings_agreement_switch).performClick()
        assertFalse(SettingsPrefs.isAgreementAccepted())
        assertFalse(analytics.isChecked || analytics.isEnabled)
        // Forgets earlier dialogs, so getLatestDialog can only return one the new main screen
        // shows.
        ShadowDialog.reset()
        startMain()
        assertEquals(settings.getString(R.string.agreement_title), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)

        // Accepted again, analytics come back as the user last left them.
        settings.switch(R.id.settings_agreement_switch).performClick()
        // The same switch views are still used. Accepting again re-enables analytics and restores
        // its earlier checked state.
        assertTrue(analytics.isChecked && analytics.isEnabled)
    }
}
