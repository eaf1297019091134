package com.obvenia.logreporter.model

// 获取上传策略的请求: 文件后缀和访问类型
data class FileInfo(val suffix: String, val accessType: String)
