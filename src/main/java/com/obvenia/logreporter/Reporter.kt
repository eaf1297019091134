/*
 * Collects diagnostic files into a report folder, zips them and uploads the archive through a
 * report strategy. One shared instance holds the config, the collector list and the handles of the
 * current run. report() checks the product code, the network and whether a run is in flight, then
 * runs all collectors in parallel on IO threads. Only after every collector completes does
 * onUploadLog zip the folder and hand the file to the strategy on IO, and the listener hears the
 * outcome on the main thread. Screen recording is separate: startScreenRecord saves the
 * pointer-location setting and stopScreenRecord restores it.
 */
package com.obvenia.logreporter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

import com.obvenia.logreporter.collector.AppInfoCollector
import com.obvenia.logreporter.collector.BufferLogCollector
import com.obvenia.logreporter.collector.BugReportCollector
import com.obvenia.logreporter.collector.CommonInfoCollector
import com.obvenia.logreporter.collector.ICollector
import com.obvenia.logreporter.collector.NetInfoCollector
import com.obvenia.logreporter.collector.ScreenCapCollector
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.executor.IShellExecutor
import com.obvenia.logreporter.executor.ShellExecutors
import com.obvenia.logreporter.utils.FileUtils
import com.obvenia.logreporter.utils.NetworkUtils
import com.obvenia.logreporter.utils.ZipUtils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so sInstance is the only instance, and each init overload replaces
 * its config on that same object.
 */
class Reporter private constructor() {
    companion object {

        const val DEFAULT_REPORT_STRATEGY: Int = 0
        val sInstance = Reporter()

        @JvmStatic
        fun init(config: ReportConfig): Reporter {
            sInstance.mConfig = config
            return sInstance
        }

        @JvmStatic
        fun init(productCode: String): Reporter {
            sInstance.mConfig = ReportConfig.newInstance().productCode(productCode)
            return sInstance
        }

        @JvmStatic
        fun init(productCode: String, appCode: String? = null): Reporter {
            sInstance.mConfig = ReportConfig.newInstance()
                    .appCode(appCode).productCode(productCode)
            return sInstance
        }

        @JvmStatic
        fun config(): ReportConfig {
            return sInstance.mConfig
        }

        @JvmStatic
        fun debuggable(): Boolean {
            return sInstance.mConfig.mDebuggable
        }

        @JvmStatic
        fun getInstance(): Reporter {
            return sInstance
        }
    }

    /**
     * Starts with an empty config, so checkIsValid throws until an init supplies a product code.
     */
    private var mConfig = ReportConfig.newInstance()
    /**
     * Collectors that run on every report, whatever the config flags; addCollector keeps it free
     * of duplicates.
     */
    private val mDefaultCollector = mutableListOf<ICollector>()
    private var mStrategy: IReportStrategy? = null
    /**
     * Non-null while a run is collecting or uploading; with mReportDisposable it makes isReporting
     * true, and the success and error handlers set it back to null.
     */
    private var mCollectFlow: Disposable? = null
    private var mReportDisposable: Disposable? = null
    /**
     * Reset by each report and set by cancelReport; onUploadLog reads it so that a cancel made
     * before collection finishes stops the upload from starting.
     */
    private var mCanceled = false
    /**
     * Output of reading pointer_location when recording started, kept for stopScreenRecord to
     * restore.
     */
    private var mCurPointerLocation: String? = null

    init {
        // The common and network collectors are registered once here, so every report includes
        // them.
        addCollector(CommonInfoCollector.sInstance).addCollector(NetInfoCollector.sInstance)
    }

    private fun checkIsValid() {
        if (TextUtils.isEmpty(mConfig.mProductCode)) {
            throw ReportException(-1, "Please config the product code first")
        }
    }

