/*
 * Process-wide forwarder from shell commands to one swappable IShellExecutor.
 */
package com.obvenia.logreporter.executor

import com.obvenia.logreporter.model.CommandResult

/**
 * Hands shell commands to the executor that Reporter.shellExecutor set. Until one is set, nothing
 * runs: exec answers false and execForResult null.
 */
class ShellExecutors private constructor() {

    companion object {
        val sInstance = ShellExecutors()
    }

    /**
     * Volatile so that an executor set on one thread is seen by commands run from other threads.
     */
    @Volatile
    private var mCurrentExecutor: IShellExecutor? = null

    fun setCurrentExecutor(executor: IShellExecutor) {
        mCurrentExecutor = executor
    }

    /**
     * The field is read once per call, so a concurrent swap cannot split a single call between two
     * executors.
     */
    fun exec(cmd: String): Boolean = mCurrentExecutor?.exec(cmd) ?: false

    fun execForResult(cmd: String): CommandResult? = mCurrentExecutor?.execForResult(cmd)
}
