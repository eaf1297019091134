/*
 * Drives the media list screen through Robolectric: rows added with MediaRows feed the list, the
 * menu item "av_list_entrance" opens it, and the video/audio switch and the pattern toggle are
 * checked on the grid of whichever fragment is visible. The first test returns the list's result
 * to MainActivity by hand and checks that the next launch intent carries the type and pattern last
 * chosen. The second test plays a file through AVActivity and shows that a fresh list keeps
 * showing the bound file's tip until AVActivity.avLogic.exit() runs. The companion helpers are
 * shared with AVPlayTest, and each UI step is followed by idle so that posted work has run before
 * asserting.
 */
package com.renvivex.swstclient.module.av

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvivex.swstclient.Config
import com.renvivex.swstclient.R
import com.renvivex.swstclient.activity.MainActivity
import com.renvivex.swstclient.module.av.activity.AVActivity
import com.renvivex.swstclient.module.av.activity.AVListActivity
import com.renvivex.swstclient.module.av.model.MediaInfo
import com.renvivex.swstclient.module.base.component.RxEventBus
import com.renvivex.swstclient.module.base.component.action.ActionRequest
import com.renvivex.swstclient.module.base.util.ClickUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AVListActivityTest {
    @Test
    fun menuOpensTheVideoListThatSwitchesToAudioTogglesItsPatternAndBackReturnsTheChoice() {
        // install must come before add, because add inserts through the content resolver, which
        // needs the provider registered under MediaStore.AUTHORITY.
        MediaRows.install()
        // The duration is in milliseconds, so 61_000 is 61 s, and the file on disk is 10 bytes
        // long.
        MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", 61_000, 10)
        MediaRows.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", 5_000, 10)
        val main = openMenu()

        val open = clickMenuItem(main, "av_list_entrance")
        assertEquals(AVListActivity::class.java.name, open.intent.component!!.className)
        // Robolectric only records the started intent, so the list is built from it by hand to
        // receive the extras the menu put in.
        val list = Robolectric.buildActivity(AVListActivity::class.java, open.intent).setup().get()
        idle()
        val videos = grid(list)
        assertEquals("clip.mp4", (videos.adapter.getItem(0) as MediaInfo).name)
        // The list opens as a 3-column grid, and one tap on the pattern image turns it into a
        // single-column list.
        assertEquals(3, videos.numColumns)
        list.findViewById<View>(R.id.pattern_ImageView)!!.performClick()
        idle()
        assertEquals(1, videos.numColumns)

        list.findViewById<View>(R.id.id_media_type_audio)!!.performClick()
        idle()
        assertEquals("song.mp3", (grid(list).adapter.getItem(0) as MediaInfo).name)
        // For audio, the pattern image is hidden, so there is no grid/list choice to make.
        assertEquals(View.GONE, list.findViewById<View>(R.id.pattern_ImageView)!!.visibility)

        // Back sets RESULT_OK, and the result is handed to main explicitly, since separately built
        // activities don't deliver results to each other.
        list.onBackPressed()
        val result = shadowOf(list)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(main).receiveResult(open.intent, result.resultCode, result.resultIntent)
        val again = clickMenuItem(main, "av_list_entrance").intent
        // The default of true makes this assertion fail if the extra is missing; false records
        // that audio was the last type shown.
        assertFalse(again.getBooleanExtra(AVListActivity.KEY_IS_VIDEO, true))
        // The default of -1 can't equal PATTERN_LIST, so this passes only if the pattern chosen
        // before the switch was carried back.
        assertEquals(AVListActivity.PATTERN_LIST, again.getIntExtra(AVListActivity.KEY_VIDEO_PATTERN, -1))
    }

    @Test
    fun whileAFileIsBoundTheListShowsItAndATapReopensItsPlayer() {
        MediaRows.install()
        MediaRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", 61_000, 10)
        // This list is built with no intent, so it opens on its defaults, and its first row is the
        // video added above.
        val list = Robolectric.buildActivity(AVListActivity::class.java).setup().get()
        val tip = list.findViewById<TextView>(R.id.av_tips_layout)!!
        // The tip stays hidden while no file is bound yet.
        assertEquals(View.GONE, tip.visibility)
        val videos = grid(list)
        videos.performItemClick(null, 0, 0)
        val play = shadowOf(list).nextStartedActivityForResult
        val player = Robolectric.buildActivity(AVActivity::class.java, play.intent).setup()
        player.get().onBackPressed()
        // No result intent is passed; the player's result code alone is enough for the list to
        // show the playing tip.
        shadowOf(list).receiveResult(play.intent, shadowOf(player.get()).resultCode, null)
        assertEquals("Playing video: clip.mp4", tip.text.toString())
        // The player is destroyed here, yet the new list below still shows the tip, so the binding
        // outlives the player activity.
        player.destroy()

        val again = Robolectric.buildActivity(AVListActivity::class.java).setup().get()
        val againTip = again.findViewById<TextView>(R.id.av_tips_layout)!!
        assertEquals(View.VISIBLE, againTip.visibility)
        // Tapping the tip reopens the player with request code TYPE_VIDEO and the same MediaInfo,
        // without returning to the grid.
        againTip.performClick()
        idle()
        val reopen = shadowOf(again).nextStartedActivityForResult
        assertEquals(AVListActivity.TYPE_VIDEO, reopen.requestCode)
        assertEquals("clip.mp4", (reopen.intent.getSerializableExtra(AVActivity.KEY_MEDIA_INFO) as MediaInfo).name)

        // exit() on the shared logic ends the binding; after the looper idles, the tip on the open
        // list hides.
        AVActivity.avLogic!!.exit()
        idle()
        assertEquals(View.GONE, againTip.visibility)
    }

    companion object {
        /**
         * Runs every task queued on the main looper, so that posted UI work has finished before
         * the next assertion.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * The main screen with its menu loaded, as after a connect to a receiver of type 1.
         */
        fun openMenu(): MainActivity {
            // The media read permissions are granted before MainActivity is built, so its media
            // access doesn't stop at a permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The protocol version is set, and a receiver-type request with arg1 = 1 is posted on
            // RxEventBus; menuGrid then waits for the menu built from it.
            Config.getInstance().setProtocolVersion(64)
            RxEventBus.getInstance().postSubjectEvent(
                ActionRequest<Any>("ConnectServerLogic.action_get_receiver_type").apply { arg1 = 1 })
            menuGrid(main)
            return main
        }

        fun menuGrid(main: MainActivity): GridView {
            val grid = main.findViewById<GridView>(R.id.screen_projection_function_gridView)!!
            // Polls up to 100 times, 50 ms apart (about 5 s), because the adapter may fill from
            // work off the main thread. If it never fills, the grid is still returned and the
            // caller fails later.
            for (i in 0 until 100) {
                idle()
                if (grid.adapter != null && grid.adapter.count > 0) break
                Thread.sleep(50)
            }
            return grid
        }

        fun clickMenuItem(main: MainActivity, id: String): org.robolectric.shadows.ShadowActivity.IntentForResult {
            // Resets ClickUtil's static lastClickTime, so a click made earlier in the same test
            // can't affect this one.
            ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClickTime", -1000L)
            val grid = menuGrid(main)
            // first throws if no item has the id, so a missing menu entry fails here with
            // NoSuchElementException.
            val position = (0 until grid.adapter.count).first {
                (grid.adapter.getItem(it) as com.renvivex.swstclient.model.FunctionInfo?)?.id == id
            }
            grid.performItemClick(null, position, position.toLong())
            idle()
            return shadowOf(main).nextStartedActivityForResult
        }

        /**
         * Picks the first fragment that is visible and has a view, so after a media-type switch,
         * and once idle has run, it returns the audio fragment's grid rather than the video one.
         */
        fun grid(activity: FragmentActivity): GridView =
            activity.supportFragmentManager.fragments.first { it.isVisible && it.view != null }
                .requireView().findViewById<GridView>(R.id.media_grid)!!
    }
}
