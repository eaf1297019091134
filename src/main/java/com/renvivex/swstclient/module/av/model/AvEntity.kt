package com.renvivex.swstclient.module.av.model

import java.io.Serializable

/**
 * A video or audio file handed to the player from elsewhere (a quick share).
 */
data class AvEntity(
    val uri: String?,
    val path: String?,
    val name: String?,
    val duration: Long,
    val mimeType: String?,
    val isVideo: Boolean
) : Serializable