    /**
     * Built fresh on each call: the defaults first, then each system collector only if
     * mEnableSystemInfo and that collector's own flag are both on.
     */
    private val collectors: List<ICollector>
        get() {
            val collectors = mutableListOf<ICollector>()
            collectors.addAll(mDefaultCollector)
            if (mConfig.mEnableSystemInfo) {
                if (mConfig.mEnableBugReport) collectors.add(BugReportCollector.sInstance)
                if (mConfig.mEnableScreenCap) collectors.add(ScreenCapCollector.sInstance)
                if (mConfig.mEnableBufferLog) collectors.add(BufferLogCollector.sInstance)
                if (mConfig.mEnableAppInfoLog) collectors.add(AppInfoCollector.sInstance)
            }
            return collectors
        }

    val appCode: String
        get() = mConfig.mAppCode ?: ""

    /**
     * Counts only the default collectors, not the system ones that the config adds.
     */
    val collectorSize: Int
        get() = mDefaultCollector.size

    fun getConfig(): ReportConfig {
        return mConfig
    }

    fun getProductCode(): String {
        return mConfig.mProductCode ?: ""
    }

    private val isReporting: Boolean get() = mCollectFlow != null || mReportDisposable != null

    /**
     * Sets mRootDir to the app files directory when it is empty, so later code can rely on it; a
     * root of "/x" gives "/x/report/".
     */
    fun getSaveDir(context: Context): String {
        if (TextUtils.isEmpty(mConfig.mRootDir)) mConfig.mRootDir =
                context.filesDir.absolutePath
        return mConfig.mRootDir.toString() + "/report" + File.separator
    }

    fun report(context: Context, issue: Issue?, listener: IReportListener?) {
        // The listener is held weakly so a running report does not keep it alive; once it is
        // collected, callbacks are skipped.
        val listenerWeakRef = WeakReference<IReportListener>(listener)
        // Throws ReportException(-1) before any listener callback if no product code is
        // configured.
        checkIsValid()
        if (isReporting) {
            listenerWeakRef.get()?.onReportDuplicate()
            return
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            listenerWeakRef.get()?.onReportFailed(-101, "network unavailable")
            return
        }

        mCanceled = false

        val appContext = context.applicationContext
        val saveDir = getSaveDir(context)
        // The folder is cleared before collecting, so the zip holds only this run's files.
        FileUtils.clear(saveDir)
        onCollectInfo(appContext, saveDir, issue, listenerWeakRef)
    }

    /**
     * Disposes the collect flow and, only while that flow is set, the upload too, then clears both
     * so isReporting becomes false.
     */
    fun cancelReport() {
        mCanceled = true
        mCollectFlow?.let { collectFlow ->
            if (!collectFlow.isDisposed) collectFlow.dispose()
            mReportDisposable?.takeIf { !it.isDisposed }?.dispose()
        }
        mCollectFlow = null
        mReportDisposable = null
    }

    fun destroy() {
        cancelReport()
        stopScreenRecord()
    }

    fun addCollector(collector: ICollector): Reporter {
        if (!mDefaultCollector.contains(collector)) {
            mDefaultCollector.add(collector)
        }
        return this
    }

    fun shellExecutor(executor: IShellExecutor): Reporter {
        ShellExecutors.sInstance.setCurrentExecutor(executor)
        return this
    }

    fun setReportStrategy(strategy: Int): Reporter {
        when (strategy) {
            DEFAULT_REPORT_STRATEGY -> mStrategy = DefaultReportStrategy.instance
            else -> throw IllegalArgumentException("No strategy for $strategy")
        }
        return this
    }

    fun setReportStrategy(strategy: IReportStrategy): Reporter {
        mStrategy = strategy
        return this
    }

