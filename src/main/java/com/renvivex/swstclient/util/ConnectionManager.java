package com.renvivex.swstclient.util;

import com.renvivex.swstclient.Config;

/**
 * The app's connection to a receiver.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return Config.getInstance().isConnected();
    }
}
