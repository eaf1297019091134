package com.obvenia.logreporter.api

import android.text.TextUtils

import com.obvenia.logreporter.Reporter
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy

import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.f0_2
import okhttp3.g0_2
import okhttp3.h0_2
import okhttp3.k0_2
import okhttp3.l0_2
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.m0_2

import retrofit2.adapter.rxjava2.g_2
import retrofit2.b_2
import retrofit2.converter.gson.a_2
import retrofit2.d0_2
import retrofit2.e0_2

/**
 * Shared through sInstance. Every public call runs synchronously and reports failures as
 * ReportException with a negative code.
 */
class ApiManager {

    private val uploadApi: UploadApi
    private val uploadClient: h0_2
    init {
        val isDebug: Boolean = Reporter.debuggable()

        val loggingInterceptor = HttpLoggingInterceptor().apply {
            d(HttpLoggingInterceptor.Level.BODY)
        }
        // This client carries CommonParamsInterceptor and backs the API calls. The upload client
        // below does not, so uploads to the policy URL get no auth headers.
        val builder = h0_2.b_2().a(CommonParamsInterceptor())
        // Only the upload client gets the four TIMEOUT_TIME limits (30000 ms, 30 s each). The API
        // client keeps its builder defaults.
        val client = h0_2.b_2()
            .f(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
            .i(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
            .C(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
            .I(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
        // Body-level logging is attached to both clients only in debuggable builds.
        if (isDebug) {
            client.a(loggingInterceptor)
            builder.a(loggingInterceptor)
        }
        uploadClient = client.d()

        // Debuggable builds talk to the test host.
        val retrofit = e0_2.b_2()
                .c(if (isDebug) PUBLIC_BASE_URL_DEV else PUBLIC_BASE_URL)
                .b(a_2.f())
                .a(g_2.d())
                .j(builder.d())
                .f()
        uploadApi = retrofit.g(UploadApi::class.java)
    }

    companion object {
        private const val TAG = "ApiManager"

        private const val DEFAULT_FILE_ACCESS_TYPE = "b"
        private const val FILE_SUFFIX = ".zip"
        private const val TIMEOUT_TIME: Long = 30000

        private const val PUBLIC_BASE_URL_DEV = "https://account-cloud-one.test.example"
        private const val PUBLIC_BASE_URL = "https://account-cloud.example"

        /**
         * Created when the companion is first used, so the debug flag and base URL are fixed from
         * then on.
         */
        val sInstance = ApiManager()
    }

    /**
     * Only exceptions thrown by execute become -102. A response that came back is returned
     * whatever its status.
     */
    private fun <T> executeRequest(call: b_2<ResponseInfo<T>>): d0_2<ResponseInfo<T>> {
        try {
            return call.execute()
        } catch (e: Exception) {
            throw ReportException(-102,"execute request failed: ${e.message}, cause by ${e.cause}")
        }
    }

    private fun executeRequest(call: okhttp3.g_2): m0_2 {
        try {
            return call.execute()
        } catch (e: Exception) {
            throw ReportException(-102,"execute request failed: ${e.message}, cause by ${e.cause}")
        }
    }

    /**
     *  上报日志，获取反馈码
     *  uid 可以为 null
     */
    @Throws(ReportException::class)
    fun fetchFeedbackCode(productCode: String,fileKey: String,uid: String?): String? {
        // Status is not checked here, and data may be null.
        val response = executeRequest(uploadApi.report(
            ReportInfoBody(productCode,fileKey,uid)
        ))
        return response.a()?.data
    }

    /**
     *  1. 获取上传url
     */
    @Throws(ReportException::class)
    fun getSimpleFileUploadPolicy(): UploadPolicy? {
        val response = executeRequest(uploadApi.getSimpleFileUploadPolicy(FileInfo(FILE_SUFFIX, DEFAULT_FILE_ACCESS_TYPE)))
        // Success is status "0". A missing body also fails, since null never equals "0".
        if ("0" != response.a()?.status) {
            throw ReportException(-102, "Unable to upload, getSimpleFileUploadPolicy status is not 200: ${response.a()}")
        }
        return response.a()?.data
    }

    /**
     *  3. 上传完成后，checkBack
     */
    @Throws(ReportException::class)
    fun notifyCStoreUploadResult(uploadPolicy: UploadPolicy, fileKey: String): NotifyUploadResponse? {
        val requestInfo  = NotifyUploadBody(
                fileKey,
                "",
                uploadPolicy.headerFields,
                uploadPolicy.keyInfoFields
        )
        // Only header fields named in needExtractHeaderNames are forwarded, and only when
        // needCallServer is true; otherwise an empty map is sent. A repeated name keeps its last
        // value.
        val headerFields = HashMap<String, String>()
        if (uploadPolicy.needCallServer == true &&
            uploadPolicy.needExtractHeaderNames != null &&
            uploadPolicy.headerFields != null) {
            for (field in uploadPolicy.headerFields) {
                if (uploadPolicy.needExtractHeaderNames.contains(field.name)) {
                    headerFields[field.name] = field.value
                }
            }
        }

        val response = executeRequest(uploadApi.notifyCStoreUploadResult(headerFields, requestInfo))
        if ("0" != response.a()?.status) {
            throw ReportException(
                -105,
                "Unable to upload, notifyCStoreUploadResult status is not 200: ${response.a()}"
            )
        }
        return response.a()?.data
    }

    /**
     * 2. 上传到获得的上传链接
     */
    @Throws(ReportException::class)
    fun uploadFile(uploadPolicy: UploadPolicy, file: File) {
        // Guarding here keeps the !! on uploadUrl in createUploadRequest from throwing.
        if (TextUtils.isEmpty(uploadPolicy.uploadUrl)) {
            throw ReportException(-104, "Unable to upload, uploadUrl is empty")
        }
        val call = createUploadRequest(uploadPolicy, file)
        val response = executeRequest(call)
        if (!response.v()) {
            throw ReportException(-104, "Upload Failed Unexpected code $response")
        }
    }

    private fun createUploadRequest(uploadPolicy: UploadPolicy, file: File): okhttp3.g_2 {
        val requestBuilder = k0_2.a_2()
                .q(uploadPolicy.uploadUrl!!)
        val method = uploadPolicy.httpMethod
        // Locale.ROOT keeps "PUT" matching in any default locale. Any other method, or null, falls
        // to the multipart branch.
        if ("put" == method?.toLowerCase(Locale.ROOT)) {
            //文件上传，使用所有的headers
            val headerFields = uploadPolicy.headerFields
            if (headerFields != null) {
                for (item in headerFields) {
                    requestBuilder.a(item.name, item.value)
                }
            }
            requestBuilder.m(createPutRequestBody(file))
        } else {
            requestBuilder.l(createPostRequestBody(uploadPolicy, file))
        }
        return uploadClient.a(requestBuilder.b())
    }

    private fun createPostRequestBody(uploadPolicy: UploadPolicy, file: File): l0_2 {
        val builder = g0_2.a_2()
                .g(g0_2.j)
        // Policy form fields are added before the file part, so they precede it in the body.
        uploadPolicy.formFields?.forEach {
            builder.a(it.name,it.value)
        }
        builder.b("file",
            file.name,
                l0_2.c(f0_2.d("multipart/form-data"),file))
        return builder.f()
    }

    private fun createPutRequestBody(file: File): l0_2 {
        return l0_2.c(f0_2.d("application/octet-stream"), file)
    }
}
