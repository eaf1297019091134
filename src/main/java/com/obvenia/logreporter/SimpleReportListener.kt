/*
 * A listener whose callbacks all do nothing, so callers can pass it when they need no report
 * events.
 */
package com.obvenia.logreporter

class SimpleReportListener : IReportListener {
    override fun onReportSuccess(result: ReportResult?) {
    }

    override fun onReportFailed(errCode: Int, errMsg: String?) {
    }

    override fun onInfoCollected(collector: String) {
    }

    override fun onReportDuplicate() {
    }
}
