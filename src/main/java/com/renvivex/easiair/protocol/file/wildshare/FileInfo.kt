/*
 * Holds a file's name, size and MIME type, with mutable checksum, optional URL and an Int action
 * code defaulting to ACTION_NONE.
 */
package com.renvivex.easiair.protocol.file.wildshare

data class FileInfo(
    val fileName: String,
    val fileSize: Long,
    val mimeType: String,
    var md5sum: String = "",
    var fileUrl: String? = null,
    var action: Int = ACTION_NONE
) {
    companion object{
        /**
         * Action codes start at 1; the action field takes any Int, not only these constants.
         */
        const val ACTION_NONE = 1
        const val ACTION_AUTO_OPEN = 2
        const val ACTION_UNZIP = 3

    }
}
