/*
 * Declares socket sends of text or data preceded by a header of which headerLen bytes count, with
 * a keepAlive flag. One variant takes a Netty ChannelFutureListener that is told when the write
 * finishes.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import io.netty.channel.ChannelFutureListener;

public interface ISocketHelper extends IServiceInterface {
    void sendText(String text, byte[] header, int headerLen);
    void sendData(int dataLen, byte[] header, int headerLen, boolean keepAlive);
    int getSocketState();
    void sendDataWithListener(int dataLen, byte[] header, int headerLen, ChannelFutureListener listener, boolean keepAlive);
}
