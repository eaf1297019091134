package com.obvenia.logreporter.model

// 上传完成通知的回复; ApiManager returns it, and no caller reads a field of it
class NotifyUploadResponse : BaseData()
