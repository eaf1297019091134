/*
 * Describes one device by a ByodDeviceType code, id, name, facing direction, supported resolutions
 * and an in-use flag. equals and hashCode are written by hand so the resolution array is compared
 * by content rather than by reference, and both leave inUse out, so toggling it never changes
 * equality or hash.
 */
package com.renvivex.easiair.protocol.byod

import android.util.Size

data class ByodDevice(val type: Int, val deviceId: String, val name: String, var direction: Int = CameraDirection.ANYWAY, var supportResolution: Array<Size>? = null, var inUse: Boolean = false) {

    /**
     * A fully numeric id parses directly ("1024" gives 1024); otherwise only the last character is
     * parsed, so "cam3" gives 3.
     */
    fun getLongId(): Long {
        return try {
            deviceId.toLong()
        }catch (e: Exception) {
            deviceId.last().toString().toLong()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ByodDevice

        if (type != other.type) return false
        if (deviceId != other.deviceId) return false
        if (name != other.name) return false
        if (direction != other.direction) return false
        // contentEquals compares the Size elements in order, and two null arrays count as equal.
        if (supportResolution != null) {
            if (other.supportResolution == null) return false
            if (!supportResolution.contentEquals(other.supportResolution)) return false
        } else if (other.supportResolution != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + direction
        result = 31 * result + (supportResolution?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "[deviceType: $type, deviceId: $deviceId, deviceName: $name, direction: $direction, supportResolution: ${supportResolution.contentToString()} ]"
    }
}
