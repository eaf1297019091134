package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.jalmezo.module_quickshare.model.DocumentEntity
import com.renvivex.log.loglib.Logger
import java.io.File

class DocumentHandler : BaseHandler()
{
    companion object
    {
        const val TAG = "DocumentHandler"

        val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE
        )
    }

    override fun match(type: String): Boolean
    {
        return type.startsWith("application/") || type == "text/plain"
    }

    /**
     * Null for a null path or any dot-prefixed segment, e.g. "/sdcard/.cache/a.pdf" or
     * "/sdcard/a/../b.pdf".
     */
    private fun getFile(path: String?): File?
    {
        if (path == null)
        {
            return null
        }
        // Paths inside hidden folders are skipped
        if (path.contains("/."))
        {
            return null
        }
        try
        {
            // File does not touch the disk here; a missing file later reports lastModified 0.
            return File(path)
        } catch (e: NullPointerException)
        {
            e.printStackTrace()
        }
        return null
    }

    override fun handle(uri: Uri?, type: String, context: Context): BaseShareEntity?
    {
        uri?.let { uri ->
            // No cursor, or an empty one (the file is gone), means no entity; the caller then
            // sends the intent without a share entity.
            val cursor = context.contentResolver.queryFirstRow(uri, projection) ?: return null

            cursor.columnNames.forEachIndexed { index, name ->
                Logger.log(TAG, "find columnName:$name")
            }

            val path = cursor.getStringData(MediaStore.MediaColumns.DATA)
            val size = cursor.getLongData(MediaStore.MediaColumns.SIZE)
            val file = getFile(path)
            // 0 when the path is null, hidden or the file doesn't exist.
            val lastModified = file?.lastModified() ?: 0L

            cursor.close()
            return DocumentEntity().apply {
                this.uri = uri
                this.path = path
                this.size = size
                this.lastModified = lastModified
                this.mimeType = type
            }
        }
        return null
    }
}
