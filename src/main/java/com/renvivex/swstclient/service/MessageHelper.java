/*
 * Tracks each command in a concurrent map by a 16-bit key built from its two command bytes.
 * sendMessage marks it SENT after the command client accepts it, and handleMessage marks it
 * ANSWERED. resetMessage removes it, so getStatus reports NONE again. Answers are dispatched after
 * the status update, and device lists reach the device manager before the bus event, so
 * subscribers already see the new device set.
 */
package com.renvivex.swstclient.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.function.DeviceListMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.api.IMessageHelper;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.AppInstance;

/**
 * The menu functions' commands to the receiver and its answers, by (command type, command id).
 * A sent command waits for its answer (status SENT); an answer (each message from the receiver
 * that the command link's ServerLogic does not take itself) marks it ANSWERED and goes out on the
 * bus as ACTION_MESSAGE with the message; device lists also go to the device manager.
 */
@Route(path = "/main/messageHelper")
public class MessageHelper implements IMessageHelper {
    private static final String TAG = "MessageHelper";
    public static final String ACTION_MESSAGE = "MessageHelper.action_message";
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_ANSWERED = 2;

    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();

    private static int key(byte baseCommand, byte subCommand) {
        // Masking keeps negative bytes from sign-extending: base 0x12 and sub 0x80 give 0x1280
        // (4736), not a negative number.
        return (baseCommand & 0xFF) << 8 | (subCommand & 0xFF);
    }

    /**
     * Returns 0 once written to the command channel, -1 when there is none.
     */
    @Override
    public int sendMessage(byte baseCommand, byte subBaseCommand, Message message) {
        if (!AppInstance.getSocketManager().getCommandClient().send(baseCommand, subBaseCommand, message)) {
            Logger.warn(TAG, "not connected, dropped " + message);
            // The status is left as it was when the send fails.
            return -1;
        }
        statuses.put(key(baseCommand, subBaseCommand), STATUS_SENT);
        return 0;
    }

    /**
     * The connected receiver's address, where its data links listen too.
     */
    public static String getReceiverHost() {
        return AppInstance.getSocketManager().getCommandClient().getRemoteHost();
    }

    @Override
    public int getStatus(byte baseCommand, byte messageId) {
        Integer status = statuses.get(key(baseCommand, messageId));
        // Unknown keys read as STATUS_NONE.
        return status == null ? STATUS_NONE : status;
    }

    @Override
    public void handleMessage(byte baseCommand, byte subBaseCommand, Message message) {
        // Marked even for a command never sent from here.
        statuses.put(key(baseCommand, subBaseCommand), STATUS_ANSWERED);
        if (baseCommand == DeviceListMessage.TYPE) {
            AppInstance.getDeviceManager().handleDeviceMessage(message);
        }
        ActionEvent event = new ActionEvent(ACTION_MESSAGE);
        event.setMessage(message);
        RxEventBus.getInstance().postSubjectEvent(event);
    }

    @Override
    public void resetMessage(byte baseCommand, byte subBaseCommand) {
        // Removing the entry rather than storing NONE keeps the map to commands still in play.
        statuses.remove(key(baseCommand, subBaseCommand));
    }

    @Override
    public void init(Context context) {
    }
}
