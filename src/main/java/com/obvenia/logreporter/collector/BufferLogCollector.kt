/*
 * Dumps the logcat buffer into bufferLogcat.txt under saveDir through the shared shell executor;
 * -d makes logcat exit after dumping.
 */
package com.obvenia.logreporter.collector

import android.content.Context

import com.obvenia.logreporter.executor.ShellExecutors

class BufferLogCollector : ICollector {

    companion object {
        val sInstance: BufferLogCollector = BufferLogCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        var fileName = "/bufferLogcat.txt"
        // Avoids a double slash, so "/data/x/" gives "/data/x/bufferLogcat.txt".
        if (saveDir.endsWith("/") && fileName.startsWith("/")) {
            fileName = "bufferLogcat.txt"
        }
        ShellExecutors.sInstance.exec("logcat -f ${saveDir}${fileName} -d")
    }

    override fun name(): String {
        return "BufferLog"
    }
}
