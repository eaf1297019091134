/*
 * Hides a message whose platforms list is given and lacks this platform; a null or empty list
 * reaches every platform.
 */
package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.PushMessage

/**
 * Keeps back a message that names platforms other than this one.
 */
class PlatformInterceptor(private val platform: String) : Interceptor {
    override fun intercept(message: PushMessage): Boolean {
        return !message.platforms.isNullOrEmpty() && platform !in message.platforms
    }
}
