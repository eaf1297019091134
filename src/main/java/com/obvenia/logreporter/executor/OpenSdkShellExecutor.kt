/*
 * Runs shell commands through SDKSystemHelper.INSTANCE.runShell and maps its outcome to a Boolean
 * or to a CommandResult whose code is 0 or -1.
 */
package com.obvenia.logreporter.executor

import android.util.Log

import com.obvenia.logreporter.model.CommandResult
import com.renvivex.sdk.SDKSystemHelper

/**
 * 通过OpenSdk执行shell命令
 */
class OpenSdkShellExecutor : IShellExecutor {

    override fun exec(cmd: String): Boolean {
        val result = SDKSystemHelper.INSTANCE.runShell(cmd)
        // A null result makes result?.result null, which is not 0, so it counts as failure and
        // logs a null message.
        if (result?.result != 0) {
            Log.e("AdbUtils", "exec shell command [$cmd] failed: ${result?.message}")
            return false
        }

        return true
    }

    override fun execForResult(cmd: String): CommandResult? {
        val result = SDKSystemHelper.INSTANCE.runShell(cmd)
        if (result != null) {
            val commandResult = CommandResult()

            // Any nonzero code becomes -1, so code 2 gives -1; the message is kept either way.
            if (result.result == 0) {
                commandResult.result = 0
                commandResult.responseMsg = result.message
            } else {
                commandResult.result = -1
                commandResult.responseMsg = result.message
            }

            return commandResult
        }

        // When runShell returns null, a fixed -1 result is returned, so this method never returns
        // null.
        return CommandResult(-1, "execute shell failed")
    }
}
