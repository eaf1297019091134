package com.obvenia.logreporter.error

/**
 * A failed report step; errCode is the negative code handed to IReportListener.onReportFailed.
 */
class ReportException(val errCode: Int, msg: String) : Exception(msg)
