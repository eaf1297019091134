/*
 * Keeps a newline-separated log of privacy records under one string preference key in the
 * context's dataStore, with functions to append a record, pass the stored text to a callback, and
 * log it. Each call starts its own GlobalScope coroutine and returns at once, so a read launched
 * after an append may run before it; exceptions are printed, not rethrown.
 */
package com.renvivex.swstclient.module.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.renvivex.log.loglib.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivacyUtil {
    companion object {

        fun appendRecord(context: Context, record: PrivacyRecord) {
            GlobalScope.launch {
                try {
                    val key = stringPreferencesKey("privacy_record")
                    context.dataStore.edit { spf ->
                        val content = spf[key]
                        // The first record is stored alone so the text never begins with a
                        // newline, e.g. appending "A" then "B" gives "A\nB".
                        if (content.isNullOrEmpty()) {
                            spf[key] = record.toString()
                        } else {
                            spf[key] = content + '\n' + record
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun getRecord(context: Context, result: (content: String?) -> Unit) {
            GlobalScope.launch {
                try {
                    val key = stringPreferencesKey("privacy_record")
                    // The callback runs inside the edit block on a background coroutine, and
                    // receives null before any record is appended.
                    context.dataStore.edit { spf ->
                        result(spf[key])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun logRecord(context: Context) {
            GlobalScope.launch {
                try {
                    val key = stringPreferencesKey("privacy_record")
                    // Before any append, the logged text reads "null".
                    context.dataStore.edit { spf ->
                        Logger.log("PrivacyUtil", "find all record: ${spf[key]}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
