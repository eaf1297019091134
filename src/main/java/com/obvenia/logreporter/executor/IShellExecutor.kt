/*
 * Shell command runner: exec reports only success as a Boolean, and execForResult returns a
 * CommandResult with a code and a message.
 */
package com.obvenia.logreporter.executor

import com.obvenia.logreporter.model.CommandResult

import java.io.IOException

interface IShellExecutor {
    @Throws(InterruptedException::class, IOException::class)
    fun exec(cmd: String): Boolean

    @Throws(InterruptedException::class, IOException::class)
    fun execForResult(cmd: String): CommandResult?
}
