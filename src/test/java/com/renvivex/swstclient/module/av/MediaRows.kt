/*
 * Serves MediaStore queries from memory for tests: rows are kept per URI path, add writes a real
 * file to the cache directory and inserts a row whose DATA points at it, and query returns those
 * rows for the columns asked. Robolectric.setupContentProvider registers a new instance on each
 * install, so rows don't carry over between tests that call install.
 */
package com.renvivex.swstclient.module.av

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The device's MediaStore as a test sees it: rows inserted through the content resolver, newest
 * first; each row's DATA is a real file of the given size.
 */
class MediaRows : ContentProvider() {
    private val tables = HashMap<String, MutableList<ContentValues>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Keyed by URI path, so the video and audio external tables are kept apart.
        val rows = tables.getOrPut(uri.path!!) { ArrayList() }
        // _ID is the table's size before the insert plus one, so ids run 1, 2, 3 in insert order,
        // while add(0, …) keeps the newest row first for queries.
        val row = ContentValues(values).apply { put(MediaStore.MediaColumns._ID, rows.size + 1L) }
        rows.add(0, row)
        // After the add, the size equals the new row's _ID, so the returned URI ends in that id.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        // Selection, arguments and sort order are ignored, and a column the row lacks reads as
        // null. A projection is required once the table has rows.
        tables[uri.path]?.forEach { row -> cursor.addRow(projection!!.map { row.get(it) }) }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    /**
     * Rows are never removed; a test gets a missing file by deleting the File itself, as
     * AVPlayTest does.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    companion object {
        fun install() = Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)

        /**
         * Adds a media file of size bytes and its row; returns the file.
         */
        fun add(table: Uri, name: String, durationMs: Long, size: Int): File {
            val app = RuntimeEnvironment.getApplication()
            // The content is 0, 1, 2 … as bytes, wrapping every 256, so a byte-for-byte compare
            // catches shifted or truncated reads.
            val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }
            app.contentResolver.insert(table, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.path)
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                // DURATION is written for audio rows too, under the video column name.
                put(MediaStore.Video.VideoColumns.DURATION, durationMs)
                put(MediaStore.MediaColumns.SIZE, size.toLong())
            })
            return file
        }
    }
}
