/*
 * Watches Wi-Fi network state broadcasts and tells a listener only when the connection flips
 * between connected and disconnected. Two flags remember which side was last reported, so repeated
 * broadcasts of the same state stay silent. States other than CONNECTED and DISCONNECTED are
 * ignored.
 */
package com.renvivex.swstclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.renvivex.log.loglib.Logger;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    /**
     * Both flags start true, so the first CONNECTED or the first DISCONNECTED after registration
     * is reported.
     */
    private boolean wasDisconnected = true;
    private boolean wasConnected = true;
    private OnNetworkStateChangeListener listener;

    private void notifyListener(boolean connected) {
        if (this.listener != null) {
            this.listener.onNetworkStateChanged(connected);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Fun-System", "NetworkStateChangeReceiver receive action: " + intent.toString());
        // Other actions are ignored, and the intent's action must be non-null.
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            Logger.log("Fun-System", "current network info: " + networkInfo.toString());
            // Trace: CONNECTED, CONNECTED, DISCONNECTED reports true once, stays silent on the
            // repeat, then reports false.
            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                wasDisconnected = true;
                if (wasConnected) {
                    notifyListener(false);
                    wasConnected = false;
                }
            } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                wasConnected = true;
                if (wasDisconnected) {
                    notifyListener(true);
                    wasDisconnected = false;
                }
            }
        }
    }

    public interface OnNetworkStateChangeListener {
        void onNetworkStateChanged(boolean connected);
    }

    public void setOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        this.listener = listener;
    }
}
