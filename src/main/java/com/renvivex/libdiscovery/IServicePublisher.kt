/*
 * Lifecycle each publisher type follows: configInfo, then publish, then release; configInfo is
 * declared to throw UnknownHostException.
 */
package com.renvivex.libdiscovery

import android.content.Context
import java.net.UnknownHostException

interface IServicePublisher {
    fun setPublisherListener(publisherListener: IServicePublisherListener)
    @Throws(UnknownHostException::class)
    fun configInfo(infoBean: PublisherInfoBean, context: Context? = null)
    fun publish(ipAddr: String = "")
    fun isServiceRegistered(): Boolean
    fun release()
}
