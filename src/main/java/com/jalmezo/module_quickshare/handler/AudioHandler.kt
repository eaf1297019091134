package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.jalmezo.module_quickshare.model.AudioEntity
import com.jalmezo.module_quickshare.model.BaseShareEntity
import com.renvivex.log.loglib.Logger
import com.renvivex.swstclient.module.base.util.NameIndexHelper
import java.util.Locale

class AudioHandler : BaseHandler()
{
    companion object
    {
        const val TAG = "AudioHandler"

        // Columns the provider doesn't return read as 0 or null through the CursorExt helpers
        // rather than failing.
        val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE
        )
    }

    override fun match(type: String): Boolean
    {
        return type.startsWith("audio/")
    }

    /**
     * Returns null when uri is null or the query yields no cursor; otherwise the first row is
     * read.
     */
    override fun handle(uri: Uri?, type: String, context: Context): BaseShareEntity?
    {
        uri?.let { uri ->
            // use closes the cursor also when a read below throws
            context.contentResolver.queryFirstRow(uri, projection)?.use {
                it.columnNames.forEachIndexed { index, name ->
                    Logger.log(TAG, "find columnName:$name")
                }

                val path = it.getStringData(MediaStore.Audio.Media.DATA)
                var name = it.getStringData(MediaStore.Audio.Media.DISPLAY_NAME)
                // A missing or empty display name becomes "Empty", so getSelling always gets a
                // non-null name.
                name = if (name.isNullOrEmpty()) "Empty" else name

                val duration = it.getLongData(MediaStore.Audio.Media.DURATION)
                val size = it.getLongData(MediaStore.Audio.Media.SIZE)
                val modified = it.getLongData(MediaStore.Audio.Media.DATE_ADDED)

                val firstLetter = NameIndexHelper.getInstance()
                        .getSelling(name)

                // First character of getSelling's result, upper-cased; A to Z is kept, anything
                // else becomes "#", e.g. "b" gives "B", "3" gives "#".
                var indexLetter = firstLetter.substring(0, 1)
                        .uppercase(Locale.getDefault())

                if (indexLetter.matches(Regex("[A-Z]")))
                {
                    indexLetter = indexLetter.uppercase(Locale.getDefault())
                } else
                {
                    indexLetter = "#"
                }

                var finalDuration = duration

                // Fall back to the media metadata when the provider has no duration
                if (duration == 0L)
                {
                    // getDuration also returns 0 on failure, so duration can still end up 0.
                    finalDuration = MediaUtil.getDuration(context, uri)
                }

                it.close()
                return AudioEntity().apply {
                    this.uri = uri
                    this.name = name
                    this.path = path
                    this.duration = finalDuration
                    this.dateAdded = modified
                    this.size = size
                    this.mimeType = type
                    this.indexLetter = indexLetter
                }
            }
        }
        return null
    }
}
