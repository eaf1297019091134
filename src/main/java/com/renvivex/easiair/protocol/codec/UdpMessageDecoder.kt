/*
 * Decodes each UDP datagram into UdpMessageWrapper objects carrying the sender's host and port.
 * The bytes are first tried as a ShareProtocol Packet. A version of 0 sends them to
 * SWSTProtocolSdk.bufferToFrame as the old format, which may yield several frames. Any other
 * version has its JSON payload parsed into the Message class that ProtocolConstant picks. A
 * datagram that fails either path adds nothing.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProtocol
import com.google.gson.Gson
import com.google.protobuf.InvalidProtocolBufferException
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.ProtocolConstant
import com.renvivex.easiair.protocol.SWSTProtocolSdk
import com.renvivex.easiair.protocol.UdpMessageWrapper
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.socket.DatagramPacket
import io.netty.handler.codec.MessageToMessageDecoder

class UdpMessageDecoder : MessageToMessageDecoder<DatagramPacket>() {
    private val gson = Gson()

    override fun decode(ctx: ChannelHandlerContext?, msg: DatagramPacket?, out: MutableList<Any>?) {
        val channelHandlerContext = ctx ?: return

        if (msg == null) return

        val frames = out ?: return

        val buf = msg.content() ?: return

        // The whole datagram is copied out in one go, and readBytes moves the reader index past
        // it.
        val byteArray = ByteArray(buf.readableBytes())

        buf.readBytes(byteArray)

        var packet = try {
            ShareProtocol.Packet.parseFrom(byteArray)
        }catch (e: InvalidProtocolBufferException) {
            // A parse failure yields the default Packet, whose version is 0, so unparsable bytes
            // take the old-format path below.
            ShareProtocol.Packet.newBuilder().build()
        }

        if (packet.version == 0) {
            // Old-format buffers are keyed by the channel's long id text; a null result drops the
            // datagram.
            val rebuildFrames = SWSTProtocolSdk.bufferToFrame(channelHandlerContext.channel().id().asLongText(), byteArray) ?: return
            for (frame in rebuildFrames) {
                frames.add(UdpMessageWrapper(frame, msg.sender().hostString, msg.sender().port))
            }
            return
        }


        val frame = try {
            val realMessageClass = ProtocolConstant.getClass(packet.commandType, packet.commandId)
            val message = gson.fromJson(packet.payload, realMessageClass) as Message
            message.apply {
                commandId = packet.commandId.toByte()
                commandType = packet.commandType.toByte()
                timestamp = packet.timestamp
                sequence = packet.sequence
                version = packet.version.toByte()
            }
            UdpMessageWrapper(message, msg.sender().hostString, msg.sender().port)
        }catch (e: Exception) {
            null
        }

        val finalFrame = frame?: return

        frames.add(finalFrame)
    }
}
