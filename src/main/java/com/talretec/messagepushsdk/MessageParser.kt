/*
 * Turns a JSON string into a list of push messages with Gson, returning an empty list for any
 * input it cannot use.
 */
package com.talretec.messagepushsdk

import android.util.Log
import com.talretec.messagepushsdk.model.PushMessage
import com.talretec.messagepushsdk.model.PushMessageList
import com.google.gson.Gson

class MessageParser() {
    companion object {
        private const val TAG = "MessageParser"
    }

    private val gson = Gson()

    fun parseMessage(json: String): List<PushMessage> {
        try {
            val pushMessageList = gson.fromJson(json, PushMessageList::class.java)

            return pushMessageList.let {
                // A non-positive count or a missing messages array yields no messages. A null
                // parse result or malformed JSON throws and ends in the catch below, which also
                // leads to an empty list.
                if (it.count > 0 && it.messages != null) {
                    it.messages
                } else {
                    emptyList()
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Parse message error: ${e.message}")
        }

        return emptyList()
    }
}
