package com.renvivex.swstclient.model

import android.net.Uri

/**
 * 用于HTTP文件传输，文件在手机中的Path,收发端约定的文件名，文件类型，媒体文件Uri
 */
data class HttpFileInfo (
    var filePath: String,
    var fileName: String,
    var fileType: Int,
    var uri: Uri?
)
