/*
 * Reports ConnectMode.MODE_MASTER as the mode byte for this phone.
 */
package com.renvivex.swstclient.connectmode;

/**
 * This phone controls the receiver.
 */
public class MasterMode extends BaseConnectMode {
    @Override
    public byte getMode() {
        return ConnectMode.MODE_MASTER;
    }
}
