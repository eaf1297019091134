/*
 * Stand-in for the receiver maker's congestion-control library (com.cvte.libcongestioncontroller),
 * which is not published.
 */
package com.cvte.libcongestioncontroller.model

data class NetworkTimePacket(val sentMs: Long, val receivedMs: Long, val rttMs: Long)

data class TrafficInfo(val trafficStatus: TrafficNetworkStatus)

enum class TrafficNetworkStatus {
    Unknown, Excellent, Good, Poor, Bad
}
