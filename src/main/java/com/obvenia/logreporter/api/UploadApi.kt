package com.obvenia.logreporter.api

import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy

import retrofit2.b_2

import y4.a_2
import y4.j_2
import y4.o_2

/**
 * Paths are relative to the base URL chosen in ApiManager. All calls go through the client
 * carrying CommonParamsInterceptor. The notify headers hold only fields extracted from the upload
 * policy.
 */
interface UploadApi {

    //上报日志
    @o_2("api/v1/log/report")
    fun report(@a_2 reportInfo: ReportInfoBody): b_2<ResponseInfo<String>>

    //获取上传链接
    @o_2("api/v1/fileStore/getSimpleFileUploadPolicy")
    fun getSimpleFileUploadPolicy(@a_2 fileInfo: FileInfo?): b_2<ResponseInfo<UploadPolicy>>

    //上传文件回调
    @o_2("api/v1/fileStore/notifyCstoreUploadResult")
    fun notifyCStoreUploadResult(@j_2 headers: Map<String, String>?, @a_2 requestInfo: NotifyUploadBody?): b_2<ResponseInfo<NotifyUploadResponse>>
}
