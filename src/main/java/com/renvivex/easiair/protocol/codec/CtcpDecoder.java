/*
 * Splits inbound bytes into frames whose length sits in the single byte at offset 2, and turns
 * each complete frame into a CtcpPackage through fromByteArray.
 */
package com.renvivex.easiair.protocol.codec;

import com.renvivex.easiair.protocol.ctcp.CtcpPackage;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * 解包器
 */

public class CtcpDecoder extends LengthFieldBasedFrameDecoder {

    public CtcpDecoder() {
        super(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_LENGTH, LENGTH_ADJUSTMENT, INITIAL_BYTES_TO_STRIP);
    }

    /**
     * Netty computes frame size as field value - 3 + 3, so the length byte counts the whole frame
     * including its header; a value of 20 means a 20-byte frame.
     */
    public static final int LENGTH_ADJUSTMENT = -3;  // 头部参与长度计数的长度
    public static final int LENGTH_FIELD_OFFSET = 2;  // 头部位置偏移
    public static final int LENGTH_FIELD_LENGTH = 1;  // 数据长度位置有符号的字节
    public static final int MAX_FRAME_LENGTH = 256; // 最大length是256
    public static final int INITIAL_BYTES_TO_STRIP = 0; // 跳过头部字节数，不跳过

    /*
     * 将netty的ByteBuf转为CtcpPackage
     * */
    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        // Null means the frame is not complete yet; the bytes stay buffered.
        Object decode = super.decode(ctx, in);
        if (decode != null) {
            ByteBuf buf = (ByteBuf) decode;
            byte[] array = new byte[buf.readableBytes()];
            buf.readBytes(array);
            // The frame is released once copied, because the parent decoder hands it over with its
            // own reference.
            buf.release();
            CtcpPackage ctcpPackage = new CtcpPackage();
            ctcpPackage.fromByteArray(array);
            return ctcpPackage;
        } else {
            return null;
        }
    }
}
