/*
 * A single shared instance reports whether the app may talk to the receiver.
 */
package com.renvivex.swstclient.util;

import com.renvivex.swstclient.Config;

import core.AppInstance;

/**
 * The app's connection to a receiver.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connected: the receiver has answered the handshake and the command channel is still open.
     */
    public boolean isReady() {
        // Both must hold, so a stale handshake flag after the channel drops still reads as not
        // ready.
        return Config.getInstance().isConnected() && AppInstance.getSocketManager().getCommandClient().isConnected();
    }
}
