package com.renvivex.swstclient.controller;

/**
 * Drives a connection to a receiver and reports it to the main screen.
 */
public class ConnectController {
    /**
     * delayShowMenu asks for the menu a little later, after the connect page's own transition.
     */
    public interface ConnectCallback {
        void onConnected(boolean delayShowMenu);

        void onServerDisconnected(String msg);

        void onDisconnect();
    }
}
