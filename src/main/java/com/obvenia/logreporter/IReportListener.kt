package com.obvenia.logreporter

/**
 * Description: Report listeners, including error callbacks
 */
interface IReportListener {

    /**
     * Called when the report is retrieved.
     *
     * @param result current report result.
     */
    fun onReportSuccess(result: ReportResult?)

    /**
     * Called when the report occurs an error.
     *
     * @param errCode error code.
     * @param errMsg error message.
     */
    fun onReportFailed(errCode: Int, errMsg: String?)

    /**
     * Called when info has been collected by a collector.
     */
    fun onInfoCollected(collector: String)

    /**
     * Called when report for duplicate problems.
     */
    fun onReportDuplicate()

}
