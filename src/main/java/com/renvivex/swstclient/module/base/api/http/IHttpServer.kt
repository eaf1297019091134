/*
 * Declares the contract for an HTTP server that serves one bound play object or file, tagged with
 * one of the type codes below. A caller binds content, calls start (which may throw IOException),
 * reads the listening port, and later calls stopServer; progress is reported to a registered
 * listener.
 */
package com.renvivex.swstclient.module.base.api.http

import java.io.IOException

/**
 * HTTP SERVER 相关配置接口
 */
interface IHttpServer {

    companion object {
        const val AV_HTTP_SERVER_ID = "AVActivity/server"
        /**
         * File type codes for the fileType parameters and for getBindFileType; no code for zero is
         * defined here.
         */
        const val TYPE_VIDEO = 1
        const val TYPE_AUDIO = 2
        const val TYPE_PHOTO = 3
        const val TYPE_FILE = 4
    }

    /**
     * 绑定播放对象
     */
    fun bindPlayObject(playObj: Any, fileType: Int)

    /**
     * 绑定播放对象，不带文件路径
     */
    fun bindPlayObjectWithoutPath(playObj: Any, fileType: Int)

    /**
     * 绑定新的文件信息
     */
    fun bindPlayObject(filePath: String, fileName: String, fileType: Int)

    /**
     * 获取绑定的文件名
     */
    fun getBindFileName(): String?

    /**
     * 获取绑定的文件路径
     */
    fun getBindFilePath(): String?

    /**
     * 获取绑定的文件类型
     */
    fun getBindFileType(): Int

    /**
     * 关闭已启动的服务器
     */
    fun stopServer()

    /**
     * 启动新的服务器
     */
    @Throws(IOException::class)
    fun start()

    /**
     * 获取当前监听的端口
     */
    fun getListeningPort(): Int

    /**
     * 是否存活
     */
    fun isAlive(): Boolean

    /**
     * 绑定进度监听
     */
    fun setProgressListener(listener: IHttpServerProgressListener)

    interface IHttpServerProgressListener {
        fun onProgress(progress: Int)
    }
}
