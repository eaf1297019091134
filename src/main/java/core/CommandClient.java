/*
 * Holds one Netty channel and its one-thread event loop at a time; connect replaces both and close
 * tears them down. Connect results and closes reach the Listener only when they come from the
 * channel still current, checked under this object's lock, so events from a replaced or closed
 * channel are dropped. Received messages skip the listener and go to the bus.
 */
package core;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.logic.ServerLogic;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * The command channel to the receiver: one TCP connection in the app's command protocol
 * (CommandDecoder and MessageDecoder in, CommandEncoder out). Each message from the receiver is
 * posted on the bus as ServerLogic.ACTION_RECEIVE_RESPONSE, where each logic takes its own.
 */
public class CommandClient extends AppInstance.Client {
    private static final String TAG = "CommandClient";
    /**
     * Netty ends the connect attempt after 5 s and reports it as a failed future.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    /**
     * Called on the channel's thread, and never for a channel that close() ended.
     */
    public interface Listener {
        void onConnected();

        /**
         * The connect failed (connectFailed), or the receiver closed the open channel.
         */
        void onClosed(boolean connectFailed);
    }

    /**
     * group, channel and listener are guarded by this object's lock; connect sets all three and
     * close clears them together.
     */
    private EventLoopGroup group;
    private Channel channel;
    private Listener listener;

    /**
     * Opens the channel to ip:port, closing the one before.
     */
    public synchronized void connect(String ip, int port, Listener listener) {
        // close drops the old listener first, so a late close of the old channel cannot reach the
        // new listener.
        close();
        this.listener = listener;
        group = new NioEventLoopGroup(1);
        // connect returns at once with a channel not yet active, so isConnected and send report no
        // link until the future succeeds.
        channel = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Inbound bytes pass CommandDecoder, then MessageDecoder, then
                        // ReceiveHandler; CommandEncoder only acts on outbound writes.
                        ch.pipeline().addLast(new CommandDecoder(), new MessageDecoder(), new CommandEncoder(),
                                new ReceiveHandler());
                    }
                })
                .connect(ip, port)
                .addListener((ChannelFutureListener) future -> {
                    Channel ch = future.channel();
                    if (future.isSuccess()) {
                        // current takes the lock, so if the connect finished before connect stored
                        // channel, this waits until it is stored and then matches.
                        Listener current = current(ch);
                        if (current != null) {
                            current.onConnected();
                        }
                    } else {
                        Logger.warn(TAG, "cannot connect to " + ip + ":" + port + ": " + future.cause());
                        closed(ch, true);
                    }
                })
                .channel();
    }

    private synchronized Listener current(Channel ch) {
        return ch == channel ? listener : null;
    }

    /**
     * The listener is called after the lock is released, so a callback that reconnects does not
     * run inside it.
     */
    private void closed(Channel ch, boolean connectFailed) {
        Listener current;
        synchronized (this) {
            current = current(ch);
            if (current != null) {
                // close clears the listener, so a second report for the same channel finds none
                // and does nothing.
                close();
            }
        }
        if (current != null) {
            current.onClosed(connectFailed);
        }
    }

    /**
     * The receiver's address, where its mirroring streams listen too; null when no channel is open.
     */
    public synchronized String getRemoteHost() {
        return channel == null ? null : ((InetSocketAddress) channel.remoteAddress()).getHostString();
    }

    public synchronized boolean isConnected() {
        return channel != null && channel.isActive();
    }

    /**
     * Sends a message with its command type and id; false when no channel is open.
     */
    public synchronized boolean send(int commandType, int commandId, Message message) {
        if (!isConnected()) {
            return false;
        }
        // Only the low 8 bits of each value are sent: 257 goes out as 1.
        message.setCommandType((byte) commandType);
        message.setCommandId((byte) commandId);
        // The write is queued on the event loop; true means queued, not delivered.
        channel.writeAndFlush(message);
        return true;
    }

    /**
     * Closes the channel without telling its listener.
     */
    @Override
    public synchronized void close() {
        listener = null;
        if (channel != null) {
            // The close completes later; the channelInactive it causes finds a different channel
            // field and reports nothing.
            channel.close();
            channel = null;
        }
        if (group != null) {
            // No quiet period and at most 1 s to stop; the returned future is not awaited.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            group = null;
        }
    }

    private class ReceiveHandler extends SimpleChannelInboundHandler<Message> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Message message) {
            ActionEvent event = new ActionEvent(ServerLogic.ACTION_RECEIVE_RESPONSE);
            event.setMessage(message);
            RxEventBus.getInstance().postSubjectEvent(event);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            // false marks the loss of a working connection, as opposed to a failed connect.
            closed(ctx.channel(), false);
        }
    }
}
