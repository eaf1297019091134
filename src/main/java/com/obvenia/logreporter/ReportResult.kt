/*
 * Immutable report outcome holding a status code, a message and a feedback code.
 */
package com.obvenia.logreporter

data class ReportResult(val status: Int, val msg: String?, val feedbackCode: String?)
