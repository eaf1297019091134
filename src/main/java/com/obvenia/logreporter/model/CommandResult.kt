package com.obvenia.logreporter.model

/**
 * A shell command's outcome: result 0 for success, -1 otherwise, and its output.
 */
class CommandResult(var result: Int = 0, var responseMsg: String? = null)
