/*
 * Declares the three backend POST endpoints as Retrofit calls, each returning a ResponseInfo
 * wrapper whose status and data ApiManager reads after running the call synchronously.
 */
package com.obvenia.logreporter.api

import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy

import retrofit2.Call

import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Paths resolve against the Retrofit base URL; the notify call also takes per-call headers through
 * its header map.
 */
interface UploadApi {

    //上报日志
    @POST("api/v1/log/report")
    fun report(@Body reportInfo: ReportInfoBody): Call<ResponseInfo<String>>

    //获取上传链接
    @POST("api/v1/fileStore/getSimpleFileUploadPolicy")
    fun getSimpleFileUploadPolicy(@Body fileInfo: FileInfo?): Call<ResponseInfo<UploadPolicy>>

    //上传文件回调
    @POST("api/v1/fileStore/notifyCstoreUploadResult")
    fun notifyCStoreUploadResult(@HeaderMap headers: Map<String, String>?, @Body requestInfo: NotifyUploadBody?): Call<ResponseInfo<NotifyUploadResponse>>
}
