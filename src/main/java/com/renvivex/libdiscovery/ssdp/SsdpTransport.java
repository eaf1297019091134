/*
 * The UDP operations of SSDP. Each write returns its Netty ChannelFuture, so a caller can wait on
 * it or attach a listener.
 */
package com.renvivex.libdiscovery.ssdp;

import io.netty.channel.ChannelFuture;
import io.netty.channel.socket.DatagramPacket;

/**
 * The UDP side of SSDP: one packet to one address, or one message to every target address.
 */
interface SsdpTransport {
    ChannelFuture send(DatagramPacket packet);

    ChannelFuture broadcast(String message);

    boolean isConnected();

    void start();

    void stop();
}
