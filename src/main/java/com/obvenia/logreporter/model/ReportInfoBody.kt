package com.obvenia.logreporter.model

// 上报日志的请求
data class ReportInfoBody(val productCode: String, val fileKey: String, val uid: String?)
