/*
 * Runs one connect attempt at a time. connect opens the command channel with this object as its
 * listener. The channel's open callback posts the connect-server request carrying the remembered
 * mode. The receiver's success event, heard through a bus subscription, then reaches the callback.
 * Besides the mode, that subscription is the only state; release ends it, and both connect and
 * disconnect begin with release.
 */
package com.renvivex.swstclient.controller;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.logic.ServerLogic;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;

import core.AppInstance;
import core.CommandClient;
import io.reactivex.disposables.Disposable;

/**
 * Drives a connection to a receiver and reports it to the main screen: it opens the command
 * channel, has ServerLogic run the handshake on it, and tells the callback once the receiver has
 * answered, when the channel is lost, and when the user leaves.
 */
public class ConnectController implements CommandClient.Listener {
    /**
     * delayShowMenu asks for the menu a little later, after the connect page's own transition.
     */
    public interface ConnectCallback {
        void onConnected(boolean delayShowMenu);

        void onServerDisconnected(String msg);

        void onDisconnect();
    }

    private final ConnectCallback callback;
    private Disposable handshake;
    /**
     * Kept from connect until the channel opens, when onConnected sends it as arg1 of the connect
     * request.
     */
    private int mode;

    public ConnectController(ConnectCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects to the receiver at ip:port in the given connect mode.
     */
    public void connect(String ip, int port, int mode) {
        // Drops any earlier attempt's subscription first, so only one success subscription is ever
        // live.
        release();
        this.mode = mode;
        // Stays subscribed until release, so every success event until then calls onConnected,
        // always with delayShowMenu true.
        handshake = RxEventBus.observe(ActionRequest.class, "ConnectServerLogic.action_server_response_success")
                .subscribe(action -> callback.onConnected(true));
        AppInstance.getSocketManager().getCommandClient().connect(ip, port, this);
    }

    /**
     * The user leaves the receiver.
     */
    public void disconnect() {
        release();
        AppInstance.getSocketManager().getCommandClient().close();
        callback.onDisconnect();
    }

    /**
     * Stops following the connection; the channel is left as it is.
     */
    public void release() {
        if (handshake != null) {
            handshake.dispose();
            handshake = null;
        }
    }

    @Override
    public void onConnected() {
        ActionRequest<Object> request = new ActionRequest<>(ServerLogic.ACTION_CONNECT_SERVER);
        request.setArg1(mode);
        RxEventBus.getInstance().postSubjectEvent(request);
    }

    @Override
    public void onClosed(boolean connectFailed) {
        release();
        callback.onServerDisconnected(AppInstance.getInstance().getContext()
                .getString(connectFailed ? R.string.connect_failed : R.string.connect_closed));
    }
}
