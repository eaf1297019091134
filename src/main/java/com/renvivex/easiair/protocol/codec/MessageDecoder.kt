/*
 * Turns decoded protocol frames into typed Message objects in a Netty pipeline. A Packet's JSON
 * payload is parsed with Gson into the class that ProtocolConstant maps its command type and id
 * to, then the header fields are copied onto it. A CommandPacket is rebuilt as a Packet and sent
 * back through the same path, and an array is flattened into its elements. Any other input adds
 * nothing to out.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProtocol
import com.talretec.libshareprotocol.proto.ShareProtocolProto
import com.renvivex.easiair.protocol.GsonProvider
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.ProtocolConstant
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageDecoder

class MessageDecoder : MessageToMessageDecoder<Any>() {
    private val gson = GsonProvider.provide()

    override fun decode(ctx: ChannelHandlerContext?, msg: Any?, out: MutableList<Any?>?) {
        if (msg is ShareProtocol.Packet) {
            val realMessageClass = ProtocolConstant.getClass(msg.commandType, msg.commandId)

            // The header fields come from the packet and are set after parsing, so they overwrite
            // any the payload set; the Int values are narrowed to Byte.
            val message = gson.fromJson(msg.payload, realMessageClass) as Message
            message.apply {
                commandId = msg.commandId.toByte()
                commandType = msg.commandType.toByte()
                sequence = msg.sequence
                timestamp = msg.timestamp
                version = msg.version.toByte()
            }
            out?.add(message)
        } else if (msg is ShareProtocolProto.CommandPacket) {
            // CommandDecoder hands on a new-format TCP frame as a CommandPacket: read as the same Packet.
            decode(ctx, ShareProtocol.Packet.newBuilder().setCommandId(msg.commandId).setCommandType(msg.commandType)
                .setSequence(msg.sequence).setTimestamp(msg.timestamp).setVersion(msg.version).setPayload(msg.data).build(), out)
        } else if (msg is Array<*>) {
            for (obj in msg) out?.add(obj)
        }
    }
}
