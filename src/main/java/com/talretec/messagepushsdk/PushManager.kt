/*
 * Fetches push messages through FirebasePushService and shows each one as a dialog built by the
 * subclass. For every fetched message, starting from the end of the list, it picks content for the
 * device locale, runs the interceptors and checks a per-position repeat budget kept in
 * LocalDataManager before showing. An in-memory record keeps a position from showing twice per
 * instance until an update clears it. Subclasses supply page navigation and dialog creation, and
 * call executeAction to carry out a message's action.
 */
package com.talretec.messagepushsdk

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.util.SparseBooleanArray
import com.talretec.libdatastore.LocalDataManager
import com.talretec.messagepushsdk.interceptor.Interceptor
import com.talretec.messagepushsdk.interceptor.VersionInterceptor
import com.talretec.messagepushsdk.model.PushMessage
import java.util.Locale

abstract class PushManager(
    protected val context: Context,
    isServer: Boolean,
    isDebug: Boolean,
) {

    companion object {
        private const val TAG = "PushManager"
        private const val REPEAT_COUNT_DATA_KEY = "message_repeat_count_"
        private const val REPEAT_COUNT_DEFAULT = -1
    }

    interface DialogShowListener {
        fun onShow(dialog: Dialog)
    }

    private val pushService = FirebasePushService(isServer, isDebug)

    /**
     * Read once at construction, so a later locale change is not seen by this instance.
     */
    private val locale = context.resources.getConfiguration().locale
    private val interceptors = mutableListOf<Interceptor>()
    private val showRecord = SparseBooleanArray()

    init {
        //default interceptor
        interceptors.add(VersionInterceptor(context))
    }

    /**
     * True when the message may be shown, and consumes one show. A count of zero never shows and a
     * negative count always shows. Otherwise the first show stores repeatCount - 1 and each later
     * show decrements it, so repeatCount 3 stores 2, 1 and 0, and the fourth call returns false.
     */
    private fun remainRepeatCount(index: Int, message: PushMessage): Boolean {
        if (message.repeatCount == 0) {
            return false
        }

        if (message.repeatCount < 0) {
            return true
        }

        val dataKey = REPEAT_COUNT_DATA_KEY + index
        var remainCount = LocalDataManager.readInt(dataKey, REPEAT_COUNT_DEFAULT)

        Log.d(TAG, "remainRepeatCount: $dataKey, remainCount: $remainCount")

        if (remainCount > 0) {
            LocalDataManager.write(dataKey, --remainCount)
            return true
        } else if (remainCount == REPEAT_COUNT_DEFAULT) {
            LocalDataManager.write(dataKey, message.repeatCount - 1)
            return true
        }

        return false
    }

    private fun shouldIntercept(message: PushMessage): Boolean {
        // Interceptors run in insertion order, with VersionInterceptor first, and the first one
        // that intercepts ends the check.
        interceptors.forEach {
            if (it.intercept(message)) {
                Log.w(
                    TAG,
                    "Intercept message with: $it, don't show\n" +
                            "Message:$message"
                )
                return true
            }
        }

        return false
    }

    abstract fun showPage(pageTag: String?)

    abstract fun createMessageDialog(
        content: PushMessage.Content,
        message: PushMessage,
    ): Dialog

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Type 1 opens the page named by the payload, 2 opens the app's store entry and 3 opens the
     * payload as a web address. A null action or any other type is only logged.
     */
    protected fun executeAction(action: PushMessage.Action?) {
        when (action?.actionType) {
            1 -> {
                showPage(action.actionPayload)
            }
            2 -> {
                Utils.showStore(context)
            }
            3 -> {
                Utils.showWebsite(context, action.actionPayload)
            }
            else -> {
                Log.e(TAG, "Can't execute action with:${action?.actionType}")
            }
        }
    }

    fun fetchMessage() {
        fetchMessage(null)
    }

    fun fetchMessage(listener: DialogShowListener?) {
        pushService.fetch(object : FetchCallback {
            override fun onMessageFetch(msgList: List<PushMessage>, isUpdate: Boolean) {
                Log.d(TAG, "onMessageFetch update:$isUpdate msgList:$msgList")

                if (msgList.isEmpty()) {
                    Log.d(TAG, "Don't contains any incoming message")
                    return
                }

                if (isUpdate) {
                    showRecord.clear()
                }
                // Indexes count from the end of the list, so for [A, B, C] message C uses index 0.
                // Repeat-count keys and showRecord are tied to that position, not to the message
                // itself.
                msgList.reversed().forEachIndexed { index, message ->
                    if (isUpdate) {
                        // After an update every position's stored count is reset to the sentinel,
                        // so the new messages start with a fresh repeat budget.
                        LocalDataManager.write(REPEAT_COUNT_DATA_KEY + index, REPEAT_COUNT_DEFAULT)
                    }

                    if (showRecord.size() > 0 && showRecord[index]) {
                        Log.w(TAG, "Already show with index: $index")
                        return@forEachIndexed
                    }

                    val content = Utils.getContentByLocale(locale, message.contents)

                    if (content == null) {
                        Log.e(TAG, "Can't get message content with locale: $locale")
                        return@forEachIndexed
                    }

                    // The interceptors are checked first so that a blocked message does not use up
                    // its repeat count.
                    if (!shouldIntercept(message) && remainRepeatCount(index, message)) {
                        val dialog = createMessageDialog(content, message)

                        // With a listener the caller decides how to show the dialog, but the
                        // position is still recorded as shown.
                        if (listener == null) {
                            dialog.show()
                        } else {
                            listener.onShow(dialog)
                        }
                        showRecord.put(index, true)
                    }
                }
            }
        })
    }
}
