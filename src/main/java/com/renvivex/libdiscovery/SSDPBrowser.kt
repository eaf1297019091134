/*
 * Keeps a live set of the services of one type seen over SSDP, and reports each change once.
 * browser replaces any running SsdpClient, then routes its found and lost events through
 * mServices. Because of that, repeated announcements of one service give a single found, and a bye
 * for a service never seen gives nothing.
 */
package com.renvivex.libdiscovery

import android.content.Context
import com.renvivex.libdiscovery.ssdp.ServiceListener
import com.renvivex.libdiscovery.ssdp.SsdpClient
import java.util.concurrent.ConcurrentHashMap

/**
 * Browses one service type over SSDP from the given local ip: an SsdpClient sends an M-SEARCH and
 * hears alive, answer and bye messages. A service is kept by id and name from found until lost.
 */
class SSDPBrowser(private val context: Context) : IServiceBrowser {

    private var mClient: SsdpClient? = null

    private val mServices = ConcurrentHashMap<String, ServiceInfo>()

    /**
     * Two announcements with the same id and name count as one service, even when they come from
     * different addresses.
     */
    private fun key(serviceInfo: ServiceInfo) = "${serviceInfo.id}/${serviceInfo.serviceName}"

    override fun browser(
        serviceType: String,
        domain: String,
        ip: String?,
        serviceBrowserListener: IServiceBrowserListener?
    ) {
        // Only one client runs at a time. The services of the previous search are dropped without
        // onServiceLost.
        stopBrowser(serviceType)
        mClient = SsdpClient(context, ip ?: "", ssdpTargets()).apply {
            search(serviceType, object : ServiceListener {
                override fun onServiceFound(serviceInfo: ServiceInfo) {
                    if (mServices.putIfAbsent(key(serviceInfo), serviceInfo) == null) {
                        serviceBrowserListener?.onServiceFound(serviceInfo)
                    }
                }

                override fun onServiceLost(serviceInfo: ServiceInfo) {
                    // The stored instance is the one reported, so the listener gets back the
                    // object it was handed at found time.
                    mServices.remove(key(serviceInfo))?.let { serviceBrowserListener?.onServiceLost(it) }
                }
            })
        }
    }

    override fun stopBrowser(serviceType: String) {
        mClient?.stop()
        mClient = null
        mServices.clear()
    }

    /**
     * serviceType is ignored: the set holds whatever the current search has found.
     */
    override fun getCurrentBrowserList(serviceType: String?): Set<ServiceInfo> {
        return mServices.values.toSet()
    }

    override fun getBrowserType(): String? {
        return PublisherType.SSDP.name
    }
}
