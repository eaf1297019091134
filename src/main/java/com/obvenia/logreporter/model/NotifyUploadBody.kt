package com.obvenia.logreporter.model

// 上传完成通知的请求
data class NotifyUploadBody(
    val fileKey: String,
    val uploadResult: String,
    val headerFields: List<NameAndValue>?,
    val keyInfoFields: List<NameAndValue>?
)
