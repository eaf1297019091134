package com.renvivex.easiair.protocol.extension

/**
 * 按照设备顺序，取出byte 对应的位值。
 * 设备顺序：
 * 1. 一般情况下，一个byte都是用Big-Endian、这里指个bit位，正如一个字节的高四位占于字节的高位一般
 *  8 bits in a byte numbered from the most significant bit(MSB) as bit 7
 *  to least significant bit(LSB) as bit 0
 * 2. 但是有的是 Little-Endian？这点比较矛盾么，一个byte中的bit位不是从MSB开始存的么？两个不同设备都是遵循了自己的原则
 *
 * 这里 bitPos 0 对应最高位(MSB)，bitPos 7 对应最低位(LSB)
 */
fun Byte.getBit(bitPos: Int): Int {
    // Bit 0 is the MSB, so bitPos 0 tests mask 0x80. bitPos must be in [0, 7].
    val pos = 7 - bitPos
    return (this.toInt() and (1 shl pos)) ushr pos
}

fun Byte.getBitAsBool(bitPos: Int) = getBit(bitPos) == 1

/**
 * 按比特取出一个 byte 中的一部分，以大端方式来取用比特
 * val byte = 0b110_11_000
 * 【UNKNOWN】| 【type=2,designated 突破】| 【unused 数据位之前预留】
 * val type: Byte = byte.getBits(bitStartPos = 3, numBits = 2) // 最终的type 为 3 === 0b11
 *
 * @param bitStartPos 从大端第几个bit位开始取值
 * @param numBits 取值的长度，即取多长的 bit 位，bitStartPos+numBits<=8
 *
 * @return Byte 取出来的值最终只是一个 byte存储，与所占用的bit位无关啊
 */
fun Byte.getBits(bitStartPos: Int, numBits: Int): Byte {
    var result = 0
    val endBitPos = bitStartPos + numBits - 1
    val keepLastBits = endBitPos - bitStartPos
    for (index in bitStartPos..endBitPos) {
        // Right-aligns the field. For 0b11011000 with start 3 and 2 bits, this gives 0b11 = 3.
        // numBits 0 gives 0.
        result = result or (getBit(index) shl (keepLastBits - index + bitStartPos))
    }
    return result.toByte()
}

/**
 * 现在外部使用时[bitStartPos] 还需要考虑 [numBits] 请务必要确保 bit 取值不能越界
 * 将 [src] 的低 [numBits] 位 bit 值赋予当前 byte
 * @param bitStartPos [0, 7]
 * @param numBits
 * @param src 原始的存储 bit 位数据的值
 *      fixme 这里并没有对[src]中待用的 bit 位做开始位置判断，请务必保证[src]值不发生越界
 */
fun Byte.putBits(bitStartPos: Int, numBits: Int, src: Byte): Byte {
    var result = this
    val srcEndBitPos = 7 //TODO: 可预留参数来指定
    // Source bits are the low numBits of src. With numBits=2 and src=0b11 at start 3, 0 becomes
    // 0b00011000.
    val bStartPos = srcEndBitPos - numBits + 1 //TODO: 可预留参数来指定
    for (i in 0 until numBits) {
        result = result.putBit(bitStartPos + i, src.getBitAsBool(bStartPos + i)) //fixme: 这里并没有越界判断，请务必保证[bitStartPos]的值不发生越界
    }

    return result
}

/**
 * 操作bit位的都用int
 */
fun Byte.putBit(bitPos: Int, isSet: Boolean): Byte {
    // inv() also sets the upper int bits, and toByte drops them.
    return (if (isSet) this.toInt() or (0x80 ushr bitPos) else (this.toInt() and (0x80 ushr bitPos).inv())).toByte()
}

/**
 * 正数
 */
fun Byte.toPositiveInt(): Int = toInt() and 0xFF
fun Short.toPositiveInt(): Int = toInt() and 0xFFFF
fun Int.toPositiveLong(): Long = toLong() and 0xFFFFFFFF
