/*
 * Serialises a sender report and a receiver report with toByteArray and feeds them to CtcpDecoder
 * in two chunks split at the boundary between them, checking that each comes back equal. A package
 * with no known payload type cannot be serialised.
 */
package com.renvivex.easiair.protocol.codec

import com.renvivex.easiair.protocol.ctcp.CtcpPackage
import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CtcpDecoderTest {

    @Test
    fun reportsGoToBytesAndAreFramedBackOnTcp() {
        val sr = CtcpPackage(padding = true, fmt = 5, payloadType = CtcpPackage.PAYLOAD_TYPE_SR,
            length = CtcpPackage.SR_PACKAGE_SIZE_BYTES, index = 9, packageSize = 1200, renderTp = 40, senderOC = 1L shl 40)
        // copy keeps index, packageSize and renderTp from sr, while values such as Long.MIN_VALUE
        // and a negative receiverTP exercise signed fields.
        val rr = sr.copy(padding = false, fmt = 0, payloadType = CtcpPackage.PAYLOAD_TYPE_RR,
            length = CtcpPackage.RR_PACKAGE_SIZE_BYTES, receiverTP = -2, receiverPC = 7, receiverOC = Long.MIN_VALUE)
        val bytes = sr.toByteArray() + rr.toByteArray()
        // byte 0: version 1 in the top two bits, then padding, then fmt
        assertEquals(0b01_1_00101, bytes[0].toInt() and 0xFF)
        // Of the 62 bytes, the first 30 are the sender report and the last 32 the receiver report,
        // matching the chunks below.
        assertEquals(62, bytes.size)

        val channel = EmbeddedChannel(CtcpDecoder())
        channel.writeInbound(Unpooled.wrappedBuffer(bytes, 0, 30))
        assertEquals(sr, channel.readInbound<CtcpPackage>())
        // After one whole report, nothing more comes out until the rest arrives.
        assertNull(channel.readInbound<CtcpPackage>())
        channel.writeInbound(Unpooled.wrappedBuffer(bytes, 30, 32))
        assertEquals(rr, channel.readInbound<CtcpPackage>())
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownPayloadTypeHasNoBytes() {
        CtcpPackage().toByteArray()
    }
}
