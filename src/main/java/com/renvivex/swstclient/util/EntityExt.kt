/*
 * Converts shared media entities into the app's player and photo models. Videos and audio map to
 * their info types with a trailing 0, and any other Parcelable throws IllegalArgumentException.
 */
package com.renvivex.swstclient.util

import android.os.Parcelable
import com.jalmezo.module_quickshare.model.AudioEntity
import com.jalmezo.module_quickshare.model.PhotoEntity
import com.jalmezo.module_quickshare.model.VideoEntity
import com.renvivex.swstclient.module.av.model.AudioInfo
import com.renvivex.swstclient.module.av.model.MediaInfo
import com.renvivex.swstclient.module.av.model.VideoInfo
import com.renvivex.swstclient.module.photo.model.Photo

/**
 * A shared video or audio file as the player takes it.
 */
fun Parcelable.toAvEntity(): MediaInfo = when (this) {
    is VideoEntity -> VideoInfo(uri, path, displayName, duration, 0)
    is AudioEntity -> AudioInfo(uri, path, name, duration, 0)
    else -> throw IllegalArgumentException("not a video or audio entity: $this")
}

/**
 * A null uri gives a null string.
 */
fun PhotoEntity.toPhoto(): Photo = Photo(path, uri?.toString(), displayName)
