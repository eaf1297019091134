/*
 * Plays a media file end to end against a Receiver on loopback, with AvPlayer installed on it to
 * fetch files from the app. connect builds a fresh event bus and routes, starts the receiver and
 * main screen, installs the media rows and permissions, pairs by PIN, and waits for the menu;
 * disconnect tears down the activity and then the receiver. play walks from the menu to the list,
 * taps the first grid item, and builds AVActivity, keeping list and playIntent so a test can hand
 * the player's result back. The tests then read the receiver's message log, AvPlayer.FETCHED,
 * Config's playing flag and the views.
 */
package com.renvivex.swstclient.module.av

import android.Manifest
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.renvivex.easiair.protocol.av.AvMessage
import com.renvivex.receiver.AvPlayer
import com.renvivex.receiver.Receiver
import com.renvivex.swstclient.Config
import com.renvivex.swstclient.ConnectTest
import com.renvivex.swstclient.ConnectTest.waitFor
import com.renvivex.swstclient.R
import com.renvivex.swstclient.activity.MainActivity
import com.renvivex.swstclient.module.av.AVListActivityTest.Companion.clickMenuItem
import com.renvivex.swstclient.module.av.AVListActivityTest.Companion.grid
import com.renvivex.swstclient.module.av.AVListActivityTest.Companion.menuGrid
import com.renvivex.swstclient.module.av.activity.AVActivity
import com.renvivex.swstclient.module.av.activity.AVListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Playing a file on the receiver stand-in (stubs/receiver) on loopback, as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class AVPlayTest {
    private lateinit var receiver: Receiver
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var list: AVListActivity
    private lateinit var indicator: View
    private lateinit var playIntent: android.content.Intent

    @Before
    fun connect() {
        // Each test gets a new event bus before any activity is built, so nothing subscribed in an
        // earlier test sees this one's events.
        ConnectTest.newEventBus()
        ConnectTest.routesFromThisApp()
        // With AvPlayer installed, a PLAY command makes the receiver fetch the file from the app;
        // FETCHED records each fetch as path and byte count.
        receiver = Receiver("Room 1", 1).start().also { AvPlayer.install(it) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        MediaRows.install()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        ConnectTest.connectByPin(main, receiver.pin())
        // waitFor polls until the link is up and the menu has drawn items, because the indicator
        // is looked up inside those items.
        waitFor { Config.getInstance().isConnected && menuGrid(main).childCount > 0 }
        // The first view with this id in the menu grid is the one the tests watch for playback
        // state.
        indicator = menuGrid(main).findViewById(R.id.item_function_indicator)!!
    }

    @After
    fun disconnect() {
        // The activity goes first and the receiver last, so the app doesn't lose its link while it
        // is still running.
        controller.pause().stop().destroy()
        receiver.stop()
    }

    private fun play(): AVActivity {
        // Reuses the click helper from AVListActivityTest, so the list opens with the extras the
        // menu really sends.
        list = Robolectric.buildActivity(AVListActivity::class.java, clickMenuItem(main, "av_list_entrance").intent)
            .setup().get()
        grid(list).performItemClick(null, 0, 0)
        // The intent is kept because receiveResult needs the same intent to route the player's
        // result back to the list.
        playIntent = shadowOf(list).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(AVActivity::class.java, playIntent).setup().get()
    }

    @Test
    fun aPickedVideoPlaysOnTheReceiverWhichFetchesItFromTheAppAndTheIndicatorAndTipFollow() {
        // A 20,000-byte file makes the fetch record read "/clip.mp4: 20000 bytes".
        MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", 61_000, 20_000)
        val player = play()
        waitFor { indicator.visibility == View.VISIBLE }
        assertTrue(Config.getInstance().isPlaying)
        // single() also checks that exactly one AvMessage reached the receiver.
        val command = receiver.log().filterIsInstance<AvMessage>().single()
        assertEquals(AvMessage.PLAY, command.commandId)
        assertEquals("clip.mp4", command.name)
        assertTrue(AvPlayer.FETCHED.contains("/clip.mp4: 20000 bytes"))
        assertEquals(player.getString(com.renvivex.swstclient.module.av.R.string.av_state_playing),
            player.findViewById<TextView>(com.renvivex.swstclient.module.av.R.id.av_state)!!.text.toString())

        player.onBackPressed()
        // After back, the list gets the player's result and shows its tip, because the play
        // continues on the receiver.
        shadowOf(list).receiveResult(playIntent, shadowOf(player).resultCode, null)
        val tip = list.findViewById<View>(R.id.av_tips_layout)!!
        assertEquals(View.VISIBLE, tip.visibility)
        // The receiver reports that playing has ended; the app then clears its playing flag, hides
        // the indicator and tip, and drops avLogic.
        receiver.send(AvMessage.COMMAND_TYPE.toInt(), AvMessage.EXITED.toInt(), AvMessage(AvMessage.EXITED))
        waitFor { indicator.visibility == View.GONE && tip.visibility == View.GONE }
        assertFalse(Config.getInstance().isPlaying)
        assertNull(AVActivity.avLogic)
    }

    @Test
    fun aFileTheReceiverCannotFetchEndsThePlayWithItsError() {
        // The row stays but its file is deleted, so the receiver's fetch of the path fails even
        // though the app still offers the file.
        MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "gone.mp4", 1_000, 10).delete()
        val player = play()
        // On that failure, the player finishes itself and shows media_play_error; the PLAY command
        // was still sent, but the indicator never shows.
        waitFor { player.isFinishing }
        assertEquals(player.getString(R.string.media_play_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, indicator.visibility)
        assertTrue(receiver.log().filterIsInstance<AvMessage>().any { it.commandId == AvMessage.PLAY })
    }
}
