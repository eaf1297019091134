/*
 * Encodes outbound Message objects in the format recorded for the peer's address by
 * CommandDecoder. Peers recorded as old get the bytes from SWSTProtocolSdk.frameToBuffer. All
 * others, including peers with no record yet, get a protobuf CommandPacket with a varint length
 * prefix. Every message is timestamped at send time before either path runs.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.talretec.libshareprotocol.proto.ShareProtocolProto;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

public class CommandEncoder extends MessageToByteEncoder<Message> {

    private Gson mGson = GsonProvider.INSTANCE.provide();

    private static final String TAG = "CommandEncoder";

    private InnerProtobufVarint32LengthFieldPrepender mProtobufVarint32LengthFieldPrepender;

    /*
     * 将netty的Message转为ByteBuf
     * */
    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
        if (msg == null) {
            Log.e(TAG, "encode package is null");
            throw new NullPointerException("package is null");
        } else {
            // Must be the same address key CommandDecoder uses when it stores the record.
            String ipAndPort = CodecUtils.getChannelIPAndPort(ctx.channel());
            ProtocolClientKeeper keeper = ProtocolClientKeeper.INSTANCE;
            Boolean isOldVersion = keeper.getRecord(ipAndPort);
            //静默发包的命令类型和命令字都是0
            msg.setTimestamp(System.currentTimeMillis());
            if (msg.getCommandType() != 0 || msg.getCommandId() != 0) {
                Log.d(TAG, "send message: " + msg + " isOldVersion: " + isOldVersion);
            }
            if (isOldVersion != null && isOldVersion == true) {
                msg.setTimestamp(System.currentTimeMillis());
                out.writeBytes(SWSTProtocolSdk.frameToBuffer(msg));
            } else {
                // The data field holds the Gson JSON of the whole message, taken after the
                // timestamp is set, so the header fields appear both as packet fields and inside
                // the JSON.
                ByteBuf buf = Unpooled.wrappedBuffer(ShareProtocolProto.CommandPacket.newBuilder().setCommandId(msg.getCommandId()).setCommandType(msg.getCommandType()).setTimestamp(msg.getTimestamp()).setVersion(msg.getVersion()).setSequence(msg.getSequence()).setData(mGson.toJson(msg)).build().toByteArray());
                if (this.mProtobufVarint32LengthFieldPrepender == null) {
                    this.mProtobufVarint32LengthFieldPrepender = new InnerProtobufVarint32LengthFieldPrepender();
                }
                // Writes the varint length of buf and then its bytes; for example, a 300-byte
                // packet gets the two-byte prefix 0xAC 0x02.
                this.mProtobufVarint32LengthFieldPrepender.encode(ctx, buf, out);
            }
        }
    }

    /**
     * Subclassed only to reach the prepender's protected encode from CommandEncoder.
     */
    class InnerProtobufVarint32LengthFieldPrepender extends ProtobufVarint32LengthFieldPrepender {

        @Override
        public void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
            super.encode(ctx, msg, out);
        }
    }

}
