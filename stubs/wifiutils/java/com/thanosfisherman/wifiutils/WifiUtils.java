/*
 * Stand-in for the WifiUtils library (io.github.thanosfisherman.wifiutils), which no registry
 * here serves: only isWifiConnected, answered by the system's WifiManager.
 */
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Only isWifiConnected exists here; the library also scans for and connects to networks.
 */
public final class WifiUtils {
    private final WifiManager wifiManager;

    private WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    /**
     * True when the phone is on the Wi-Fi network of that name.
     */
    public boolean isWifiConnected(String ssid) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info != null && ssid != null && ("\"" + ssid + "\"").equals(info.getSSID());
    }
}
