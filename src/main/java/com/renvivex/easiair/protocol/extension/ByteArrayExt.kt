package com.renvivex.easiair.protocol.extension

import com.renvivex.easiair.protocol.ByteArrayUtils

/**
 * Bytes,
 * 1byte : 8bit
 * 1byte : 1B
 *
 */

private val HEX_CHARS: CharArray = "0123456789ABCDEF".toCharArray()

/**
 * Index counting restarts at offset: a space goes before every 4th byte and a newline before every
 * 16th. Bytes 01..05 give "01020304 05". A length past the end is cut at size, and an offset at or
 * past size gives "".
 */
fun ByteArray.toHex(offset: Int = 0, length: Int = this.size - offset): String {
    return StringBuffer().apply {
        for (index in offset until (offset + length).coerceAtMost(this@toHex.size)) {
            val i = index - offset
            if (i != 0) {
                if (i % 16 == 0) {
                    append("\n")
                } else if (i % 4 == 0) {
                    append(" ")
                }
            }

            // toInt sign-extends, but both masks keep only the low byte, so -1 still prints "FF".
            this@toHex[index].toInt().let {
                append(HEX_CHARS[(it and 0xF0) shr 4])
                append(HEX_CHARS[it and 0x0F])
            }
        }
    }.toString()
}

/**
 * 获取当先ByteArray 中 bit 位的值
 * TODO: offset 中的 byte 可能与 remaining 有冲突，注意复用的危险
 *
 * @param byteOffset byte 偏移量
 * @param bitOffset 当前 byte 的 bit位
 *
 * @return true 为 1，false 为 0
 */
fun ByteArray.getBitAsBool(byteOffset: Int, bitOffset: Int): Boolean = this[byteOffset].getBitAsBool(bitOffset)

/**
 * 添加当前byte 中的 bit 位，
 * TODO: offset 中的 byte 可能与 remaining 有冲突，注意复用的危险
 *
 * @param byteIndex byte 偏移量
 * @param destBitPos 当前 byte 的 bit位
 * @param isSet true 为 1，false 为 0
 */
fun ByteArray.putBitAsBoolean(byteIndex: Int, destBitPos: Int, isSet: Boolean) {
    // Byte.putBit returns a new value and does not change the receiver, so it must be stored back.
    this[byteIndex] = this[byteIndex].putBit(destBitPos, isSet)
}

/**
 * 取出数据为 bit 位的 number 值，并转化为 Int
 * 不需要指定类型的 number 类型(bit 位取值，大都情况下<8,<16,<32)
 *TODO: offset 中的 byte 可能与 remaining 有冲突，注意复用的危险
 * @param byteOffset byte 偏移量
 * @param bitStartPos [0, 7]
 * @param numBits 取出的 bit 位数
 * @return number
 */
fun ByteArray.getBitsAsInt(byteOffset: Int, bitStartPos: Int, numBits: Int) =
    this[byteOffset]
        .getBits(bitStartPos, numBits)
        .toPositiveInt()

/**
 * 向Byte 数组中赋值 bit 为的值。
 * TODO: offset 中的 byte 可能与 remaining 有冲突，注意复用的危险
 *
 * @param byteIndex byte偏移量
 * @param destBitPos [0, 7]
 * @param src 原始的存储 bit 位数据的值，取其低 [numBits] 位
 *      fixme 这里并没有对[src]中待用的 bit 位做开始位置判断，请务必保证[src]值不发生越界
 * @param numBits 写入的 bit 位数
 */
fun ByteArray.putBits(byteIndex: Int, destBitPos: Int, src: Byte, numBits: Int) {
    // The Byte overload takes numBits before src, unlike this one.
    this[byteIndex] = this[byteIndex].putBits(destBitPos, numBits, src)
}

/**
 * 与putBits类似，存入的数据是 bit 位数据，只是已经将原始数据 [Number.toByte] 而已
 * TODO: offset 中的 byte 可能与 remaining 有冲突，注意复用的危险
 */
fun ByteArray.putNumberAsBits(byteOffset: Int, bitOffset: Int, numBits: Int, value: Number) {
    // Only the low 8 bits of value survive toByte; putBits then uses the low numBits of those.
    putBits(byteOffset, bitOffset, value.toByte(), numBits)
}

/**
 * Masking stops sign extension, so 0xFF reads as 255, not -1.
 */
fun ByteArray.getByteAsInt(offset: Int): Int = this[offset].toPositiveInt()

fun ByteArray.getShortAsInt(offset: Int): Int = getShort(offset).toPositiveInt()

/**
 * Long holds the unsigned range: 0xFFFFFFFF reads as 4294967295.
 */
fun ByteArray.getIntAsLong(offset: Int): Long = getInt(offset).toPositiveLong()

fun ByteArray.getShort(byteIndex: Int): Short = ByteArrayUtils.readShort(this, byteIndex)

fun ByteArray.putShort(byteIndex: Int, value: Short) =
    ByteArrayUtils.writeShort(this, byteIndex, value)

fun ByteArray.get3Bytes(byteIndex: Int): Int = ByteArrayUtils.readUint24(this, byteIndex)

/**
 * 读出3个字节的值，并向高位补 0 处理为 Int 类型
 */
fun ByteArray.get3BytesAsInt(offset: Int): Int = get3Bytes(offset)

fun ByteArray.put3Bytes(byteIndex: Int, value: Int) =
    ByteArrayUtils.writeUint24(this, byteIndex, value)

fun ByteArray.getInt(byteIndex: Int): Int = ByteArrayUtils.readInt(this, byteIndex)

fun ByteArray.putInt(byteIndex: Int, value: Int) = ByteArrayUtils.writeInt(this, byteIndex, value)


fun ByteArray.getLong(byteIndex: Int): Long = ByteArrayUtils.readLong(this, byteIndex)

fun ByteArray.putLong(byteIndex: Int, value: Long) = ByteArrayUtils.writeLong(this, byteIndex, value)
