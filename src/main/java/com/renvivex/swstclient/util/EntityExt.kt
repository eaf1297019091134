package com.renvivex.swstclient.util

import android.os.Parcelable
import com.jalmezo.module_quickshare.model.AudioEntity
import com.jalmezo.module_quickshare.model.PhotoEntity
import com.jalmezo.module_quickshare.model.VideoEntity
import com.renvivex.swstclient.module.av.model.AvEntity
import com.renvivex.swstclient.module.photo.model.Photo

/**
 * A shared video or audio file as the player takes it.
 */
fun Parcelable.toAvEntity(): AvEntity = when (this) {
    is VideoEntity -> AvEntity(uri?.toString(), path, displayName, duration, mimeType, true)
    is AudioEntity -> AvEntity(uri?.toString(), path, name, duration, mimeType, false)
    else -> throw IllegalArgumentException("not a video or audio entity: $this")
}

fun PhotoEntity.toPhoto(): Photo = Photo(path, uri?.toString(), displayName)
