/*
 * Sends a zipped log file to a storage upload URL and gets a feedback code back from the
 * log-reporting backend. Backend calls go through a Retrofit service whose client adds the common
 * auth headers. The upload itself uses a separate OkHttp client that has 30-second timeouts and
 * none of those headers. The method docs number the steps: fetch an UploadPolicy, upload the file
 * to its URL as PUT or multipart POST, then notify the backend with the same policy and a file
 * key. fetchFeedbackCode then reports a file key to get a code. Every request runs synchronously
 * through executeRequest, and the shared sInstance is built eagerly.
 */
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

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Response

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Call
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.Retrofit

class ApiManager {

    /**
     * Retrofit service for the backend endpoints; its client carries CommonParamsInterceptor.
     */
    private val uploadApi: UploadApi
    /**
     * Client for the upload URL only; it has the timeouts but not CommonParamsInterceptor, so the
     * x-auth headers never go to the storage host.
     */
    private val uploadClient: OkHttpClient
    init {
        val isDebug: Boolean = Reporter.debuggable()

        val loggingInterceptor = HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }
        // This builder feeds the Retrofit client and keeps OkHttp's default timeouts, since the
        // TIMEOUT_TIME settings below go only on the other builder.
        val builder = OkHttpClient.Builder().addInterceptor(CommonParamsInterceptor())
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
            .readTimeout(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
            .writeTimeout(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
            .callTimeout(TIMEOUT_TIME,  TimeUnit.MILLISECONDS )
        // Both clients share one logging interceptor instance; at BODY level it logs whole request
        // and response bodies, uploaded file contents included.
        if (isDebug) {
            client.addInterceptor(loggingInterceptor)
            builder.addInterceptor(loggingInterceptor)
        }
        uploadClient = client.build()

        // Debuggable builds talk to the test host; the BASE_URL_PROPERTY setting points both at another server.
        val retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: if (isDebug) PUBLIC_BASE_URL_DEV else PUBLIC_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build()
        uploadApi = retrofit.create(UploadApi::class.java)
    }

    companion object {
        private const val TAG = "ApiManager"

        private const val DEFAULT_FILE_ACCESS_TYPE = "b"
        private const val FILE_SUFFIX = ".zip"
        /**
         * 30000 ms, that is 30 seconds, used for the connect, read, write and whole-call timeouts
         * of uploadClient.
         */
        private const val TIMEOUT_TIME: Long = 30000

        private const val PUBLIC_BASE_URL_DEV = "https://account-cloud-one.test.example"
        private const val PUBLIC_BASE_URL = "https://account-cloud.example"

        /** The system property that, when set, is the API base URL instead of the two above. */
        const val BASE_URL_PROPERTY = "logreporter.api.url"

        /**
         * Created when the companion object is first initialized, so debug mode and the base URL
         * are fixed at that moment.
         */
        val sInstance = ApiManager()
    }

    /**
     * Runs the call on the calling thread; any thrown exception, such as a network IOException,
     * becomes ReportException -102, while HTTP error responses return normally for the caller to
     * check.
     */
    private fun <T> executeRequest(call: Call<ResponseInfo<T>>): retrofit2.Response<ResponseInfo<T>> {
        try {
            return call.execute()
        } catch (e: Exception) {
            throw ReportException(-102,"execute request failed: ${e.message}, cause by ${e.cause}")
        }
    }

    /**
     * Same wrapping for the raw OkHttp call used by the file upload.
     */
    private fun executeRequest(call: okhttp3.Call): Response {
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
        val response = executeRequest(uploadApi.report(
            ReportInfoBody(productCode,fileKey,uid)
        ))
        // No status check here; for a non-2xx HTTP response Retrofit's body() is null, so the
        // result is null rather than an exception.
        return response.body()?.data
    }

    /**
     *  1. 获取上传url
     */
    @Throws(ReportException::class)
    fun getSimpleFileUploadPolicy(): UploadPolicy? {
        val response = executeRequest(uploadApi.getSimpleFileUploadPolicy(FileInfo(FILE_SUFFIX, DEFAULT_FILE_ACCESS_TYPE)))
        // Success means status "0"; a null body also fails this test and throws.
        if ("0" != response.body()?.status) {
            throw ReportException(-102, "Unable to upload, getSimpleFileUploadPolicy status is not 200: ${response.body()}")
        }
        return response.body()?.data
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
        // Only headers named in needExtractHeaderNames are forwarded, and only when needCallServer
        // is true; e.g. headerFields [(A,1),(B,2)] with names [B] sends {B:2}, and a repeated name
        // keeps its last value.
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

        // If the conditions above fail, an empty header map is sent.
        val response = executeRequest(uploadApi.notifyCStoreUploadResult(headerFields, requestInfo))
        // Same status rule as the policy call, but failures use code -105.
        if ("0" != response.body()?.status) {
            throw ReportException(
                -105,
                "Unable to upload, notifyCStoreUploadResult status is not 200: ${response.body()}"
            )
        }
        return response.body()?.data
    }

    /**
     * 2. 上传到获得的上传链接
     */
    @Throws(ReportException::class)
    fun uploadFile(uploadPolicy: UploadPolicy, file: File) {
        // TextUtils.isEmpty is also true for null, which is what lets the !! in
        // createUploadRequest hold for calls made from here.
        if (TextUtils.isEmpty(uploadPolicy.uploadUrl)) {
            throw ReportException(-104, "Unable to upload, uploadUrl is empty")
        }
        val call = createUploadRequest(uploadPolicy, file)
        // use closes the response; network failures surface as -102 from executeRequest, non-2xx
        // codes as -104 here.
        executeRequest(call).use { response ->
            if (!response.isSuccessful) {
                throw ReportException(-104, "Upload Failed Unexpected code $response")
            }
        }
    }

    private fun createUploadRequest(uploadPolicy: UploadPolicy, file: File): okhttp3.Call {
        val requestBuilder = Request.Builder()
                .url(uploadPolicy.uploadUrl!!)
        val method = uploadPolicy.httpMethod
        // Case-insensitive match under Locale.ROOT so the device locale cannot change it; a null
        // or any other method falls through to POST.
        if ("put" == method?.toLowerCase(Locale.ROOT)) {
            //文件上传，使用所有的headers
            val headerFields = uploadPolicy.headerFields
            // On PUT every policy header goes on the request; POST sends none of them and uses
            // formFields instead.
            if (headerFields != null) {
                for (item in headerFields) {
                    requestBuilder.addHeader(item.name, item.value)
                }
            }
            // PUT sends the raw file bytes as the whole body.
            requestBuilder.put(createPutRequestBody(file))
        } else {
            requestBuilder.post(createPostRequestBody(uploadPolicy, file))
        }
        // Built on uploadClient, not the Retrofit client.
        return uploadClient.newCall(requestBuilder.build())
    }

    private fun createPostRequestBody(uploadPolicy: UploadPolicy, file: File): RequestBody {
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
        // Policy form fields come before the file part, in list order.
        uploadPolicy.formFields?.forEach {
            builder.addFormDataPart(it.name,it.value)
        }
        // The file part is named "file" and keeps the local file name.
        builder.addFormDataPart("file",
            file.name,
                RequestBody.create(MediaType.parse("multipart/form-data"),file))
        return builder.build()
    }

    private fun createPutRequestBody(file: File): RequestBody {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file)
    }
}
