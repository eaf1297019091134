/*
 * Turns a shared image content URI into a PhotoEntity by querying the content resolver for image
 * media columns and copying one row's values onto the entity. handle does the conversion, and
 * match decides from the MIME type alone whether this handler applies.
 */
package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.jalmezo.module_quickshare.model.PhotoEntity
import com.renvivex.log.loglib.Logger

class PhotoHandler : BaseHandler() {

    companion object {
        const val TAG = "PhotoHandler"
        /**
         * Column set sent to queryFirstRow; each column read by name below must be listed here.
         */
        private val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
    }

    override fun handle(
        uri: Uri?,
        type: String,
        context: Context
    ): BaseShareEntity? {
        if (uri == null) {
            return null
        }
        // A null cursor falls through to the final return null.
        val cursor = context.contentResolver.queryFirstRow(uri, projection)
        cursor ?.let {
            val columnNames = it.columnNames
            for (columnName in columnNames) {
                Logger.log(TAG, "find columnName:$columnName")
            }
            val id = it.getLongData(MediaStore.Images.Media._ID)
            val dataPath = it.getStringData(MediaStore.Images.Media.DATA)
            val displayName = it.getStringData(MediaStore.Images.Media.DISPLAY_NAME)
            val dateModified = it.getLongData(MediaStore.Images.Media.DATE_MODIFIED)
            val size = it.getLongData(MediaStore.Images.Media.SIZE)
            val entity = PhotoEntity().apply {
                this.displayName = displayName
                // The MIME type is the caller's type argument, not the MIME_TYPE column from the
                // row.
                this.mimeType = type
                this.path = dataPath
                this.dateModified = dateModified
                this.size = size
                this.uri = uri
            }
            // The cursor is closed after every value has been copied out.
            it.close()
            return entity
        }
        return null
    }

    override fun match(type: String): Boolean {
        // Case-sensitive prefix test: "image/jpeg" matches, while "video/mp4" and "IMAGE/png" do
        // not.
        return type.startsWith("image/")
    }
}
