/*
 * Manages one multicast UDP socket, bound through Netty on a blocking event loop. It sends raw
 * packets, copies one message to every target group, and passes each received datagram not sent by
 * this host to a subclass-supplied message listener. start binds the port, joins the target groups
 * once the bind finishes, takes a Wi-Fi multicast lock, and then reports onBound. stop leaves the
 * groups, closes the channel and frees the lock, and the close listener reports onClosed. The
 * listener and the callback are read only when events fire, so they must be set before start for
 * the first bind to be seen.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.oio.OioDatagramChannel;

import com.renvivex.log.loglib.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ssdp UDP连接类
 * 监听UDP事件，并发送UDP数据给局域网其他设备
 */
abstract class SsdpConnector implements SsdpTransport {

    private static final String TAG = "SSDPConnector";
    private static final String LOCK_NAME = "ssdp-multicast-lock";
    /**
     * Destinations for broadcast, and the groups that are joined and left. Each uses the same port
     * the socket binds to.
     */
    private final List<InetSocketAddress> addresses = new ArrayList<>();
    private NetworkInterface networkInterface;
    private Channel channel;
    private Bootstrap bootstrap;
    private EventLoopGroup eventLoopGroup;
    protected InetAddress localAddress;
    private SsdpMessageListener listener;
    private ChannelStateListener callback;
    /**
     * Non-null exactly between acquireMultiLock and releaseMultiLock, so repeated start or stop
     * calls neither stack nor over-release it.
     */
    private WifiManager.MulticastLock multicastLock;
    private final WifiManager wifiManager;

    SsdpConnector(Context context, String localAddress) {
        this(context, localAddress, null);
    }

