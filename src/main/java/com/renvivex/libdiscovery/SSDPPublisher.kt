/*
 * Publishes one service over SSDP through an SsdpServer and mirrors the server's callbacks into
 * isServiceRegistered. configInfo must run first with a non-null context, because publish and
 * release use the server it creates; with a null context no server is made. The published flag
 * follows only what the server reports, not the return of publish or release.
 */
package com.renvivex.libdiscovery

import android.content.Context
import com.renvivex.libdiscovery.ssdp.SsdpServer

/**
 * The hosts that SSDP messages go to: the system property "libdiscovery.ssdp.targets" (comma
 * separated, e.g. "127.0.0.1" for this machine), or the multicast group when it is unset.
 */
internal fun ssdpTargets(): List<String>? =
    System.getProperty("libdiscovery.ssdp.targets")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }

/**
 * Publishes the service with an SsdpServer on the bean's ip. The service type is also the id that
 * an M-SEARCH names, so a browser of that type is answered.
 */
class SSDPPublisher : IServicePublisher {

    /**
     * Volatile because it is written from the server's callbacks and read by isServiceRegistered.
     */
    @Volatile
    private var mIsServicePublished: Boolean = false

    private var mServicePublisherListener: IServicePublisherListener? = null

    private lateinit var mServer: SsdpServer

    private lateinit var mInfoBean: PublisherInfoBean

    /**
     * Sits between the server and the caller's listener: each event is passed on first, and then
     * the flag is updated.
     */
    private val mServerListener = object : IServicePublisherListener {
        override fun onServiceRegister(type: PublisherType) {
            mServicePublisherListener?.onServiceRegister(type)
            mIsServicePublished = true
        }

        override fun onError(type: PublisherType, errorCode: Int) {
            mServicePublisherListener?.onError(type, errorCode)
        }

        override fun onServiceUnRegistered(type: PublisherType) {
            mServicePublisherListener?.onServiceUnRegistered(type)
            mIsServicePublished = false
        }
    }

    override fun setPublisherListener(publisherListener: IServicePublisherListener) {
        mServicePublisherListener = publisherListener
    }

    override fun configInfo(infoBean: PublisherInfoBean, context: Context?) {
        mInfoBean = infoBean
        context?.let {
            mServer = SsdpServer(it, infoBean.ip, ssdpTargets())
            mServer.setPublisherListener(mServerListener)
        }
    }

    /**
     * ipAddr is not used, because the bean's ip was fixed when the server was made. The service is
     * handed to the server before start is called.
     */
    override fun publish(ipAddr: String) {
        mServer.publish(mInfoBean.serviceType, mInfoBean.serviceType, mInfoBean.friendlyName, mInfoBean.port, mInfoBean.attr)
        mServer.start()
    }

    override fun isServiceRegistered(): Boolean {
        return mIsServicePublished
    }

    /**
     * Only stops the server. The flag is cleared if the server then reports unregistered.
     */
    override fun release() {
        mServer.stop()
    }
}
