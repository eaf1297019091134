/*
 * Runs shell commands in two ways. exec and execForResult go through SDKSystemHelper.runShell.
 * execByUser starts a process under the app's own user and waits for it with a bounded or
 * unbounded wait, depending on the API level.
 */
package com.obvenia.logreporter.utils

import android.os.Build
import android.util.Log
import com.renvivex.sdk.SDKSystemHelper
import com.renvivex.sdk.model.SDKShellResult
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Description:
 * 通过系统 SDK 或当前用户执行 shell 命令
 */
internal object AdbUtils {

    const val TAG = "AdbUtils"

    @JvmStatic
    @Throws(InterruptedException::class, IOException::class)
    fun exec(cmd: String): Boolean {
        val result = SDKSystemHelper.INSTANCE.runShell(cmd)
        // A null result also fails this check, because null is not 0, so exec logs the error and
        // returns false.
        if (result?.result != 0) {
            Log.e(TAG, "exec shell command [$cmd] failed: ${result?.message}")
            return false
        }
        return true
    }

    @JvmStatic
    @Throws(InterruptedException::class, IOException::class)
    fun execByUser(cmd: Array<String>) {
        // The array form passes each element as one argument, with no shell parsing of quotes or
        // pipes.
        val process = Runtime.getRuntime().exec(cmd)
        try {
            waitFor(process)
        } finally {
            // Ends a command still running after the wait, and closes its streams.
            process.destroy()
        }
    }

    @JvmStatic
    @Throws(InterruptedException::class, IOException::class)
    fun execForResult(cmd: String): SDKShellResult? = SDKSystemHelper.INSTANCE.runShell(cmd)

    @Throws(InterruptedException::class)
    private fun waitFor(process: Process) {
        // From API 26 the wait is capped at 20 seconds; older versions wait until the process
        // exits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The boolean telling whether the process ended is not checked; the caller's finally
            // block destroys the process either way.
            process.waitFor(20 * 1000, TimeUnit.MILLISECONDS)
        } else {
            process.waitFor()
        }
    }
}
