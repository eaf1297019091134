/*
 * Holds reporter settings as public mutable fields, each with a fluent setter that assigns the
 * value and returns the same object, so calls chain from newInstance. Screen capture, buffer log,
 * system info, app info and debugging start disabled, bug reports start enabled, and root dir,
 * product code and app code start null.
 */
package com.obvenia.logreporter

import kotlin.jvm.JvmStatic

class ReportConfig {
    var mEnableSystemInfo: Boolean = false
    // log reporter root dir.
    var mRootDir: String? = null
    var mEnableBufferLog = false
    var mEnableScreenCap: Boolean = false
    var mEnableAppInfoLog: Boolean = false
    var mProductCode: String? = null
    var mAppCode: String? = null
    var mBrand = "talretec"

    var mAuthRefer = "EasiNoteWeb"
    var mEnableBugReport = true

    var mDebuggable = false

    fun authRefer(authRefer: String): ReportConfig {
        mAuthRefer = authRefer
        return this
    }

    fun debuggable(debuggable: Boolean): ReportConfig {
        mDebuggable = debuggable
        return this
    }

    fun brand(brand: String): ReportConfig {
        mBrand = brand
        return this
    }

    fun productCode(productCode: String): ReportConfig {
        mProductCode = productCode
        return this
    }

    /**
     * Unlike the other string setters, this one accepts null, so it can clear a previously set app
     * code.
     */
    fun appCode(appCode: String?): ReportConfig {
        mAppCode = appCode
        return this
    }

    fun enableScreenCap(enableScreenCap: Boolean): ReportConfig {
        mEnableScreenCap = enableScreenCap
        return this
    }

    fun rootDir(rootDir: String): ReportConfig {
        this.mRootDir = rootDir
        return this
    }

    fun enableBufferLog(enableBufferLog: Boolean): ReportConfig {
        mEnableBufferLog = enableBufferLog
        return this
    }

    fun enableSystemInfo(enableSystemInfo: Boolean): ReportConfig {
        this.mEnableSystemInfo = enableSystemInfo
        return this
    }

    fun enableAppInfoLog(enableAppInfoLog: Boolean): ReportConfig {
        mEnableAppInfoLog = enableAppInfoLog
        return this
    }

    fun enableBugReport(enableBugReport: Boolean): ReportConfig {
        mEnableBugReport = enableBugReport
        return this
    }

    companion object {
        @JvmStatic
        fun newInstance(): ReportConfig {
            return ReportConfig()
        }
    }

}