    SsdpConnector(Context context, String localAddress, List<String> targetAddresses) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (targetAddresses == null || targetAddresses.isEmpty()) {
            this.addresses.add(new InetSocketAddress(SsdpConstants.IPV4_LOCAL_MULTICAST_ADDRESS, SsdpConstants.SSDP_PORT));
        } else {
            for (String address : targetAddresses) {
                this.addresses.add(new InetSocketAddress(address, SsdpConstants.SSDP_PORT));
            }
        }
        // If either lookup fails, the stack trace is printed and that field is left null. The
        // multicast interface option and the group joins then receive null.
        try {
            this.localAddress = InetAddress.getByName(localAddress);
            networkInterface = NetworkInterface.getByInetAddress(this.localAddress);
            Logger.log(TAG, "init:" + localAddress + " if:" + networkInterface);
        } catch (SocketException | UnknownHostException e) {
            e.printStackTrace();
        }
    }

    private void acquireMultiLock() {
        if (multicastLock == null) {
            Logger.log(TAG, "acquireMultiLock");
            multicastLock = wifiManager.createMulticastLock(LOCK_NAME);
            // Not reference-counted, so a single release frees the lock however many times acquire
            // ran.
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        }
    }

    private void releaseMultiLock() {
        if (multicastLock != null) {
            Logger.log(TAG, "releaseMultiLock");
            multicastLock.release();
            multicastLock = null;
        }
    }

    /**
     * 发送消息
     *
     * @param packet 待发送的UDP包
     * @return 写入结果，未连接时返回 null
     */
    @Override
    public ChannelFuture send(DatagramPacket packet) {
        // Callers must handle the null returned while the channel is missing or not yet active.
        if (isConnected()) {
            return channel.writeAndFlush(packet);
        }
        return null;
    }

    /**
     * 广播消息
     *
     * @param message 待发送的消息
     * @return 最后一个地址的写入结果，未连接时返回 null
     */
    @Override
    public ChannelFuture broadcast(String message) {
        // Returns null when not connected. The same holds with an empty address list, because the
        // loop never reaches the return.
        if (isConnected() && channel != null) {
            for (int i = 0; i < addresses.size(); ++i) {
                InetSocketAddress address = addresses.get(i);
                // Each address gets its own buffer, because Netty releases a packet's buffer once
                // the packet is written. The bytes use the platform default charset.
                ByteBuf copiedBuffer = Unpooled.copiedBuffer(message.getBytes());
                DatagramPacket datagramPacket = new DatagramPacket(copiedBuffer, address);
                ChannelFuture future = channel.writeAndFlush(datagramPacket);
                // Only the last write's future is returned, so the caller cannot see whether
                // earlier targets failed. With two addresses it is the future of the second write.
                if (i == addresses.size() - 1) {
                    return future;
                }
            }
        }
        return null;
    }

    /**
     * udp通道是否已经开启
     *
     * @return 通道存在且处于活动状态时返回 true
     */
    @Override
    public boolean isConnected() {
        return this.channel != null && this.channel.isActive();
    }

    /**
     * 启动UDP监听
     */
    @Override
    public void start() {
        Logger.log(TAG, "start:");
        // A non-null bootstrap means start already ran without a matching stop, which resets it to
        // null.
        if (bootstrap != null) {
            Logger.log(TAG, "Already start");
            return;
        }
        this.eventLoopGroup = new OioEventLoopGroup();
        // IP_MULTICAST_IF sends multicast through the interface resolved from the local address,
        // and SO_REUSEADDR lets other sockets bind the same port.
        this.bootstrap = new Bootstrap()
                .group(this.eventLoopGroup)
                .channel(OioDatagramChannel.class)
                .option(ChannelOption.IP_MULTICAST_IF, networkInterface)
                .option(ChannelOption.SO_REUSEADDR, true)
                .handler(new ChannelInitializer<OioDatagramChannel>() {
                    @Override
                    public void initChannel(OioDatagramChannel ch) throws Exception {
                        ch.pipeline().addLast().addLast("decoder", new DatagramHandler());
                    }
                });

        // The bind is asynchronous, so group joining and the onBound callback happen later in
        // onBindComplete on the event loop.
        ChannelFuture future = this.bootstrap.bind(SsdpConstants.SSDP_PORT);
        future.addListener((ChannelFutureListener) this::onBindComplete);
        // The channel is stored before the bind finishes, and isConnected stays false until it
        // becomes active.
        this.channel = future.channel();
        acquireMultiLock();
    }

    /**
     * Joins every target group whether or not the bind succeeded, logs the result of each join,
     * and then calls onBound without waiting for the joins to finish.
     */
    private void onBindComplete(ChannelFuture future) throws Exception {

        Logger.log(TAG, "operationComplete bind:" + future.isSuccess());
        Logger.log(TAG, "cause bind:" + future.cause());
        for (InetSocketAddress address : addresses) {
            ((OioDatagramChannel) future.channel()).joinGroup(address, networkInterface)
                    .addListener((ChannelFutureListener) future1 -> onJoinGroupComplete(address, future1));
        }
        if (callback != null) {
            callback.onBound();
        }
    }

    private static void onJoinGroupComplete(InetSocketAddress address, ChannelFuture future) throws Exception {
        Logger.log(TAG, "operationComplete join group:" + future.isSuccess() + " address:" + address);
        Logger.log(TAG, "cause join group:" + future.cause());
    }

    /**
     * 停止UDP监听
     */
    @Override
    public void stop() {
        Logger.log(TAG, "stop:");
        // The leave-group requests are only queued before the close, and their results are just
        // logged.
        if (this.channel != null) {
            for (InetSocketAddress address : addresses) {
                ((OioDatagramChannel) this.channel).leaveGroup(address, networkInterface)
                        .addListener((ChannelFutureListener) future -> onLeaveGroupComplete(address, future));
            }

            this.channel.close().addListener((ChannelFutureListener) this::onCloseComplete);
            // Cleared at once, so isConnected is false straight away even though onClosed arrives
            // later from the close listener.
            this.channel = null;
        }
        if (this.eventLoopGroup != null) {
            this.eventLoopGroup.shutdownGracefully();
            this.eventLoopGroup = null;
        }
        // Resetting the bootstrap lets a later start build a fresh channel and event loop.
        this.bootstrap = null;
        releaseMultiLock();
    }

    private static void onLeaveGroupComplete(InetSocketAddress address, ChannelFuture future) throws Exception {
        Logger.log(TAG, "operationComplete leave group:" + future.isSuccess() + " address:" + address);
        Logger.log(TAG, "cause leave group:" + future.cause());
    }

    private void onCloseComplete(ChannelFuture future) throws Exception {
        Logger.log(TAG, "operationComplete close:" + future.isSuccess());
        Logger.log(TAG, "cause close:" + future.cause());
        if (callback != null) {
            callback.onClosed();
        }
    }

    protected void setListener(SsdpMessageListener listener) {
        this.listener = listener;
    }

    protected void setCallback(ChannelStateListener callback) {
        this.callback = callback;
    }


    /**
     * Turns each datagram into a string and forwards it with the sender's address and port.
     */
    private class DatagramHandler extends SimpleChannelInboundHandler<DatagramPacket> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
            ByteBuf content = packet.content();
            byte[] req = new byte[content.readableBytes()];
            content.readBytes(req);
            // Decoded with the platform default charset, the same one broadcast uses to encode.
            String message = new String(req);
            String hostAddress = packet.sender().getAddress().getHostAddress();
            final int port = packet.sender().getPort();
            // 忽略本机发出的消息
            if (listener != null && !hostAddress.equals(localAddress.getHostAddress())) {
                listener.onMessage(message, hostAddress, port);
            }
        }

        @Override
        public void channelActive(@NonNull ChannelHandlerContext ctx) throws Exception {
            super.channelActive(ctx);
            Logger.log(TAG, "channelActive" + localAddress);
        }

        @Override
        public void channelInactive(@NonNull ChannelHandlerContext ctx) throws Exception {
            super.channelInactive(ctx);
            Logger.log(TAG, "channelInactive" + localAddress);
            // The new Throwable is logged only to record the call path that led to the channel
            // becoming inactive.
            Logger.log(TAG, "channelInactive cause:" + Log.getStackTraceString(new Throwable()));
        }
    }
}
