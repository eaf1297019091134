/*
 * Builds a VideoEntity from a shared video URI. Most fields come from one row of video media
 * columns read through the content resolver, while orientation and duration come from MediaUtil
 * calls on the same URI. match gates this handler on a "video/" MIME prefix. handle returns null
 * when the URI is null or the query gives no cursor.
 */
package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.jalmezo.module_quickshare.model.VideoEntity
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.TimeUtils
import java.io.IOException

class VideoHandler : BaseHandler() {
    companion object {
        const val TAG = "VideoHandler"
        /**
         * Columns requested from the resolver; the getters below look values up by these names, so
         * a column read must also be listed here.
         */
        val projection = arrayOf(
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.MIME_TYPE,
        )
    }

    @Throws(IOException::class)
    override fun handle(
        uri: Uri?,
        type: String,
        context: Context
    ): BaseShareEntity? {
        if (uri == null) {
            return null
        }
        val cursor = context.contentResolver.queryFirstRow(uri, projection)
        cursor ?.let {
            val columnNames = it.columnNames
            for (columnName in columnNames) {
                Logger.log(TAG, "find columnName:$columnName")
            }
            val id = it.getLongData(MediaStore.Video.VideoColumns._ID)
            // Orientation is taken from MediaUtil using the context and URI, not from the queried
            // row.
            val orientation = MediaUtil.getOrientation(context, uri)
            val dataPath = it.getStringData(MediaStore.Video.VideoColumns.DATA)
            val displayName = it.getStringData(MediaStore.Video.VideoColumns.DISPLAY_NAME)
            val size = it.getLongData(MediaStore.Video.VideoColumns.SIZE)
            val width = it.getIntData(MediaStore.Video.VideoColumns.WIDTH)
            val height = it.getIntData(MediaStore.Video.VideoColumns.HEIGHT)
            val dateAdded = it.getLongData(MediaStore.Video.VideoColumns.DATE_ADDED)
            // DATE_ADDED holds seconds, so it is multiplied by 1000 before TimeUtils.toTimestamp;
            // for example, 1700000000 becomes 1700000000000. A negative value gives 0L instead.
            val dateAddedMs = dateAdded.let { second ->
                if (second >= 0) {
                    TimeUtils.toTimestamp((second * 1000))
                } else {
                    0L
                }
            }
            // Duration also comes from MediaUtil rather than from the DURATION column in the
            // projection.
            val duration = MediaUtil.getDuration(context, uri)
            // The cursor is closed only after the MediaUtil calls, so it stays open while they
            // run.
            it.close()
            return VideoEntity().apply {
                this.uri = uri
                this.mimeType = type
                this.size = size
                this.path = dataPath
                this.displayName = displayName
                this.duration = duration
                this.width = width
                this.height = height
                this.dateAddedMs = dateAddedMs
                // The entity keeps both the raw seconds value and the millisecond-based value
                // derived from it.
                this.dateAdded = dateAdded
                this.orientation = orientation
            }
        }
        return null
    }

    override fun match(type: String): Boolean {
        // Case-sensitive: "video/mp4" matches, but "Video/mp4" and "image/png" do not.
        return type.startsWith("video/")
    }

}
