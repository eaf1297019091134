/*
 * Receives the parsed message list and whether newly fetched configuration was activated.
 */
package com.talretec.messagepushsdk

import com.talretec.messagepushsdk.model.PushMessage

interface FetchCallback {
    fun onMessageFetch(msgList: List<PushMessage>, isUpdate: Boolean)
}
