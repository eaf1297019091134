/*
 * Stores typed values in a private SharedPreferences file named by PREFERENCE_NAME, opened lazily
 * on first access. Writes and migration dispatch on the runtime type of each value and handle only
 * String, Int, Boolean, Float and Long. Values of other types are not stored. Migration copies
 * entries from another preference file into this one and can delete each copied key from the
 * source.
 */
package com.talretec.libdatastore

import android.content.Context
import android.content.SharedPreferences

class PreferenceDataWorker(private val context: Context) : IDataWorker {

    companion object {
        private const val PREFERENCE_NAME = "app_data_center"
        private const val TAG = "PreferenceDataWorker"
    }

    private val preference: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Dispatches on the runtime type of value, so a null or unsupported value matches no branch
     * and nothing is written.
     */
    private fun <T> writeInner(key: String, value: T) {
        when (value) {
            is String -> {
                // Each branch opens its own editor and uses apply, which updates the in-memory
                // value at once and writes to disk in the background.
                preference.edit().let {
                    it.putString(key, value)
                    it.apply()
                }
            }
            is Int -> {
                preference.edit().let {
                    it.putInt(key, value)
                    it.apply()
                }
            }
            is Boolean -> {
                preference.edit().let {
                    it.putBoolean(key, value)
                    it.apply()
                }
            }
            is Float -> {
                preference.edit().let {
                    it.putFloat(key, value)
                    it.apply()
                }
            }
            is Long -> {
                preference.edit().let {
                    it.putLong(key, value)
                    it.apply()
                }
            }
        }
    }

    override fun clearAll() {
        preference.edit().let {
            it.clear()
            it.apply()
        }
    }

    override fun migrate(fileName: String, filter: (String) -> Boolean, removeOrigin: Boolean) {
        // A source file with no entries yields an empty map, so nothing is copied.
        val oldPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // filter builds a new map before forEach runs, so the loop iterates that copy while it
        // removes keys from oldPref. Keys rejected by filter stay in the source and are not
        // copied.
        oldPref.all.filter { it -> filter(it.key) }.forEach { entry ->
            when (val value = entry.value) {
                is String -> {
                    preference.edit().let {
                        it.putString(entry.key, value)
                        it.apply()
                    }
                }
                is Int -> {
                    preference.edit().let {
                        it.putInt(entry.key, value)
                        it.apply()
                    }
                }
                is Boolean -> {
                    preference.edit().let {
                        it.putBoolean(entry.key, value)
                        it.apply()
                    }
                }
                is Float -> {
                    preference.edit().let {
                        it.putFloat(entry.key, value)
                        it.apply()
                    }
                }
                is Long -> {
                    preference.edit().let {
                        it.putLong(entry.key, value)
                        it.apply()
                    }
                }
            }
            // This runs after the when, so a source key is removed even when its value matched no
            // branch. For example, a Set<String> entry is deleted without being copied.
            if (removeOrigin) {
                oldPref.edit().remove(entry.key).apply()
            }
        }
    }

    override fun readBoolean(key: String, defValue: Boolean): Boolean =
        preference.getBoolean(key, defValue)

    override fun readFloat(key: String, defValue: Float): Float =
        preference.getFloat(key, defValue)

    override fun readInt(key: String, defValue: Int): Int =
        preference.getInt(key, defValue)

    override fun readLong(key: String, defValue: Long): Long =
        preference.getLong(key, defValue)

    /**
     * getString returns a nullable String in Kotlin, so the elvis falls back to defValue.
     */
    override fun readString(key: String, defValue: String): String =
        preference.getString(key, defValue) ?: defValue

    override fun remove(key: String) {
        preference.edit().let {
            it.remove(key)
            // commit blocks until the disk write finishes, unlike the apply used elsewhere, and
            // its boolean result is ignored.
            it.commit()
        }
    }

    override fun write(key: String, value: Any) {
        // A Kotlin literal such as 1.0 is a Double and matches no branch, so write stores nothing
        // for it.
        when (value) {
            is String -> {
                preference.edit().let {
                    it.putString(key, value)
                    it.apply()
                }
            }
            is Int -> {
                preference.edit().let {
                    it.putInt(key, value)
                    it.apply()
                }
            }
            is Boolean -> {
                preference.edit().let {
                    it.putBoolean(key, value)
                    it.apply()
                }
            }
            is Float -> {
                preference.edit().let {
                    it.putFloat(key, value)
                    it.apply()
                }
            }
            is Long -> {
                preference.edit().let {
                    it.putLong(key, value)
                    it.apply()
                }
            }
        }
    }
}
