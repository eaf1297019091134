/*
 * Drives one log report through the Reporter singleton and publishes its progress as an integer in
 * reportState. setupReporter must run first; it configures Reporter once and moves the state from
 * 1 to 2. report moves to 3 and passes reportListener, which counts collector callbacks and posts
 * 4 once every collector has finished. It then posts 5 or 6 when the upload ends. cancelReport and
 * reset put the state back to 2.
 */
package com.obvenia.logreporter.ui

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvenia.logreporter.IReportListener
import com.obvenia.logreporter.Issue
import com.obvenia.logreporter.ReportConfig
import com.obvenia.logreporter.ReportResult
import com.obvenia.logreporter.Reporter
import com.obvenia.logreporter.collector.ICollector
import com.obvenia.logreporter.executor.IShellExecutor

class ReportViewModel : ViewModel() {

    companion object {
        const val TAG = "ReportViewModel"
    }

    // 1: uninitialized, 2: idle, 3: reporting, 4: uploading, 5: success, 6: failed
    val reportState = MutableLiveData(1)
    /**
     * Set on every onReportSuccess call, even when the result's status is not 0.
     */
    var lastUploadRet: ReportResult? = null
    /**
     * Snapshot of Reporter's collector count taken when report starts; the listener compares its
     * own counter against it.
     */
    private var collectorCount = 0

    fun cancelReport() {
        Reporter.getInstance().cancelReport()
        reset()
    }

    fun report(context: Context, issue: Issue) {
        collectorCount = Reporter.getInstance().collectorSize
        reportState.value = 3
        Reporter.getInstance().report(context, issue, reportListener)
    }

    fun reset() {
        reportState.value = 2
    }

    fun setupReporter(
        config: ReportConfig,
        shellExecutor: IShellExecutor,
        vararg collectors: ICollector
    ) {
        // Any state other than 1 makes this a no-op, so the Reporter is only configured once per
        // view model.
        if (reportState.value != 1) return
        val reporter = Reporter.init(config)
        for (c in collectors) {
            reporter.addCollector(c)
        }
        reporter.shellExecutor(shellExecutor)
        reporter.setReportStrategy(Reporter.DEFAULT_REPORT_STRATEGY)
        reportState.value = 2
    }

    /**
     * Passing 5 goes through the success callback with status 0, so lastUploadRet is also set; any
     * other value is written to reportState directly.
     */
    fun testState(state: Int) {
        if (state == 5) {
            reportListener.onReportSuccess(ReportResult(0, "test result", "23SFG3JK"))
        } else {
            reportState.value = state
        }
    }

    /**
     * All state changes here use postValue, which may be called from any thread.
     */
    private val reportListener = object : IReportListener {

        private var finishCollectorCount = 0

        override fun onInfoCollected(collector: String) {
            Log.d(TAG, "onInfoCollected: $collector")
            // The counter is incremented before the comparison; with collectorCount 3, the third
            // call makes it 3 and posts state 4.
            if (collectorCount == ++finishCollectorCount) {
                reportState.postValue(4)
            }
        }

        // A duplicate report leaves the state unchanged.
        override fun onReportDuplicate() {}

        override fun onReportFailed(errCode: Int, errMsg: String?) {
            Log.d(TAG, "onReportFailed==errCode: $errCode errMsg: $errMsg")
            finishCollectorCount = 0
            reportState.postValue(6)
        }

        override fun onReportSuccess(result: ReportResult?) {
            lastUploadRet = result
            finishCollectorCount = 0
            // A null result gives a null status, which is not 0, so it posts 6.
            if (result?.status == 0) {
                reportState.postValue(5)
            } else {
                reportState.postValue(6)
            }
        }
    }
}
