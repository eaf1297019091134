/*
 * Writes app info and two configuration dumps into appInfo.txt under saveDir. The first write
 * passes no append flag and the later four pass true, so the file holds, in order, the app info, a
 * system header and configuration, then an app header and configuration.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.content.res.Resources

import com.obvenia.logreporter.utils.FileUtils

import appinfo.AppInfoHelper

/**
 * 收集应用信息
 */
class AppInfoCollector : ICollector {

    companion object {
        val sInstance: AppInfoCollector = AppInfoCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        FileUtils.write2File(
            AppInfoHelper.getAppInfo(context).toString(),
            saveDir, "/appInfo.txt")
        FileUtils.write2File("==============System configuration=================\n",
            saveDir, "/appInfo.txt", true)
        // Resources.getSystem() gives the system-wide configuration, while context.resources
        // carries the app's own, which can differ.
        FileUtils.write2File(Resources.getSystem().configuration.toString() + "\n",
            saveDir, "/appInfo.txt", true)
        FileUtils.write2File("==============App configuration=================\n",
            saveDir, "/appInfo.txt", true)
        FileUtils.write2File(context.resources.configuration.toString() + "\n",
            saveDir, "/appInfo.txt", true)
    }

    override fun name(): String {
        return AppInfoCollector::class.java.simpleName
    }
}
