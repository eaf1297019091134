/*
 * Connect message 0x01/0x04; the inner JSON is a string field, so it is escaped inside the outer
 * JSON and must be parsed a second time.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * Carries a flexible message (see the flexible package) as JSON text in its payload.
 */
public class FlexibleMessage extends Message {

    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
