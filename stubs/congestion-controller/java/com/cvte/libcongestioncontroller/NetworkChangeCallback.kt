/*
 * Stand-in for the receiver maker's congestion-control library (com.cvte.libcongestioncontroller),
 * which is not published.
 */
package com.cvte.libcongestioncontroller

import com.cvte.libcongestioncontroller.model.TrafficInfo

interface NetworkChangeCallback {
    fun onNetworkChanged(trafficInfo: TrafficInfo)
}
