/*
 * Owns the result and intent LiveData and starts each share's processing on a background thread.
 * dispatch hands the intent, the context and this view model to dispatchShareIntent;
 * getUriFromIntent picks the file's uri out of an intent by its action.
 */
package com.jalmezo.module_quickshare

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jalmezo.module_quickshare.handler.AudioHandler
import com.jalmezo.module_quickshare.handler.BaseHandler
import com.jalmezo.module_quickshare.handler.DocumentHandler
import com.jalmezo.module_quickshare.handler.PhotoHandler
import com.jalmezo.module_quickshare.handler.VideoHandler
import kotlin.concurrent.thread

/**
 * Turns a share from another app into an intent for the main screen, off the main thread.
 */
class DispatchViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * False when the shared file can't be sent.
     */
    val resultLiveData = MutableLiveData<Boolean>()

    /**
     * The intent to start, or null when the main screen took it over the bus.
     */
    val intentLiveData = MutableLiveData<Intent?>()

    val handlerList: List<BaseHandler> = listOf(PhotoHandler(), VideoHandler(), AudioHandler(), DocumentHandler())

    fun dispatch(intent: Intent, context: Context) {
        // Each call starts a new thread, so two shares in a row run side by side; LiveData updated
        // from such a thread needs postValue, since setValue only works on the main thread.
        thread(name = "quick-share") { dispatchShareIntent(context, intent, this) }
    }

    /**
     * SEND carries the file as its stream extra, VIEW as its data.
     */
    fun getUriFromIntent(intent: Intent): Uri? = if (intent.action == Intent.ACTION_SEND) {
        intent.getParcelableExtra(Intent.EXTRA_STREAM)
    } else {
        // Every action other than SEND, not only VIEW, reads the data uri, which may be null.
        intent.data
    }
}
