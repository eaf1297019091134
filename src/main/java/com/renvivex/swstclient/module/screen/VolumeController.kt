/*
 * Mutes and unmutes the music stream on request from in-process local broadcasts carrying an
 * action code and an explanatory string. The receiver is registered on construction and removed in
 * destroy, which must be called to unregister it. muteByMe makes repeated mutes or unmutes no-ops,
 * so destroy restores a mute only if this instance applied it.
 */
package com.renvivex.swstclient.module.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvivex.log.loglib.Logger

/**
 * 音量控制：
 * 1. 接收本地广播 [VOLUME_CONTROL_ACTION]，按动作 mute 或 unmute 音量
 *
 */
class VolumeController(val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * True only between a mute and the next unmute done by this instance; a volume change made
     * elsewhere does not reset it.
     */
    private var muteByMe = false

    private val volumeControlReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            val explain = intent.getStringExtra(KEY_VOLUME_CONTROL_EXPLAIN)
            // An intent without the action extra is treated as unmute.
            val action = intent.getIntExtra(KEY_VOLUME_CONTROL_ACTION, VOLUME_CONTROL_ACTION_UNMUTE)
            Logger.log(TAG, "receive volume action: $action, for explain: $explain")

            // Any other action value is only logged.
            when (action) {
                VOLUME_CONTROL_ACTION_MUTE -> {
                    muteStream()
                }
                VOLUME_CONTROL_ACTION_UNMUTE -> {
                    unMuteStream()
                }
            }
        }
    }

    init {
        val filter = IntentFilter(VOLUME_CONTROL_ACTION)
        LocalBroadcastManager.getInstance(context).registerReceiver(volumeControlReceiver, filter)
    }

    private fun muteStream(stream: Int = AudioManager.STREAM_MUSIC) {
        if (muteByMe) {
            return
        }
        // API 23 and later use ADJUST_MUTE; older versions fall back to setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_MUTE, 0)
        } else {
            audioManager.setStreamMute(stream, true)
        }
        // The flag is set after the audio call, so only a completed mute is remembered.
        muteByMe = true
    }

    private fun unMuteStream(stream: Int = AudioManager.STREAM_MUSIC) {
        if (!muteByMe) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0)
        } else {
            audioManager.setStreamMute(stream, false)
        }
        muteByMe = false
    }

    fun destroy() {
        if (muteByMe) {
            unMuteStream()
        }
        // Unregistering here stops further intents from reaching this instance.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(volumeControlReceiver)
    }

    companion object {
        private const val TAG = "VolumeController"

        const val VOLUME_CONTROL_ACTION_MUTE = 1

        const val VOLUME_CONTROL_ACTION_UNMUTE = 2

        const val VOLUME_CONTROL_ACTION = "com.renvivex.swstclient.module.screen.VOLUME_CONTROL_ACTION"

        const val KEY_VOLUME_CONTROL_ACTION = "action"

        const val KEY_VOLUME_CONTROL_EXPLAIN = "explain"

    }

}
