/*
 * Contract for a view that binds a ReportViewModel and watches its state.
 */
package com.obvenia.logreporter.ui

interface IReportView {
    fun attachViewModel(clazz: Class<ReportViewModel>)
    fun observeState()
}
