package com.renvivex.swstclient.module.photo.model

import java.io.Serializable

/**
 * A photo to show on the receiver.
 */
data class Photo(val path: String?, val uri: String?, val name: String?) : Serializable
