package com.jalmezo.module_quickshare.handler

import android.content.Context
import android.net.Uri
import com.jalmezo.module_quickshare.model.BaseShareEntity

/**
 * match picks the handler by MIME type; handle may return null when nothing can be read.
 */
abstract class BaseHandler
{
    abstract fun match(type: String): Boolean

    abstract fun handle(uri: Uri?, type: String, context: Context): BaseShareEntity?
}
