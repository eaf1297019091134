/*
 * Decodes inbound TCP bytes from a peer that may use either of two wire formats. One is a
 * varint-length-prefixed protobuf CommandPacket; the other is an older format framed by a 4-byte
 * length field and turned into a frame by SWSTProtocolSdk. The choice is stored per remote IP and
 * port in ProtocolClientKeeper. decode() takes the protobuf path until a packet parses, then
 * records whether its version was 0 (old) or not. Once a peer is recorded as old, every later read
 * goes straight to the length-field decoder, and channelInactive() removes the record and releases
 * the SDK state keyed by "tcp" plus the channel id.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.talretec.libshareprotocol.proto.ShareProtocolProto;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.TooLongFrameException;
import io.netty.handler.codec.protobuf.ProtobufDecoder;

import java.util.List;

public class CommandDecoder extends ByteToMessageDecoder {

    private static final String TAG = "CommandDecoder";

    private InnerLengthBaseDecoder mInnerLengthBaseDecoder;

    private InnerProtocolHandler mInnerProtocolHandler;

    /**
     * The inner decoder is created on first use and then reused, so any state it keeps carries
     * over between reads on this channel.
     */
    private void decoderOldVersion(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (this.mInnerLengthBaseDecoder == null) {
            this.mInnerLengthBaseDecoder = new InnerLengthBaseDecoder();
        }
        this.mInnerLengthBaseDecoder.innerDecode(ctx, in, out);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        ProtocolClientKeeper keeper = ProtocolClientKeeper.INSTANCE;
        // A null record means no packet has been classified yet for this address, which is treated
        // the same as a new-version client.
        Boolean isOldVersionClient = keeper.getRecord(CodecUtils.getChannelIPAndPort(ctx.channel()));
        if (isOldVersionClient != null && isOldVersionClient == true) {
            Log.d(TAG, "old version client disconnect, remove record and release sdk");
            keeper.removeRecord(CodecUtils.getChannelIPAndPort(ctx.channel()));
            // This key must match the one InnerLengthBaseDecoder passes to bufferToFrame, or the
            // SDK state built for this channel is not the one released.
            SWSTProtocolSdk.release("tcp" + ctx.channel().id().asLongText());
        }
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        String channelIPAndPort = CodecUtils.getChannelIPAndPort(ctx.channel());
        ProtocolClientKeeper keeper = ProtocolClientKeeper.INSTANCE;
        Boolean isOldVersionClient = keeper.getRecord(channelIPAndPort);
        if (isOldVersionClient != null && isOldVersionClient == true) {
            decoderOldVersion(ctx, in, out);
        } else {
            // The mark sits before the varint prefix, so both an incomplete frame and a version-0
            // packet can rewind to the very first byte.
            in.markReaderIndex();
            int preIndex = in.readerIndex();
            int length = CodecUtils.readRawVarint32(in);
            if (preIndex == in.readerIndex()) {
                // the varint length prefix is not complete yet
                return;
            } else if (length < 0) {
                throw new CorruptedFrameException("negative length: " + length);
            } else if (length > MAX_FRAME_LENGTH) {
                throw new TooLongFrameException("frame length exceeds " + MAX_FRAME_LENGTH + ": " + length);
            } else {
                if (in.readableBytes() < length) {
                    // Example: the prefix says 100 but only 60 bytes follow; rewinding past the
                    // prefix lets the next call, made when more bytes arrive, read the prefix
                    // again.
                    in.resetReaderIndex();
                } else {
                    if (this.mInnerProtocolHandler == null) {
                        this.mInnerProtocolHandler = new InnerProtocolHandler();
                    }
                    // The retained slice moves the reader index past the frame; releasing it in
                    // finally drops that extra reference even if parsing throws.
                    ByteBuf frame = in.readRetainedSlice(length);
                    try {
                        this.mInnerProtocolHandler.innerDecode(ctx, frame, out);
                    } finally {
                        frame.release();
                    }
                    // a version of 0 means the client speaks the old protocol; re-decode this data with it
                    if (out.size() > 0 && out.get(0) instanceof ShareProtocolProto.CommandPacket) {
                        if (((ShareProtocolProto.CommandPacket) out.get(0)).getVersion() == 0) {
                            // Rewinds to the mark before the varint prefix, so the old-format
                            // decoder sees the same bytes from the start.
                            in.resetReaderIndex();
                            out.clear();
                            decoderOldVersion(ctx, in, out);
                            // After this, both this decoder and CommandEncoder take the old-format
                            // path for this address.
                            keeper.putRecord(channelIPAndPort, true);
                        } else {
                            keeper.putRecord(channelIPAndPort, false);
                        }
                    }
                }
            }
        }
    }

    public static final int LENGTH_ADJUSTMENT = 7;  // 头部参与长度计数的长度
    public static final int LENGTH_FIELD_OFFSET = 0;  // 头部位置偏移无偏移
    public static final int LENGTH_FIELD_LENGTH = 4;  //数据长度位置有符号的四字节
    /**
     * Shared limit: the varint length on the new path and the length-field frame size on the old
     * path.
     */
    public static final int MAX_FRAME_LENGTH = 64 * 1024; // 最大length是64KB

    private class InnerLengthBaseDecoder extends LengthFieldBasedFrameDecoder {

        public InnerLengthBaseDecoder() {
            // Netty computes frame size as field value + 7 + 4 and strips nothing, so a field
            // value of 20 yields a 31-byte frame that keeps its header.
            super(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_LENGTH,LENGTH_ADJUSTMENT, 0, false);
        }

        public void innerDecode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) throws Exception {
            if (buffer == null) {
                Log.e(TAG, "decode ByteBuf is null");
                return;
            }
            // Returns null while the full frame is not yet buffered, leaving the bytes in place
            // for the next call.
            Object decode = super.decode(ctx, buffer);
            if (decode != null) {
                ByteBuf frame = (ByteBuf) decode;
                byte[] array = new byte[frame.readableBytes()];
                frame.readBytes(array);
                // The frame is released once copied into the array, because the parent decoder
                // hands it over with its own reference.
                frame.release();
                out.add(SWSTProtocolSdk.bufferToFrame("tcp" + ctx.channel().id().asLongText(), array));
            }
        }
    }

    /**
     * Wraps ProtobufDecoder so its protected decode can be called directly on the sliced frame,
     * which it parses whole as a CommandPacket.
     */
    private class InnerProtocolHandler extends ProtobufDecoder {

        public InnerProtocolHandler() {
            super(ShareProtocolProto.CommandPacket.getDefaultInstance());
        }

        public void innerDecode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
            super.decode(ctx, msg, out);
        }
    }
}
