/*
 * Process-wide map from a key to whether that peer speaks the older protocol; getRecord returns
 * null when no record exists, which is distinct from false.
 */
package com.renvivex.easiair.protocol.codec

object ProtocolClientKeeper {

    private val map: MutableMap<String, Boolean> = mutableMapOf()

    public fun getRecord(key: String): Boolean? {
        return map[key]
    }

    public fun putRecord(key: String, isOlderVersion: Boolean) {
        map[key] = isOlderVersion
    }

    public fun removeRecord(key: String) {
        map.remove(key)
    }
}
