/*
 * Drives CommandEncoder and a CommandDecoder plus MessageDecoder pipeline over Netty
 * EmbeddedChannels. ProtocolClientKeeper keeps, for each peer, whether that peer uses the old
 * frame format: the encoder reads the record to choose a format, the decoder probes and records
 * it, and closing the channel removes it. The record is cleared before each test so the peer
 * starts unknown.
 */
package com.renvivex.easiair.protocol.codec

import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.connect.ConnectRequest
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.DecoderException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandCodecTest {
    // an EmbeddedChannel's peer is named "embedded"
    private val peer = "embedded"

    /**
     * Without this, a record left by one test would change how the next test encodes and decodes.
     */
    @Before
    fun clearRecord() = ProtocolClientKeeper.removeRecord(peer)

    private fun request() = ConnectRequest().apply {
        commandType = 1
        commandId = 1
        sequence = 7
        deviceName = "phone"
        functions = intArrayOf(1, 2)
    }

    /**
     * Passes the message through the encoder, copies the readable bytes out, and releases the
     * buffer so no reference-counted memory stays held.
     */
    private fun encode(message: Message): ByteArray {
        val buf = EmbeddedChannel(CommandEncoder()).apply { writeOutbound(message) }.readOutbound<ByteBuf>()
        return ByteArray(buf.readableBytes()).also { buf.readBytes(it); buf.release() }
    }

    private fun check(decoded: ConnectRequest, version: Int) {
        assertEquals("phone", decoded.deviceName)
        assertArrayEquals(intArrayOf(1, 2), decoded.functions)
        assertEquals(7, decoded.sequence)
        assertEquals(version, decoded.version.toInt())
        // The request never sets timestamp, so it is only checked to be positive after the round
        // trip.
        assertTrue(decoded.timestamp > 0)
    }

    @Test
    fun newFrameIsReadBackInPiecesAndPinsThePeerNew() {
        val bytes = encode(request())
        val decoder = EmbeddedChannel(CommandDecoder(), MessageDecoder())
        // half a frame waits for the rest
        decoder.writeInbound(Unpooled.wrappedBuffer(bytes, 0, bytes.size / 2))
        assertNull(decoder.readInbound<Any>())
        decoder.writeInbound(Unpooled.wrappedBuffer(bytes, bytes.size / 2, bytes.size - bytes.size / 2))
        check(decoder.readInbound(), 1)
        // A new-format frame records false for the peer.
        assertEquals(false, ProtocolClientKeeper.getRecord(peer))
    }

    @Test
    fun oldFrameIsDetectedRecordedAndReleasedOnClose() {
        // Marking the peer old makes the encoder write the old format, whose first byte is 0; the
        // record is then removed so the decoder has to find the format itself.
        ProtocolClientKeeper.putRecord(peer, true)
        val bytes = encode(request())
        assertEquals(0, bytes[0].toInt())
        ProtocolClientKeeper.removeRecord(peer)

        val decoder = EmbeddedChannel(CommandDecoder(), MessageDecoder())
        // two old frames back to back: the first is found by probing, the second by the record
        decoder.writeInbound(Unpooled.wrappedBuffer(bytes + bytes))
        check(decoder.readInbound(), 0)
        check(decoder.readInbound(), 0)
        // Decoding an old frame records true, and closing the channel drops the record.
        assertEquals(true, ProtocolClientKeeper.getRecord(peer))
        decoder.close()
        assertNull(ProtocolClientKeeper.getRecord(peer))
    }

    @Test(expected = DecoderException::class)
    fun varintLongerThanFiveBytesIsCorrupt() {
        // Six 0xFF bytes each have the continuation bit set, so the varint doesn't end within the
        // five bytes an int allows, and the decoder throws.
        EmbeddedChannel(CommandDecoder()).writeInbound(Unpooled.wrappedBuffer(ByteArray(6) { -1 }))
    }
}
