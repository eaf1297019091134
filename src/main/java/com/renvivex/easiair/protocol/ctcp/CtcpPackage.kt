/*
 * Converts a fixed-layout binary packet header to and from a byte array, in two sizes chosen by
 * the payload type byte: 23 bytes for SR and 39 for RR. The data class holds the decoded fields.
 * fromByteArray checks the length and then fills the fields through the companion's getters, while
 * toByteArray sizes a zeroed buffer from payloadType and fills it through the matching setters.
 * Every getter and setter takes an optional headerStartOffset, so a header placed further into a
 * larger buffer can be read or written in place. fromIp is carried alongside the fields but is
 * never read from or written to the bytes.
 */
package com.renvivex.easiair.protocol.ctcp

import android.util.Log
import com.renvivex.easiair.protocol.extension.getBitAsBool
import com.renvivex.easiair.protocol.extension.getBitsAsInt
import com.renvivex.easiair.protocol.extension.getByteAsInt
import com.renvivex.easiair.protocol.extension.getInt
import com.renvivex.easiair.protocol.extension.getLong
import com.renvivex.easiair.protocol.extension.putBitAsBoolean
import com.renvivex.easiair.protocol.extension.putInt
import com.renvivex.easiair.protocol.extension.putLong
import com.renvivex.easiair.protocol.extension.putNumberAsBits

/**
 * payloadType, length and index start at -1; a payloadType of -1 matches neither SR nor RR, so
 * toByteArray throws until a type is set.
 */
