package com.obvenia.logreporter.model

// 上传策略中的一个字段
data class NameAndValue(val name: String, val value: String)
