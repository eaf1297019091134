package com.renvivex.libdiscovery

/**
 * 搜索服务器
 */
interface IServiceBrowser {
    /**
     * 搜索服务
     *
     * @param serviceType 服务类型 _airplay._tcp etc.
     * @param domain 搜索的域
     * @param ip 如果有ip优先使用ip进行搜索
     * @param serviceBrowserListener 搜索结果回调
     */
    fun browser(
        serviceType: String,
        domain: String,
        ip: String? = null,
        serviceBrowserListener: IServiceBrowserListener? = null
    )

    /**
     * 停止搜索
     *
     * @param serviceType 服务类型 _airplay._tcp etc.
     */
    fun stopBrowser(serviceType: String)


    /**
     * 获取当前搜索到的服务类表
     *
     * @param serviceType 服务类型 _airplay._tcp etc.
     * @return set of ServiceInfo
     */
    fun getCurrentBrowserList(serviceType: String? = null): Set<ServiceInfo>

    /**
     * 获取browser的类型
     */
    fun getBrowserType(): String?


}
