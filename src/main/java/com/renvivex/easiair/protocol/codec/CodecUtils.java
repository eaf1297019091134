/*
 * Two helpers for netty codecs: a text key for a peer, and a varint32 reader that copes with a
 * buffer holding only part of the number.
 */
package com.renvivex.easiair.protocol.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.handler.codec.CorruptedFrameException;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class CodecUtils {

    /**
     * The peer as "ip:port", the key ProtocolClientKeeper records a peer's format under. A peer
     * that is not on IP (an EmbeddedChannel's) is named by its address's text.
     */
    public static String getChannelIPAndPort(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inet = (InetSocketAddress) address;
            // An unresolved address has no InetAddress, so its host string is used instead.
            String host = inet.getAddress() != null ? inet.getAddress().getHostAddress() : inet.getHostString();
            return host + ":" + inet.getPort();
        }
        return String.valueOf(address);
    }

    /**
     * Reads a varint32. If it is not all there yet, returns 0 and leaves the reader index where it
     * was; more than 5 bytes is corrupt.
     */
    public static int readRawVarint32(ByteBuf buffer) {
        int start = buffer.readerIndex();
        int result = 0;
        for (int i = 0; i < 5; i++) {
            if (!buffer.isReadable()) {
                // A real 0 moves the reader forward by one byte, so callers tell it apart from an
                // incomplete number by the reader index.
                buffer.readerIndex(start);
                return 0;
            }
            byte b = buffer.readByte();
            // Each byte adds 7 bits, lowest first: 0xAC 0x02 gives 0x2C + (0x02 << 7) = 300.
            result |= (b & 0x7F) << (7 * i);
            // A non-negative byte has its top bit clear, which ends the number.
            if (b >= 0) {
                return result;
            }
        }
        throw new CorruptedFrameException("malformed varint");
    }
}
