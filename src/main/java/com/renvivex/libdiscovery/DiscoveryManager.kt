/*
 * Process-wide entry point that owns every publisher and browser. register creates a publisher of
 * the chosen type, configures it with the application context, attaches the optional listener,
 * publishes, and stores it under a "friendlyName-serviceType" key; unregister releases and removes
 * it. Browsing is delegated to one SSDPBrowser per service type, created on first use. initialize
 * must be called before registering or browsing, since both read the lateinit context.
 */
package com.renvivex.libdiscovery

import android.annotation.SuppressLint
import android.content.Context
import com.renvivex.log.loglib.Logger
import java.net.UnknownHostException

@SuppressLint("StaticFieldLeak")
object DiscoveryManager : IServiceBrowser {

    private const val TAG = "DiscoveryManager"

    /**
     * An entry is stored right after publish, before registration is confirmed, so its publisher
     * may still report false.
     */
    private val mServiceMap: HashMap<String, IServicePublisher> = hashMapOf()

    /**
     * Keyed by service type; entries are only added, and stopBrowser leaves the cached browser in
     * place.
     */
    private val mBrowserMap: HashMap<String, IServiceBrowser> = hashMapOf()

    private lateinit var mContext: Context

    private fun createPublisher(type: PublisherType): IServicePublisher {
        return when (type) {
            PublisherType.JMDNS -> {
                JMDNSPublisher()
            }

            PublisherType.ANDROID_SDK -> {
                AndroidNSDPublisher()
            }

            PublisherType.APPLE_BONJOUR -> {
                BonjourPublisher()
            }

            PublisherType.SSDP -> {
                SSDPPublisher()
            }
        }
    }

    /**
     * For example "Printer" and "_ipp._tcp" give the key "Printer-_ipp._tcp".
     */
    private fun getIdentifier(friendlyName: String, serviceType: String) =
        "$friendlyName-$serviceType"

    private fun isServiceRegister(friendlyName: String, serviceType: String): Boolean {
        val serviceKey = getIdentifier(friendlyName, serviceType)
        Logger.debug(TAG, "isServiceRegister $serviceKey")
        // A stored publisher that has not yet confirmed registration counts as unregistered, so
        // register goes ahead in that case.
        return mServiceMap.containsKey(serviceKey) && mServiceMap[serviceKey]?.isServiceRegistered() ?: false
    }

    private fun getBrowser(serviceType: String): IServiceBrowser {
        // stopBrowser also goes through here, so stopping a type never browsed first creates and
        // caches a browser for it.
        return mBrowserMap[serviceType] ?: run {
            SSDPBrowser(mContext).also {
                mBrowserMap[serviceType] = it
            }
        }
    }

    fun initialize(context: Context) {
        // Holding the application context rather than the caller's context is what lets this
        // static object keep it.
        mContext = context.applicationContext
        Logger.init(context, true, 7)
    }

    @Throws(UnknownHostException::class)
    fun register(
        friendlyName: String,
        serviceType: String,
        port: Int,
        attr: HashMap<String, String>,
        ipAddr: String = "",
        servicePublisherListener: IServicePublisherListener? = null,
        type: PublisherType = PublisherType.APPLE_BONJOUR
    ) {
        val serviceKey = getIdentifier(friendlyName, serviceType)

        Logger.debug(TAG, "register service $serviceKey port: $port type: $type attr: $attr")

        if (isServiceRegister(friendlyName, serviceType)) {
            Logger.debug(TAG, "service has registered, just return")
            return
        }

        // Checked after the duplicate test, so an already registered key returns silently even
        // with a bad port.
        if (port <= 0) {
            servicePublisherListener?.onError(type, Constant.PublisherErrorCode.ERROR_PARAMETER_PORT)
            Logger.warn(TAG, "port: $port not illegal, just return")
            return
        }

        val infoBean = PublisherInfoBean(serviceType, friendlyName, ipAddr, port, attr)

        val publisher = createPublisher(type)
        publisher.configInfo(infoBean, mContext)

        // The listener is attached after configInfo but before publish, so callbacks triggered by
        // publishing reach it.
        servicePublisherListener?.also {
            publisher.setPublisherListener(it)
        }

        publisher.publish(infoBean.ip)
        mServiceMap[serviceKey] = publisher
    }

    fun unregister(friendlyName: String, serviceType: String) {
        val serviceKey = getIdentifier(friendlyName, serviceType)
        if (mServiceMap.containsKey(serviceKey)) {
            val publisher = mServiceMap[serviceKey]
            publisher ?: run {
                mServiceMap.remove(serviceKey)
                return
            }
            // A publisher that has not confirmed registration is neither released nor removed by
            // this call.
            if (publisher.isServiceRegistered()) {
                publisher.release()
                mServiceMap.remove(serviceKey)
            }
        }
    }

    /**
     * 收发ssdp消息生效
     */
    override fun browser(
        serviceType: String,
        domain: String,
        ip: String?,
        serviceBrowserListener: IServiceBrowserListener?,
    ) {
        getBrowser(serviceType).browser(serviceType, domain, ip, serviceBrowserListener)
    }

    override fun stopBrowser(serviceType: String) {
        getBrowser(serviceType).stopBrowser(serviceType)
    }

    override fun getCurrentBrowserList(serviceType: String?): Set<ServiceInfo> {
        // A null type always yields an empty set; the single-browser case differs only by logging
        // a warning.
        return if (serviceType == null && mBrowserMap.size == 1) {
            Logger.warn(TAG, "unknown get which browser result")
            setOf()
        } else if (serviceType != null && mBrowserMap.containsKey(serviceType)) {
            mBrowserMap[serviceType]?.getCurrentBrowserList() ?: setOf()
        } else {
            setOf()
        }
    }

    override fun getBrowserType(): String? {
        return ""
    }
}
