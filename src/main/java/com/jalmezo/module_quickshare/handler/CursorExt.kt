package com.jalmezo.module_quickshare.handler

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

/**
 * The query's cursor on its first row; an empty cursor (the file is gone) is closed and gives
 * null, as no cursor does.
 */
fun ContentResolver.queryFirstRow(uri: Uri, projection: Array<String>): Cursor?
{
    val cursor = query(uri, projection, null, null, null) ?: return null
    if (!cursor.moveToFirst())
    {
        cursor.close()
        return null
    }
    return cursor
}

/**
 * getColumnIndex gives -1 for an absent column; these helpers then return 0, 0L or null instead of
 * throwing.
 */
fun Cursor.getIntData(columnName: String): Int
{
    val index = this.getColumnIndex(columnName)
    return if (index >= 0)
    {
        this.getInt(index)
    } else
    {
        0
    }
}

fun Cursor.getLongData(columnName: String): Long
{
    val index = this.getColumnIndex(columnName)
    return if (index >= 0)
    {
        this.getLong(index)
    } else
    {
        0L
    }
}

fun Cursor.getStringData(columnName: String): String?
{
    val index = getColumnIndex(columnName)
    return if (index >= 0)
    {
        getString(index)
    } else
    {
        null
    }
}
