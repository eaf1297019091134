/*
 * Connect message with type 0x01 and id 0x03 in ProtocolConstant; granted defaults to false, so
 * JSON without the field reads as not granted.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * The answer to a device that asked to connect (IDeviceManager.grant).
 */
public class BaseGranted extends Message {

    /**
     * False takes back an earlier grant.
     */
    private boolean granted;

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
