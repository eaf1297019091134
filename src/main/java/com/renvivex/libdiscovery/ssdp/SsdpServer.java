/*
 * Publishes one service over the SSDP socket inherited from SsdpConnector. publish records the
 * service identity, installs a message listener that answers matching searches, and installs a
 * channel callback that broadcasts an alive message and reports registration once bound. stop
 * first broadcasts a bye and shuts down the socket only after that write finishes. publish must
 * run before start, because the callback is read when the bind completes.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.text.TextUtils;

import com.renvivex.libdiscovery.IServicePublisherListener;
import com.renvivex.libdiscovery.PublisherType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.socket.DatagramPacket;

import com.renvivex.log.loglib.Logger;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

/**
 * Ssdp 服务端，用于发布服务
 */
public class SsdpServer extends SsdpConnector {

    private static final String TAG = "SSDPServer";
    private String serviceId;
    private String serviceType;
    private String serviceName;
    private IServicePublisherListener publisherListener;

    public SsdpServer(Context context, String localAddress) {
        super(context, localAddress);
    }

    public SsdpServer(Context context, String localAddress, List<String> targetAddresses) {
        super(context, localAddress, targetAddresses);
    }

    /**
     * Answers only an M-SEARCH whose ST equals the published service id exactly. The reply is sent
     * unicast to the sender's ip and port, not to the multicast groups.
     */
    private void respondToSearch(int servicePort, Map attributes, String message, String remoteIp, int remotePort) {
        String st = SsdpParser.parseSearchTarget(message);
        // Other messages whose ST matches are ignored, because they do not contain the search
        // request line.
        if (!TextUtils.isEmpty(st) && st.equals(serviceId)) {
            if (message.contains(SsdpConstants.MSG_M_SEARCH)) {
                InetSocketAddress remoteAddress = new InetSocketAddress(remoteIp, remotePort);
                // The reply is dropped when the socket is not connected, since send then returns
                // null and its result is not checked here.
                String response = SsdpMessageBuilder.buildResponse(serviceId, localAddress.getHostAddress(), servicePort, serviceName, serviceType, attributes);
                ByteBuf copiedBuffer = Unpooled.copiedBuffer(response.getBytes());
                DatagramPacket datagramPacket = new DatagramPacket(copiedBuffer, remoteAddress);
                send(datagramPacket);
            }
        }
    }

    /**
     * Shutting down inside this listener makes sure the bye write has finished before the channel
     * closes.
     */
    private void onByeSent(ChannelFuture future) throws Exception {
        Logger.log(TAG, "operationComplete send bye:" + future.isSuccess());
        Logger.log(TAG, "cause send bye:" + future.cause());
        super.stop();
    }

    @Override
    public void stop() {
        // The bye goes to every target, but only the last target's write is awaited. When not
        // connected, broadcast returns null and the socket stops at once.
        ChannelFuture future = broadcast(SsdpMessageBuilder.buildBye(serviceId, serviceName, serviceType));
        if (future != null) {
            future.addListener((ChannelFutureListener) this::onByeSent);
        } else {
            super.stop();
        }
    }

    /**
     * servicePort and attributes live only in the two lambdas below, not in fields. Calling
     * publish again replaces both the listener and the callback, and the id, type and name fields
     * are also used by stop.
     */
    public void publish(String serviceId, String serviceType, String serviceName, int servicePort, Map<String, String> attributes) {
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        setListener((message, ip, port) -> {
            respondToSearch(servicePort, attributes, message, ip, port);
        });
        setCallback(new ChannelStateListener() {
            @Override
            public void onBound() {
                // The alive message goes out after every bind, including one that failed, and
                // onServiceRegister follows without waiting for the write to finish.
                broadcast(SsdpMessageBuilder.buildAlive(SsdpServer.this.serviceId, localAddress.getHostAddress(), servicePort, SsdpServer.this.serviceName, SsdpServer.this.serviceType, attributes));
                if (publisherListener != null) {
                    publisherListener.onServiceRegister(PublisherType.SSDP);
                }
            }

            @Override
            public void onClosed() {
                // Fires from the close listener, so it follows the super.stop that runs after the
                // bye is sent.
                if (publisherListener != null) {
                    publisherListener.onServiceUnRegistered(PublisherType.SSDP);
                }
            }
        });
    }

    public void setPublisherListener(IServicePublisherListener listener) {
        this.publisherListener = listener;
    }
}
