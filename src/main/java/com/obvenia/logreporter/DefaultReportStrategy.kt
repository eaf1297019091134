/*
 * Uploads a zipped log archive for an issue and exchanges the uploaded file's key for a feedback
 * code. onReport gets an upload policy from ApiManager, uploads with it, resolves the key via
 * getFileKey, notifies the server if asked, then fetches the code.
 */
package com.obvenia.logreporter

import android.text.TextUtils
import com.obvenia.logreporter.api.ApiManager
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.model.UploadPolicy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DefaultReportStrategy private constructor() : IReportStrategy {

    /**
     * With an issue the name is title, reporter and a 14-digit local timestamp joined by
     * underscores, plus .zip; without one it is the timestamp followed by _logs.zip.
     */
    override fun generateLogFileName(saveDir: String, issue: Issue?): String {
        val ts = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())
        return issue?.run { "${title}_${reporter}_${ts}.zip" } ?: "${ts}_logs.zip"
    }

    /**
     * The policy is requested before the annex check; a null annex gives status 0 with no code, a
     * null policy gives status -999.
     */
    override fun onReport(issue: Issue?, annex: File?): ReportResult {
        val uploadPolicy = ApiManager.sInstance.getSimpleFileUploadPolicy()
        if (annex == null) {
            return ReportResult(0, null, null)
        }
        uploadPolicy?.run {
            ApiManager.sInstance.uploadFile(this, annex)
            // a "fileKey" entry in the key info fields takes precedence
            var fileKey = getFileKey(this)
            keyInfoFields?.find { "fileKey" == it.name }?.apply { fileKey = value }
            if (TextUtils.isEmpty(fileKey)) {
                throw ReportException(-104, "empty file key")
            }
            // needCallServer is nullable, and null is treated as false.
            if (needCallServer == true) {
                // notify api server of the finished upload
                ApiManager.sInstance.notifyCStoreUploadResult(this, fileKey)
            }
            // request feedback code form api server.
            val code = ApiManager.sInstance.fetchFeedbackCode(
                Reporter.getInstance().getProductCode(),
                fileKey,
                issue?.reporter
            )
            return ReportResult(0, "", code)

        } ?: return ReportResult(-999, null, null)
    }

    /**
     * Takes the keyInfoFields entry named fileKey first, then falls back to the formFields entry
     * named key; if neither gives a non-empty value it throws ReportException -104.
     */
    private fun getFileKey(uploadPolicy: UploadPolicy): String {
        var fileKey = ""
        uploadPolicy.keyInfoFields?.find { "fileKey" == it.name }?.apply { fileKey = value }

        val formFields = uploadPolicy.formFields
        if (TextUtils.isEmpty(fileKey) && formFields != null) {
            formFields.find { "key" == it.name }?.apply {
                fileKey = value
            }
        }
        if (TextUtils.isEmpty(fileKey)) {
            throw ReportException(-104, "empty file key")
        }
        return fileKey
    }

    companion object {
        /**
         * Each read builds a new strategy, and the private constructor leaves this as the only way
         * to obtain one.
         */
        val instance: IReportStrategy
            get() = DefaultReportStrategy()
    }
}
