/*
 * Announces one service over multicast DNS with JmDNS and reports the outcome to a listener. Calls
 * must come in the order configInfo, then publish, then release. configInfo resolves the address
 * and builds the JmDNS ServiceInfo that the other two use. publish opens a JmDNS instance on that
 * address and registers the service, and release unregisters it and closes the instance. Every
 * callback carries the PublisherType given to the constructor, so a subclass can be told apart
 * from the plain JmDNS publisher.
 */
package com.renvivex.libdiscovery

import android.content.Context
import com.renvivex.log.loglib.Logger
import java.io.IOException
import java.net.InetAddress
import javax.jmdns.JmDNS

/**
 * Publishes the service over multicast DNS-SD with JmDNS, on the interface of the bean's ip.
 * Registration is done when publish returns; listeners hear the type given here.
 */
open class JMDNSPublisher(private val type: PublisherType = PublisherType.JMDNS) : IServicePublisher {

    companion object {
        const val TAG = "JMDNSPublisher"
    }

    /**
     * Volatile so that a read from any thread sees the latest publish or release. It turns true
     * only after registerService succeeded.
     */
    @Volatile
    private var mIsServicePublished: Boolean = false

    private var mServicePublisherListener: IServicePublisherListener? = null

    private var mJmDNS: JmDNS? = null

    private lateinit var mAddress: InetAddress

    private lateinit var mServiceInfo: javax.jmdns.ServiceInfo

    override fun setPublisherListener(publisherListener: IServicePublisherListener) {
        mServicePublisherListener = publisherListener
    }

    override fun configInfo(infoBean: PublisherInfoBean, context: Context?) {
        // getByName throws UnknownHostException for a name it cannot resolve. configInfo does not
        // catch it, so the caller sees the exception and both fields stay unset.
        mAddress = InetAddress.getByName(infoBean.ip)
        // JmDNS names a type with its domain: "_airplay._tcp" is announced as "_airplay._tcp.local."
        mServiceInfo = javax.jmdns.ServiceInfo.create(
            "${infoBean.serviceType}.local.", infoBean.friendlyName, infoBean.port, 0, 0, infoBean.attr
        )
    }

    /**
     * ipAddr is not used, because the address was fixed by configInfo. A failure at either step
     * goes to onError and leaves the published flag as it was.
     */
    override fun publish(ipAddr: String) {
        val jmDNS = try {
            JmDNS.create(mAddress)
        } catch (e: IOException) {
            Logger.warn(TAG, "create JmDNS on $mAddress failed: $e")
            mServicePublisherListener?.onError(type, Constant.PublisherErrorCode.ERROR_CREATE_INSTANCE)
            return
        }
        // The instance is stored before registering so that release can still close it when
        // registerService fails.
        mJmDNS = jmDNS
        try {
            jmDNS.registerService(mServiceInfo)
        } catch (e: IOException) {
            Logger.warn(TAG, "registerService failed: $e")
            mServicePublisherListener?.onError(type, Constant.PublisherErrorCode.ERROR_REGISTER)
            return
        }
        Logger.info(TAG, "onServiceRegistered: $mServiceInfo")
        mServicePublisherListener?.onServiceRegister(type)
        // The flag is set after the listener is told, so isServiceRegistered called from inside
        // onServiceRegister still returns false.
        mIsServicePublished = true
    }

    override fun isServiceRegistered(): Boolean {
        return mIsServicePublished
    }

    /**
     * Needs configInfo to have run, since mServiceInfo is read. Unregistered is reported on every
     * call, also when publish failed or never ran.
     */
    override fun release() {
        mJmDNS?.let {
            it.unregisterService(mServiceInfo)
            it.close()
        }
        mJmDNS = null
        Logger.info(TAG, "onServiceUnregistered: $mServiceInfo")
        mServicePublisherListener?.onServiceUnRegistered(type)
        mIsServicePublished = false
    }
}
