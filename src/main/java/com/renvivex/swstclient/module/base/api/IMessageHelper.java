/*
 * Declares sending, status lookup, handling and reset of protocol messages, each addressed by a
 * base command byte and a second byte; sendMessage and getStatus return int codes.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IMessageHelper extends IServiceInterface {
    int sendMessage(byte baseCommand, byte subBaseCommand, Message message);
    int getStatus(byte baseCommand, byte messageId);
    void handleMessage(byte baseCommand, byte subBaseCommand, Message message);
    void resetMessage(byte baseCommand, byte subBaseCommand);
}
