/*
 * Callbacks SsdpConnector fires once its UDP bind completes and once its channel has closed.
 */
package com.renvivex.libdiscovery.ssdp;

/**
 * udp通道状态回调接口
 */
interface ChannelStateListener {
    void onBound();

    void onClosed();
}
