/*
 * Callbacks a browser uses to report services found, services lost, and failures.
 */
package com.renvivex.libdiscovery

interface IServiceBrowserListener {

    /**
     * 搜索到服务后的回调
     */
    fun onServiceFound(serviceInfo: ServiceInfo)

    /**
     * 服务断开后的回调
     */
    fun onServiceLost(serviceInfo: ServiceInfo)

    /**
     * error回调
     */
    fun onError(throwable: Throwable)
}
