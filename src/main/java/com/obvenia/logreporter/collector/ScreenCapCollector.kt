/*
 * Collector that has the shell save a PNG screenshot into the save directory.
 */
package com.obvenia.logreporter.collector

import android.content.Context

import com.obvenia.logreporter.executor.ShellExecutors

/**
 * 收集截屏
 */
class ScreenCapCollector : ICollector {

    companion object {
        val sInstance: ScreenCapCollector = ScreenCapCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        // saveDir is joined without a separator, so it must end in one, e.g. "/data/log/" gives
        // "/data/log/screenCap.png".
        ShellExecutors.sInstance.exec("screencap -p ${saveDir}screenCap.png")
    }

    override fun name(): String {
        return "ScreenCap"
    }
}
