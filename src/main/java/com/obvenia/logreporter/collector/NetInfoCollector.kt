/*
 * Writes a text description of the active network to networkInfo.txt under saveDir, choosing the
 * connectivity API by platform level.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import com.obvenia.logreporter.utils.FileUtils

/**
 * 收集网络状态
 */
class NetInfoCollector : ICollector {

    companion object {
        val sInstance: NetInfoCollector = NetInfoCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23, the active network's capabilities and link properties are joined with a
        // newline; a null value prints as "null".
        val netInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(network)
            val properties = cm.getLinkProperties(network)
            "${capabilities}\n ${properties}"
        } else {
            // Older levels use activeNetworkInfo, and when it is null the file gets
            // "UNKNOWN_NETWORK".
            cm.activeNetworkInfo?.toString() ?: "UNKNOWN_NETWORK"
        }

        FileUtils.write2File(netInfo, saveDir, "/networkInfo.txt")
    }

    override fun name(): String {
        return "NetInfo"
    }
}
