/*
 * Fetches push messages from Firebase Remote Config. The constructor flags pick one of four config
 * keys, and in debug they set the minimum fetch interval to zero so every fetch reaches the
 * server. Timeout, interval and bundled defaults are applied at construction. Each fetch call then
 * activates fetched values, reads the chosen key as a string, parses it with MessageParser and
 * passes the list plus an update flag to the FetchCallback.
 */
package com.talretec.messagepushsdk

import android.util.Log
import com.talretec.messagepushsdk.R
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class FirebasePushService(private val isServer: Boolean, private val isDebug: Boolean) :
    PushService {

    companion object {
        private const val FETCH_KEY_SERVER = "push_message_server"
        private const val FETCH_KEY_SERVER_DEBUG = "push_message_server_debug"
        private const val FETCH_KEY_CLIENT = "push_message_client"
        private const val FETCH_KEY_CLIENT_DEBUG = "push_message_client_debug"

        private const val FETCH_TIMEOUT = 30L
        /**
         * Library default minimum interval; a fetch repeated inside this window is served from the
         * cache rather than the server.
         */
        private val FETCH_INTERVAL = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
        private const val FETCH_INTERVAL_DEBUG = 0L
        private const val TAG = "FirebasePushService"
    }

    private val remoteConfig = Firebase.remoteConfig
    private val messageParser = MessageParser()
    private val key = getKey(isServer, isDebug)

    init {
        val configSettings = remoteConfigSettings {
            fetchTimeoutInSeconds = FETCH_TIMEOUT
            minimumFetchIntervalInSeconds = if (isDebug) FETCH_INTERVAL_DEBUG else FETCH_INTERVAL
        }

        remoteConfig.apply {
            setConfigSettingsAsync(configSettings)
            // The bundled XML defaults are what getString returns for the key until a fetched
            // value has been activated.
            setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    override fun fetch(callback: FetchCallback) {
        Log.d(TAG, "fetch isServer: $isServer isDebug: $isDebug key: $key")

        remoteConfig.fetchAndActivate().addOnCompleteListener {
            // fetchAndActivate yields true only when newly fetched values were activated. A failed
            // task counts as no update, but the currently active or default value is still parsed
            // and delivered.
            val isUpdate = if (it.isSuccessful) it.result else false
            val remoteConfigValue = remoteConfig.getString(key)
            val pushMessages = messageParser.parseMessage(remoteConfigValue)

            callback.onMessageFetch(pushMessages, isUpdate)

            Log.d(
                TAG, "Fetch task isSuccessful: ${it.isSuccessful} \n" +
                        " value: $remoteConfigValue"
            )
        }
    }


    private fun getKey(isServer: Boolean, isDebug: Boolean): String {
        return if (isServer) {
            if (isDebug) FETCH_KEY_SERVER_DEBUG else FETCH_KEY_SERVER
        } else {
            if (isDebug) FETCH_KEY_CLIENT_DEBUG else FETCH_KEY_CLIENT
        }
    }
}
