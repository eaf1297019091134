/*
 * Publishes a service on the local network through Android's NsdManager using DNS-SD. configInfo
 * must run first with a non-null context: it fetches the NsdManager and builds an NsdServiceInfo
 * from the bean's name, port, type and attributes. publish and release read those lateinit fields,
 * so with a null context they are never set. The shared registration listener forwards each
 * outcome to the optional publisher listener, tagged ANDROID_SDK, and keeps the published flag.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.renvivex.log.loglib.Logger

/**
 * Description:       注册安卓系统的NSD服务注册
 */
class AndroidNSDPublisher : IServicePublisher {

    companion object {
        const val TAG = "AndroidNSDPublisher"
    }

    /**
     * Only onServiceRegistered sets this true and only onServiceUnregistered sets it false;
     * failure callbacks leave it unchanged.
     */
    private var mIsServicePublished: Boolean = false

    private var mServicePublisherListener: IServicePublisherListener? = null

    private lateinit var mNsdServiceInfo: NsdServiceInfo

    private lateinit var mNsdManager: NsdManager

    /**
     * The same listener instance is given to registerService and unregisterService, because
     * NsdManager identifies the registration to withdraw by this listener.
     */
    private val mRegistrationListener = object : NsdManager.RegistrationListener {

        override fun onServiceRegistered(serviceInfo: NsdServiceInfo?) {
            Logger.info(TAG, "onServiceRegistered: $serviceInfo")
            mServicePublisherListener?.onServiceRegister(PublisherType.ANDROID_SDK)
            mIsServicePublished = true
        }

        override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
            Logger.warn(TAG, "onUnregistrationFailed errorCode: $errorCode")
            mServicePublisherListener?.onError(PublisherType.ANDROID_SDK, Constant.PublisherErrorCode.ERROR_UNREGISTER)
        }

        override fun onServiceUnregistered(serviceInfo: NsdServiceInfo?) {
            Logger.info(TAG, "onServiceUnregistered: $serviceInfo")
            mServicePublisherListener?.onServiceUnRegistered(PublisherType.ANDROID_SDK)
            mIsServicePublished = false
        }

        override fun onRegistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
            Logger.warn(TAG, "onRegistrationFailed errorCode: $errorCode")
            mServicePublisherListener?.onError(PublisherType.ANDROID_SDK, Constant.PublisherErrorCode.ERROR_REGISTER)
        }
    }


    override fun setPublisherListener(publisherListener: IServicePublisherListener) {
        mServicePublisherListener = publisherListener
    }

    override fun configInfo(infoBean: PublisherInfoBean, context: Context?) {
        context?.let {
            mNsdManager = it.getSystemService(Context.NSD_SERVICE) as NsdManager
            mNsdServiceInfo = NsdServiceInfo().apply {
                setServiceName(infoBean.friendlyName)
                port = infoBean.port
                serviceType = infoBean.serviceType
            }

            // Each map entry becomes a TXT record key and value on the same service info.
            infoBean.attr.forEach {
                mNsdServiceInfo.setAttribute(it.key, it.value)
            }
        }
    }

    override fun publish(ipAddr: String) {
        mNsdManager.registerService(mNsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener)
    }

    override fun isServiceRegistered(): Boolean {
        return mIsServicePublished
    }

    override fun release() {
        mNsdManager.unregisterService(mRegistrationListener)
    }

}
