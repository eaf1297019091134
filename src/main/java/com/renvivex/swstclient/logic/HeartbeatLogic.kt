/*
 * Listens for heartbeat actions and feeds round-trip timings into a CongestionController that is
 * created on the first network-monitor registration. Heartbeats that arrive before any
 * registration are dropped, because the controller is still null.
 */
package com.renvivex.swstclient.logic

import android.os.SystemClock
import com.cvte.libcongestioncontroller.CongestionController
import com.cvte.libcongestioncontroller.NetworkChangeCallback
import com.cvte.libcongestioncontroller.model.NetworkTimePacket
import com.renvivex.easiair.protocol.heartbeat.HeartBeatMessage
import com.renvivex.swstclient.module.base.component.BaseComponent
import com.renvivex.swstclient.module.base.component.action.HeartbeatAction

class HeartbeatLogic : BaseComponent() {

    private var congestionController: CongestionController? = null

    override fun registerObserver() {
        mCompositeDisposable.add(
            createDefaultObservable(
                HeartbeatAction::class.java, "heartbeat_logic.heartbeat"
            ).subscribe {
                // The action's message must be a HeartBeatMessage; any other type makes this cast
                // throw.
                onReceiveHeartbeat(it.message as HeartBeatMessage)
            })

        mCompositeDisposable.add(
            createDefaultObservable(
                HeartbeatAction::class.java, "heartbeat_logic.register_network_monitor"
            ).subscribe {
                registerNetworkMonitor(it.params as NetworkChangeCallback)
            })
    }

    private fun onReceiveHeartbeat(message: HeartBeatMessage) {
        // Valid only if sentTimeMs was stamped with this device's uptime clock; e.g. sent at 1000
        // with the clock now at 1150 gives an rtt of 150 ms.
        val rtt =
            SystemClock.uptimeMillis() - message.sentTimeMs
        congestionController?.updateNetworkMonitor(
            NetworkTimePacket(
                message.sentTimeMs,
                message.receivedTimeMs,
                rtt
            )
        )
    }

    private fun registerNetworkMonitor(listener: NetworkChangeCallback) {
        // A later registration reuses the existing controller and passes it the new listener.
        if (congestionController == null) {
            congestionController = CongestionController()
        }
        congestionController?.initialNetworkMonitor(listener)
    }

    companion object {
        private const val TAG = "HeartbeatLogic"
    }
}
