/*
 * Source of push messages that delivers its results through a FetchCallback.
 */
package com.talretec.messagepushsdk

interface PushService {
    fun fetch(callback: FetchCallback)
}
