/*
 * Process-wide facade that sends each operation both to an optional injected worker and to a
 * SharedPreferences-backed worker. initialize must run before any call that reaches
 * preferenceDataWorker, because its lazy creation reads mContext. Reads ask the injected worker
 * first and fall back to preferences only when the result equals the default. Writes, removals,
 * clears and migrations go to preferences, and also to the injected worker when one is set.
 */
package com.talretec.libdatastore

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object LocalDataManager : IDataWorker {

    private var mInjectDataWorker: IDataWorker? = null
    /**
     * Created on first use from mContext, so touching it before initialize throws
     * UninitializedPropertyAccessException for the lateinit field.
     */
    private val preferenceDataWorker: PreferenceDataWorker by lazy {
        PreferenceDataWorker(mContext)
    }

    private lateinit var mContext: Context

    internal fun initialize(context: Context) {
        mContext = context
    }

    override fun clearAll() {
        mInjectDataWorker?.clearAll()
        preferenceDataWorker.clearAll()
    }

    /**
     * Replaces any worker injected earlier, and later calls use the new one.
     */
    fun injectDataWorker(injectDataWorker: IDataWorker) {
        mInjectDataWorker = injectDataWorker
    }

    override fun migrate(fileName: String, filter: (String) -> Boolean, removeOrigin: Boolean) {
        mInjectDataWorker?.migrate(fileName, filter, removeOrigin)
        preferenceDataWorker.migrate(fileName, filter, removeOrigin)
    }

    override fun readBoolean(key: String, defValue: Boolean): Boolean {
        var value = mInjectDataWorker?.readBoolean(key, defValue) ?: defValue
        // A stored value equal to defValue cannot be told apart from a miss. For example,
        // readBoolean(k, false) returns true when the injected worker holds true. When it holds
        // false, the read falls through to preferences.
        if (value == defValue) {
            value = preferenceDataWorker.readBoolean(key, defValue)
        }
        return value
    }

    override fun readFloat(key: String, defValue: Float): Float {
        var value = mInjectDataWorker?.readFloat(key, defValue) ?: defValue
        if (value == defValue) {
            value = preferenceDataWorker.readFloat(key, defValue)
        }
        return value
    }

    override fun readInt(key: String, defValue: Int): Int {
        var value = mInjectDataWorker?.readInt(key, defValue) ?: defValue
        if (value == defValue) {
            value = preferenceDataWorker.readInt(key, defValue)
        }
        return value
    }

    override fun readLong(key: String, defValue: Long): Long {
        var value = mInjectDataWorker?.readLong(key, defValue) ?: defValue
        if (value == defValue) {
            value = preferenceDataWorker.readLong(key, defValue)
        }
        return value
    }

    override fun readString(key: String, defValue: String): String {
        var value = mInjectDataWorker?.readString(key, defValue) ?: defValue
        if (value == defValue) {
            value = preferenceDataWorker.readString(key, defValue)
        }
        return value
    }

    override fun remove(key: String) {
        mInjectDataWorker?.remove(key)
        preferenceDataWorker.remove(key)
    }

    override fun write(key: String, value: Any) {
        // Preferences are written first, then the injected worker if present.
        preferenceDataWorker.write(key, value)
        mInjectDataWorker?.write(key, value)
    }
}
