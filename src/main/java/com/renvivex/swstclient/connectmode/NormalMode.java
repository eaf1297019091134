/*
 * Reports ConnectMode.MODE_NORMAL as the mode byte for a plain connection.
 */
package com.renvivex.swstclient.connectmode;

/**
 * Plain connection: no controlling side.
 */
public class NormalMode extends BaseConnectMode {
    @Override
    public byte getMode() {
        return ConnectMode.MODE_NORMAL;
    }
}
