/*
 * Names a log archive and reports it; onReport is marked for worker threads.
 */
package com.obvenia.logreporter

import androidx.annotation.WorkerThread
import java.io.File

interface IReportStrategy {

    fun generateLogFileName(saveDir: String, issue: Issue?): String

    @WorkerThread
    fun onReport(issue: Issue?, annex: File?): ReportResult
}
