/*
 * Turns a Message into a CommandPacket object, copying the header fields and putting the message's
 * Gson JSON in data. Serialising the packet and adding any length prefix is left to later
 * handlers. Unlike CommandEncoder, it does not set the timestamp.
 */
package com.renvivex.easiair.protocol.codec;

import com.talretec.libshareprotocol.proto.ShareProtocolProto;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class MessageEncoder extends MessageToMessageEncoder<Message> {

    private Gson mGson = GsonProvider.INSTANCE.provide();

    /*
     * 将Message转为protobuf消息
     * */
    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg,
                          List<Object> out) throws Exception {
        // The JSON is taken from the whole message, so the header fields appear both as packet
        // fields and inside data.
        out.add(ShareProtocolProto.CommandPacket.newBuilder()
                .setCommandId(msg.getCommandId())
                .setCommandType(msg.getCommandType())
                .setTimestamp(msg.getTimestamp())
                .setVersion(msg.getVersion())
                .setSequence(msg.getSequence())
                .setData(mGson.toJson(msg))
                .build());
    }
}
