/*
 * Declares a key-value store contract: typed reads that fall back to a caller-supplied default,
 * untyped writes, removal, clearing, and copying keys in from a named preference file.
 */
package com.talretec.libdatastore

interface IDataWorker {
    /**
     * @param filter a filter return true to keep migrating [fileName]'s key
     * */
    fun migrate(fileName: String, filter: (String) -> Boolean = { true }, removeOrigin: Boolean = true)
    fun readBoolean(key: String, defValue: Boolean = false): Boolean
    fun readFloat(key: String, defValue: Float = 0F): Float
    fun readInt(key: String, defValue: Int = 0): Int
    fun readLong(key: String, defValue: Long = 0L): Long
    fun readString(key: String, defValue: String = ""): String
    fun remove(key: String)
    fun write(key: String, value: Any)
    fun clearAll()
}
