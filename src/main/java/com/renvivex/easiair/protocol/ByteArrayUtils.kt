/*
 * Reads and writes fixed-width integers in big-endian order, most significant byte first, at a
 * given offset in a byte array. Reads mask each byte with 0xFF so the sign of Kotlin's signed Byte
 * does not spread into higher bits. Writes keep the low 8 bits of each shifted value. No bounds
 * check is made, so the array must hold enough bytes after the offset.
 */
package com.renvivex.easiair.protocol

object ByteArrayUtils {

    fun readShort(buf: ByteArray, off: Int): Short {
        var i = off
        var x = 0
        // Example: bytes 0x12, 0x34 give 0x1234 = 4660; bytes 0xFF, 0xFE give 0xFFFE, which
        // toShort turns into -2.
        x = (x or ((buf[i++].toInt() and 0xFF) shl 8))
        x = (x or ((buf[i].toInt() and 0xFF) shl 0))
        return x.toShort()
    }

    fun readInt(buf: ByteArray, offset: Int): Int {
        var i = offset
        var x = 0
        // The mask matters: byte 0x80 converts to Int -128, which would set all 32 bits without
        // and 0xFF.
        x = (x or ((buf[i++].toInt() and 0xFF) shl 24))
        x = (x or ((buf[i++].toInt() and 0xFF) shl 16))
        x = (x or ((buf[i++].toInt() and 0xFF) shl 8))
        x = (x or ((buf[i].toInt() and 0xFF) shl 0))
        return x
    }

    /**
     * Only three bytes fill the low 24 bits, so the result ranges from 0 to 16777215 and is never
     * negative.
     */
    fun readUint24(buf: ByteArray, offset: Int): Int {
        var i = offset
        var x = 0
        x = (x or ((buf[i++].toInt() and 0xFF) shl 16))
        x = (x or ((buf[i++].toInt() and 0xFF) shl 8))
        x = (x or ((buf[i].toInt() and 0xFF) shl 0))
        return x
    }

    fun readLong(buf: ByteArray, off: Int): Long {
        var i = off
        var x: Long = 0
        // Same scheme as readInt, widened to Long with a 0xFFL mask before shifting by up to 56
        // bits.
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 56))
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 48))
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 40))
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 32))
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 24))
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 16))
        x = (x or ((buf[i++].toLong() and 0xFFL) shl 8))
        x = (x or ((buf[i].toLong() and 0xFFL) shl 0))
        return x
    }


    fun writeShort(buf: ByteArray, offset: Int, value: Short) {
        var i = offset
        buf[i++] = (0xFF and (value.toInt() shr 8)).toByte()
        buf[i] = (0xFF and (value.toInt() shr 0)).toByte()
    }

    fun writeInt(buf: ByteArray, offset: Int, value: Int) {
        var i = offset
        buf[i++] = (0xFF and (value shr 24)).toByte()
        buf[i++] = (0xFF and (value shr 16)).toByte()
        buf[i++] = (0xFF and (value shr 8)).toByte()
        buf[i] = (0xFF and (value shr 0)).toByte()
    }

    /**
     * Only the low 24 bits of value are stored, so 0x01ABCDEF writes AB CD EF and drops the 01.
     */
    fun writeUint24(buf: ByteArray, offset: Int, value: Int) {
        var i = offset
        buf[i++] = (0xFF and (value shr 16)).toByte()
        buf[i++] = (0xFF and (value shr 8)).toByte()
        buf[i] = (0xFF and (value shr 0)).toByte()
    }

    fun writeLong(buf: ByteArray, offset: Int, value: Long) {
        var i = offset
        buf[i++] = (0xFFL and (value shr 56)).toByte()
        buf[i++] = (0xFFL and (value shr 48)).toByte()
        buf[i++] = (0xFFL and (value shr 40)).toByte()
        buf[i++] = (0xFFL and (value shr 32)).toByte()
        buf[i++] = (0xFFL and (value shr 24)).toByte()
        buf[i++] = (0xFFL and (value shr 16)).toByte()
        buf[i++] = (0xFFL and (value shr 8)).toByte()
        buf[i] = (0xFFL and (value shr 0)).toByte()
    }

}