@Suppress("PrivatePropertyName", "unused")
data class CtcpPackage(
    var version: Int = 0b01,
    var padding: Boolean = false,
    var fmt: Int = 0,
    var payloadType: Int = -1,
    var length: Int = -1,
    var index: Int = -1,
    var packageSize: Int = 0,
    var renderTp: Int = 0,
    var senderOC: Long = 0,
    var receiverTP: Int = 0,
    var receiverPC: Int = 0,
    var receiverOC: Long = 0,
    var fromIp: String = "",
) {
    /**
     * Fills this object from buf when buf is long enough; on a length failure it only logs and
     * returns, leaving every field as it was, so the caller gets no signal that parsing was
     * skipped. Bytes beyond the expected size are ignored.
     */
    fun fromByteArray(buf: ByteArray) {
        if (buf.isEmpty()) {
            Log.e("CtcpPackage", "Buffer was empty")
            return
        }
        // The SR size is checked first because it also guarantees byte 1 exists before
        // getPayloadType reads it below.
        if (buf.size < SR_PACKAGE_SIZE_BYTES) {
            Log.e("CtcpPackage", "Buffer was too short")
            return
        }
        // An RR packet also carries the receiver fields, up to byte 38.
        if (getPayloadType(buf) == PAYLOAD_TYPE_RR && buf.size < RR_PACKAGE_SIZE_BYTES) {
            Log.e("CtcpPackage", "RR buffer was too short")
            return
        }

        readFrom(buf)
    }

    /**
     * Reads the fields in wire order and relies on fromByteArray having checked the length first.
     */
    private fun readFrom(buf: ByteArray) {
        version = getVersion(buf)
        padding = hasPadding(buf)
        fmt = getFmt(buf)
        payloadType = getPayloadType(buf)
        length = getLength(buf)

        index = getIndex(buf)
        packageSize = getPackageSize(buf)

        renderTp = getRenderTP(buf)
        senderOC = getSenderOC(buf)

        // For SR packets the receiver fields are left untouched, so they keep any values from an
        // earlier RR parse on the same object.
        if (payloadType == PAYLOAD_TYPE_RR) {
            receiverTP = getReceiverTP(buf)
            receiverPC = getReceiverPC(buf)
            receiverOC = getReceiverOC(buf)
        }
    }

    /**
     * Writes each field at the same offset that readFrom reads it from.
     */
    private fun writeTo(buf: ByteArray) {
        setVersion(buf, version)
        setPadding(buf, padding)
        setFmt(buf, fmt)
        setPayloadType(buf, payloadType)
        setLength(buf, length)

        setIndex(buf, index)
        setPackageSize(buf, packageSize)

        setRenderTP(buf, renderTp)
        setSenderOC(buf, senderOC)

        // An SR buffer is only 23 bytes long, so writing the receiver fields at offset 23 and
        // beyond would run past its end.
        if (payloadType == PAYLOAD_TYPE_RR) {
            setReceiverTP(buf, receiverTP)
            setReceiverPC(buf, receiverPC)
            setReceiverOC(buf, receiverOC)
        }
    }

    /**
     * The new buffer starts zeroed, so any bit or byte that no setter writes stays 0.
     */
    fun toByteArray(): ByteArray {
        val buf = getByteArray(padding, fmt, payloadType)
        // An empty array means payloadType was something other than 1 or 2, for example the
        // default -1.
        if (buf.isEmpty()) {
            throw IllegalArgumentException("unknown payloadType, failed to create byte array")
        }
        writeTo(buf)

        return buf
    }

    /**
     * Returns 23 bytes for SR, 39 for RR and an empty array for any other type.
     */
    private fun getByteArray(
        hasPadding: Boolean,
        fmt: Int,
        payloadType: Int
    ): ByteArray {
        var buf = byteArrayOf()
        when (payloadType) {
            PAYLOAD_TYPE_SR -> buf = ByteArray(SR_PACKAGE_SIZE_BYTES)
            PAYLOAD_TYPE_RR -> buf = ByteArray(RR_PACKAGE_SIZE_BYTES)
            else -> {}
        }

        return buf
    }

    companion object {
        private const val TAG = "CtcpPackage"

        /**
         * 23 = bit-field byte (1) + payload type (1) + length (1) + index (4) + package size (4) +
         * render TP (4) + sender OC (8); RR adds receiver TP (4), PC (4) and OC (8), giving 39.
         */
        const val SR_PACKAGE_SIZE_BYTES = 23
        const val RR_PACKAGE_SIZE_BYTES = 39

        const val PAYLOAD_TYPE_SR = 1
        const val PAYLOAD_TYPE_RR = 2

        /**
         * Version, padding and fmt all sit in byte 0 and are told apart by their bit positions (0,
         * 2 and 3 onward), not by byte offset.
         */
        const val VERSION_OFFSET = 0b00
        const val PADDING_OFFSET = 0b000
        const val FORMAT_OFFSET = 0x00

        const val PAYLOAD_TYPE_OFFSET = 0x01
        const val LENGTH_OFFSET = 0x02
        const val INDEX_OFFSET = 0x03

        /**
         * Offsets step by 4 after an Int field and by 8 after a Long field, so each field ends
         * right where the next one begins.
         */
        const val PACKAGE_SIZE_OFFSET = 0x07
        const val RENDER_TP_OFFSET = 0x0B
        const val SENDER_OC_OFFSET = 0x0F

        const val RECEIVER_TP_OFFSET = 0x17
        const val RECEIVER_PC_OFFSET = 0x1B
        const val RECEIVER_OC_OFFSET = 0x1F

        fun getVersion(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getBitsAsInt(headerStartOffset + VERSION_OFFSET, 0, 2)
        }

        fun setVersion(buf: ByteArray, version: Int, headerStartOffset: Int = 0) {
            buf.putNumberAsBits(headerStartOffset + VERSION_OFFSET, 0, 2, version)
        }

        fun hasPadding(buf: ByteArray, headerStartOffset: Int = 0): Boolean {
            return buf.getBitAsBool(headerStartOffset + PADDING_OFFSET, 2)
        }

        fun setPadding(buf: ByteArray, hasPadding: Boolean, headerStartOffset: Int = 0) {
            buf.putBitAsBoolean(headerStartOffset + PADDING_OFFSET, 2, hasPadding)
        }

        fun getFmt(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getBitsAsInt(headerStartOffset + FORMAT_OFFSET, 3, 5)
        }

        fun setFmt(buf: ByteArray, fmt: Int, headerStartOffset: Int = 0) {
            buf.putNumberAsBits(headerStartOffset + FORMAT_OFFSET, 3, 5, fmt)
        }

        fun getPayloadType(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getByteAsInt(headerStartOffset + PAYLOAD_TYPE_OFFSET)
        }

        /**
         * toByte keeps only the low 8 bits, so larger values wrap; for example, 258 is stored as
         * 2.
         */
        fun setPayloadType(buf: ByteArray, payloadType: Int, headerStartOffset: Int = 0) {
            buf[headerStartOffset + PAYLOAD_TYPE_OFFSET] = payloadType.toByte()
        }

        fun getLength(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getByteAsInt(headerStartOffset + LENGTH_OFFSET)
        }

        /**
         * The same truncation applies here; the default length of -1 is stored as the byte 0xFF.
         */
        fun setLength(buf: ByteArray, length: Int, headerStartOffset: Int = 0) {
            buf[headerStartOffset + LENGTH_OFFSET] = length.toByte()
        }

        fun getIndex(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getInt(headerStartOffset + INDEX_OFFSET)
        }

        /**
         * Int fields take four bytes starting at their offset, which matches the step of 4 between
         * the Int offsets.
         */
        fun setIndex(buf: ByteArray, index: Int, headerStartOffset: Int = 0) {
            buf.putInt(headerStartOffset + INDEX_OFFSET, index)
        }

        fun getPackageSize(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getInt(headerStartOffset + PACKAGE_SIZE_OFFSET)
        }

        fun setPackageSize(buf: ByteArray, packageSize: Int, headerStartOffset: Int = 0) {
            buf.putInt(headerStartOffset + PACKAGE_SIZE_OFFSET, packageSize)
        }

        fun getRenderTP(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getInt(headerStartOffset + RENDER_TP_OFFSET)
        }

        fun setRenderTP(buf: ByteArray, renderTp: Int, headerStartOffset: Int = 0) {
            buf.putInt(headerStartOffset + RENDER_TP_OFFSET, renderTp)
        }

        fun getSenderOC(buf: ByteArray, headerStartOffset: Int = 0): Long {
            return buf.getLong(headerStartOffset + SENDER_OC_OFFSET)
        }

        /**
         * The sender OC covers bytes 15 to 22, which makes it the last field of an SR packet.
         */
        fun setSenderOC(buf: ByteArray, senderOC: Long, headerStartOffset: Int = 0) {
            buf.putLong(headerStartOffset + SENDER_OC_OFFSET, senderOC)
        }

        fun getReceiverTP(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getInt(headerStartOffset + RECEIVER_TP_OFFSET)
        }

        /**
         * The receiver setters write beyond byte 22, so they need a buffer of at least 39 bytes,
         * which toByteArray allocates only for RR.
         */
        fun setReceiverTP(buf: ByteArray, receiverTp: Int, headerStartOffset: Int = 0) {
            buf.putInt(headerStartOffset + RECEIVER_TP_OFFSET, receiverTp)
        }

        fun getReceiverPC(buf: ByteArray, headerStartOffset: Int = 0): Int {
            return buf.getInt(headerStartOffset + RECEIVER_PC_OFFSET)
        }

        fun setReceiverPC(buf: ByteArray, receivePC: Int, headerStartOffset: Int = 0) {
            buf.putInt(headerStartOffset + RECEIVER_PC_OFFSET, receivePC)
        }

        fun getReceiverOC(buf: ByteArray, headerStartOffset: Int = 0): Long {
            return buf.getLong(headerStartOffset + RECEIVER_OC_OFFSET)
        }

        /**
         * The receiver OC covers bytes 31 to 38, ending at the last byte of an RR packet.
         */
        fun setReceiverOC(buf: ByteArray, receiveOC: Long, headerStartOffset: Int = 0) {
            buf.putLong(headerStartOffset + RECEIVER_OC_OFFSET, receiveOC)
        }
    }
}
