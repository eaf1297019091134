package com.jalmezo.module_quickshare.handler

import android.database.Cursor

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
