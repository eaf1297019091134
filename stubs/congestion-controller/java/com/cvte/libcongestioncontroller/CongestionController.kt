/*
 * Stand-in for the receiver maker's congestion-control library (com.cvte.libcongestioncontroller),
 * which is not published: it grades the link by the round-trip time of the latest heartbeat.
 */
package com.cvte.libcongestioncontroller

import com.cvte.libcongestioncontroller.model.NetworkTimePacket
import com.cvte.libcongestioncontroller.model.TrafficInfo
import com.cvte.libcongestioncontroller.model.TrafficNetworkStatus

class CongestionController {
    private var callback: NetworkChangeCallback? = null
    private var status = TrafficNetworkStatus.Unknown

    fun initialNetworkMonitor(callback: NetworkChangeCallback) {
        this.callback = callback
    }

    /**
     * Tells the callback when the grade changes: under 50 ms excellent, under 150 ms good, under
     * 400 ms poor, else bad.
     */
    fun updateNetworkMonitor(packet: NetworkTimePacket) {
        val next = when {
            packet.rttMs < 50 -> TrafficNetworkStatus.Excellent
            packet.rttMs < 150 -> TrafficNetworkStatus.Good
            packet.rttMs < 400 -> TrafficNetworkStatus.Poor
            else -> TrafficNetworkStatus.Bad
        }
        if (next != status) {
            status = next
            callback?.onNetworkChanged(TrafficInfo(next))
        }
    }
}
