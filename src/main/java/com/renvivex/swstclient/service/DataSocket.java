/*
 * Wraps one Netty client channel on a single-thread event loop, used for one connection only. The
 * loop shuts down when connecting fails or when the channel closes, whichever side closes it.
 * Senders block in write until each buffer is written, and the buffers wrap the callers' arrays
 * rather than copying them. When a FrameListener is given, the length-field decoder splits
 * incoming bytes into frames and hands them to FrameReader, which copies each into a pooled
 * VideoFrame.
 */
package com.renvivex.swstclient.service;

import android.content.Context;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.ISocketHelper;

import java.nio.charset.StandardCharsets;

import core.AppInstance;
import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import video.VideoFrame;

/**
 * A data link to the receiver beside the command channel, at the port the receiver named in its
 * answer: a file's bytes, the camera's stream out, the desktop's stream in. A stream frame is
 * [u32 size][u64 timestamp ms][size bytes], big-endian. Every send takes one buffer holding the
 * header (headerLen bytes) and then the data (dataLen bytes); a send without keepAlive closes the
 * link once written.
 */
public class DataSocket implements ISocketHelper {
    private static final String TAG = "DataSocket";
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CONNECTED = 2;
    /**
     * 4 bytes of size plus 8 bytes of timestamp.
     */
    public static final int FRAME_HEADER_LENGTH = 12;
    private static final int MAX_FRAME = 8 * 1024 * 1024;

    /**
     * Gets the frames the receiver streams in, each from the frame pool, and the link's end.
     */
    public interface FrameListener {
        void onFrame(VideoFrame frame);

        void onClosed();
    }

    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private volatile Channel channel;

    /**
     * Connects, blocking the caller; false when the receiver can't be reached. With a listener the
     * link reads stream frames.
     */
    public boolean connect(String host, int port, FrameListener listener) {
        Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (listener != null) {
                            // The length field sits at offset 0 and is 4 bytes long. Adjustment 8
                            // counts the timestamp that follows it, and 4 bytes are stripped.
                            // Example: size 1000 makes a 1012-byte frame, of which FrameReader
                            // gets 1008: the timestamp and 1000 data bytes. The decoder rejects a
                            // frame whose total, size plus 12, exceeds MAX_FRAME.
                            ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(MAX_FRAME, 0, 4, 8, 4),
                                    new FrameReader(listener));
                        }
                    }
                });
        // Blocks the calling thread until the connection succeeds or fails.
        ChannelFuture future = bootstrap.connect(host, port).awaitUninterruptibly();
        if (!future.isSuccess()) {
            Logger.warn(TAG, "connect " + host + ":" + port + " failed: " + future.cause());
            group.shutdownGracefully();
            return false;
        }
        channel = future.channel();
        channel.closeFuture().addListener(f -> group.shutdownGracefully());
        return true;
    }

    /**
     * Writes one stream frame: the header, then the data.
     */
    public void sendFrame(byte[] data, int length, long timestampMs) {
        ByteBuf header = Unpooled.buffer(FRAME_HEADER_LENGTH).writeInt(length).writeLong(timestampMs);
        // Only the first length bytes of data are sent and the size field carries the same length,
        // so the array may be larger than the frame.
        write(Unpooled.wrappedBuffer(header, Unpooled.wrappedBuffer(data, 0, length)), null, true);
    }

    public void close() {
        Channel c = channel;
        if (c != null) {
            // Waits for the close, after which the close future's listener shuts the event loop
            // down. With no channel yet, the loop is shut down directly.
            c.close().awaitUninterruptibly();
        } else {
            group.shutdownGracefully();
        }
    }

    @Override
    public void sendText(String text, byte[] header, int headerLen) {
        write(Unpooled.wrappedBuffer(Unpooled.wrappedBuffer(header, 0, headerLen),
                Unpooled.wrappedBuffer(text.getBytes(StandardCharsets.UTF_8))), null, true);
    }

    @Override
    public void sendData(int dataLen, byte[] header, int headerLen, boolean keepAlive) {
        // The header array holds the header followed by the data, headerLen + dataLen bytes in
        // all. It is wrapped, not copied.
        write(Unpooled.wrappedBuffer(header, 0, headerLen + dataLen), null, keepAlive);
    }

    @Override
    public int getSocketState() {
        Channel c = channel;
        return c != null && c.isActive() ? STATE_CONNECTED : STATE_CLOSED;
    }

    @Override
    public void sendDataWithListener(int dataLen, byte[] header, int headerLen, ChannelFutureListener listener, boolean keepAlive) {
        write(Unpooled.wrappedBuffer(header, 0, headerLen + dataLen), listener, keepAlive);
    }

    /**
     * Waits for the write, so a sender never runs ahead of the link.
     */
    private void write(ByteBuf buf, ChannelFutureListener listener, boolean keepAlive) {
        Channel c = channel;
        if (c == null || !c.isActive()) {
            // With no open channel the buffer is released and the data is dropped without notice.
            // The listener is never called.
            buf.release();
            return;
        }
        ChannelFuture future = c.writeAndFlush(buf);
        if (listener != null) {
            future.addListener(listener);
        }
        if (!keepAlive) {
            // CLOSE runs once the write completes, whether it succeeded or not.
            future.addListener(ChannelFutureListener.CLOSE);
        }
        // The buffers share the callers' arrays, so waiting here lets callers refill them as soon
        // as the call returns.
        future.awaitUninterruptibly();
    }

    @Override
    public void init(Context context) {
    }

    private static class FrameReader extends SimpleChannelInboundHandler<ByteBuf> {
        private final FrameListener listener;

        FrameReader(FrameListener listener) {
            this.listener = listener;
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            // The size field is already stripped, so the message starts at the timestamp and the
            // rest is exactly the data.
            long timestamp = msg.readLong();
            VideoFrame frame = AppInstance.getFramePool().obtain(msg.readableBytes(), timestamp);
            // Copied out because the handler base class releases msg after this method. From here
            // the listener owns the pooled frame.
            msg.readBytes(frame.getData(), 0, frame.getSize());
            listener.onFrame(frame);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            listener.onClosed();
        }
    }
}
