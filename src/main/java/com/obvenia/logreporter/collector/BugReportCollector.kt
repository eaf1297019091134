/*
 * Runs dumpstate through the shell executor, sending its output to dumpstate.txt under saveDir,
 * and runs dumpsys into the same file when the response reports "inaccessible".
 */
package com.obvenia.logreporter.collector

import android.content.Context

import com.obvenia.logreporter.executor.ShellExecutors

/**
 * 收集bug report
 */
class BugReportCollector : ICollector {

    companion object {
        val sInstance: BugReportCollector = BugReportCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        var fileName = "/dumpstate.txt"
        // Drops the leading slash when saveDir already ends in one, so the path has no double
        // slash.
        if (saveDir.endsWith("/") && fileName.startsWith("/")) {
            fileName = "dumpstate.txt"
        }

        // dumpstate不可访问时改用dumpsys命令
        val result = ShellExecutors.sInstance.execForResult("dumpstate > ${saveDir}${fileName}")
        // A null result, or a message without "inaccessible", keeps the first output; the retry's
        // ">" overwrites the same file.
        if (result != null && result.responseMsg?.contains("inaccessible") == true) {
            ShellExecutors.sInstance.execForResult("dumpsys > ${saveDir}${fileName}")
        }
    }

    override fun name(): String {
        return "BugReport"
    }
}
