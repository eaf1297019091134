package com.obvenia.logreporter.model

// 接口回复: status "0" is success, data the answer
data class ResponseInfo<T>(val status: String?, val data: T?)
