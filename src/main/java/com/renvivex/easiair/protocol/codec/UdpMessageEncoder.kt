/*
 * Encodes each outgoing Message as one UDP DatagramPacket sent to the fixed address given at
 * construction. isOldVersion fixes the peer's protocol generation for each encoder. The old path
 * writes SWSTProtocolSdk.frameToBuffer output, and the new path writes a ShareProtocol Packet
 * whose payload is the whole message as JSON.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProtocol
import com.google.gson.Gson
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.SWSTProtocolSdk
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.socket.DatagramPacket
import io.netty.handler.codec.MessageToMessageEncoder
import java.net.InetSocketAddress

class UdpMessageEncoder(targetIp: String, port: Int, private val isOldVersion: Boolean) : MessageToMessageEncoder<Message>() {
    private val mInetSocketAddress = InetSocketAddress(targetIp, port)

    private val gson = Gson()

    /**
     * Public entry point to the protected encode, so code outside the pipeline can fill an output
     * list directly.
     */
    fun callEncode(ctx: ChannelHandlerContext?, msg: Message?, out: MutableList<Any>?) {
        encode(ctx, msg, out)
    }

    override fun encode(ctx: ChannelHandlerContext?, msg: Message?, out: MutableList<Any>?) {
        val message = msg ?: return
        val channelHandlerContext = ctx ?: return

        val frames = out ?: return

        // 1.新建一个ByteBuf对象
        val buf = channelHandlerContext.alloc().buffer()

        if (isOldVersion) { // 对端为老协议时，按老协议编码
            buf.writeBytes(SWSTProtocolSdk.frameToBuffer(message))
        } else {
            // Command id, type and version are widened from Byte to Int for the Packet fields.
            val packet = ShareProtocol.Packet.newBuilder()
                .setCommandId(msg.commandId.toInt())
                .setCommandType(msg.commandType.toInt())
                .setSequence(msg.sequence)
                .setVersion(msg.version.toInt())
                .setPayload(gson.toJson(msg))
                .build()
            buf.writeBytes(packet.toByteArray())
        }

        frames.add(DatagramPacket(buf, mInetSocketAddress))
    }
}
