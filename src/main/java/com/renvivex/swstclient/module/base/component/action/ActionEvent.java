/*
 * Narrows the message slot to a protocol Message; a non-Message value set through setMessage makes
 * getMessage throw ClassCastException.
 */
package com.renvivex.swstclient.module.base.component.action;

import com.renvivex.easiair.protocol.Message;

/**
 * An event whose message, when set, is a protocol message from the receiver.
 */
public class ActionEvent extends ComponentAction<Object> {
    public ActionEvent(String action) {
        super(action);
    }

    @Override
    public Message getMessage() {
        return (Message) super.getMessage();
    }
}
