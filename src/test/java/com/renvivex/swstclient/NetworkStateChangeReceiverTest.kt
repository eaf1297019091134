/*
 * Checks that MainActivity registers a NetworkStateChangeReceiver while alive and removes it on
 * destroy, and that the receiver reports only changes of Wi-Fi connectivity. wifi() builds a Wi-Fi
 * NetworkInfo in the given state, broadcasts it as a network state change and idles the main
 * looper so the receiver has run before the next step.
 */
package com.renvivex.swstclient

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import com.renvivex.swstclient.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class NetworkStateChangeReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every registered receiver of this class, whichever component registered it.
     */
    private fun receivers() = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.filterIsInstance<NetworkStateChangeReceiver>()

    private fun wifi(state: NetworkInfo.State) {
        val info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theMainScreenRegistersItAndItReportsOnlyEdges() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Sent before the listener is attached so the receiver's last known state is connected.
        wifi(NetworkInfo.State.CONNECTED)
        val reported = mutableListOf<Boolean>()
        // single() fails if the main screen registered none or more than one.
        receivers().single().setOnNetworkStateChangeListener { reported += it }

        // From connected: CONNECTED again reports nothing, DISCONNECTED reports false, CONNECTING
        // and the second DISCONNECTED report nothing, and CONNECTED reports true, giving [false,
        // true].
        wifi(NetworkInfo.State.CONNECTED)
        wifi(NetworkInfo.State.DISCONNECTED)
        wifi(NetworkInfo.State.CONNECTING)
        wifi(NetworkInfo.State.DISCONNECTED)
        wifi(NetworkInfo.State.CONNECTED)
        assertEquals(listOf(false, true), reported)

        controller.destroy()
        assertTrue(receivers().isEmpty())
    }
}