    private fun onCollectInfo(context: Context, saveDir: String, issue: Issue?,
                              listenerWeakRef: WeakReference<IReportListener>) {
        // Each collector writes into saveDir on its own IO thread; sequential() merges the
        // results, so onInfoCollected fires in completion order, not list order.
        mCollectFlow = Flowable.fromIterable(collectors)
                .parallel().runOn(Schedulers.io())
                .map { collector ->
                    collector.collect(context, saveDir)
                    collector
                }
                .sequential()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ collector ->
                    listenerWeakRef.get()?.onInfoCollected(collector.name())
                }, { throwable: Throwable ->
                    // The run is over, so a next report is not a duplicate.
                    mCollectFlow = null
                    listenerWeakRef.get()?.onReportFailed(-103, throwable.message)
                }, {
                    // Runs only once every collector has succeeded; a single failure goes to the
                    // error handler instead and nothing is uploaded.
                    onUploadLog(saveDir, issue, listenerWeakRef)
                })
    }

    private fun onUploadLog(saveDir: String, issue: Issue?,
                            listenerWeakRef: WeakReference<IReportListener>) {
        if (mCanceled) return
        mReportDisposable = Observable
                .create<File> { emitter: ObservableEmitter<File> ->
                    emitter.onNext(zipLog(mConfig.mRootDir!!, saveDir, issue))
                    emitter.onComplete()
                }.subscribeOn(Schedulers.io())
                .map { zipLog: File -> startUploadLog(issue, zipLog) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    mCollectFlow = null
                    mReportDisposable = null
                    listenerWeakRef.get()?.onReportSuccess(result)
                }) { throwable ->
                    mCollectFlow = null
                    mReportDisposable = null
                    onUploadFailed(listenerWeakRef, throwable)
                }
    }

    private fun zipLog(rootDir: String, saveDir: String, issue: Issue?): File {
        // With no strategy set yet, the archive is named "logs.zip".
        val name = mStrategy?.generateLogFileName(saveDir, issue) ?: "logs.zip"
        // The zip goes in rootDir, beside the report folder rather than inside the folder being
        // compressed.
        val zipPath = rootDir + File.separator + name
        try {
            ZipUtils.compress(saveDir, zipPath)
        } catch (t: Exception) {
            // Ends the run here: onUploadFailed reports -2 and nothing is uploaded.
            throw ReportException(-2, "zip failed: ${t.message}")
        }
        return File(zipPath)
    }

    private fun startUploadLog(issue: Issue?, file: File): ReportResult? {
        // Falls back to the default strategy on the first upload if none was set.
        if (mStrategy == null) mStrategy = DefaultReportStrategy.instance
        return mStrategy?.onReport(issue, file)
    }

    private fun onUploadFailed(listenerWeakRef: WeakReference<IReportListener>, throwable: Throwable) {
        // A ReportException carries its own code, such as -2 from zipLog; any other error is
        // reported as -999.
        if (throwable is ReportException) {
            listenerWeakRef.get()?.onReportFailed(throwable.errCode, throwable.message)
        } else {
            listenerWeakRef.get()?.onReportFailed(-999, throwable.message)
        }
    }

    @SuppressLint("CheckResult")
    fun startScreenRecord(context: Context) {
        // Screen recording, like the system collectors, depends on mEnableSystemInfo.
        if (!mConfig.mEnableSystemInfo) return
        val saveDir = getSaveDir(context)
        Observable.create<String> {
            val path = saveDir + "/screenRecord_" +
                    System.currentTimeMillis() + ".mp4"
            try {
                val cmdRes = ShellExecutors.sInstance
                        .execForResult("settings get system pointer_location")
                // Saves the current setting before turning pointer_location on, so
                // stopScreenRecord can put it back.
                mCurPointerLocation = cmdRes?.responseMsg
                ShellExecutors.sInstance.exec("settings put system pointer_location 1")
                ShellExecutors.sInstance.exec("screenrecord --bugreport --size 1920x1080 $path")
            } catch (err: Exception) {
            } finally {
                it.onNext(path)
                it.onComplete()
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun stopScreenRecord() {
        if (!mConfig.mEnableSystemInfo) return
        // Restore the pointer location setting saved when recording started
        val showTouches = try {
            mCurPointerLocation?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        val cmd = "settings put system pointer_location $showTouches"
        ShellExecutors.sInstance.exec(cmd)
        // Sends SIGINT to the screenrecord process to end the recording.
        ShellExecutors.sInstance.exec("pkill -INT screenrecord")
    }
}
