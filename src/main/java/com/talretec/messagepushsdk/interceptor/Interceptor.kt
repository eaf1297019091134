/*
 * One filter rule that each push message is checked against.
 */
package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.PushMessage

interface Interceptor {
    /**
     * Return true to keep the message from showing
     */
    fun intercept(message: PushMessage): Boolean
}
