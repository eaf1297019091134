/*
 * Hides a message whose flavors list is given and lacks the current flavor; a null or empty list
 * reaches every flavor.
 */
package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.PushMessage

/**
 * Keeps back a message that names flavors other than the current one.
 */
class FlavorInterceptor(private var flavor: String) : Interceptor {
    fun updateFlavor(flavor: String) {
        this.flavor = flavor
    }

    override fun intercept(message: PushMessage): Boolean {
        return !message.flavors.isNullOrEmpty() && flavor !in message.flavors
    }
}
