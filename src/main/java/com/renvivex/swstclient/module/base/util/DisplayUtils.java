/*
 * Static device queries for the screens and the connection code. Most of them read the application
 * context from AppInstance, while those with a Context parameter use the caller's. The two port
 * methods give an IPv4 address packed into an int with the first octet in the low byte, and
 * formatIp turns such an int back into dotted text.
 */
package com.renvivex.swstclient.module.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import core.AppInstance;

/**
 * Facts about this phone: its screen, its local address, location and what runs on top.
 */
public class DisplayUtils {
    private static Context context() {
        return AppInstance.getInstance().getContext();
    }

    public static boolean isTablet(Context context) {
        // The cut-off is 600 dp of smallest width, so a phone-sized screen turned to landscape
        // still does not count as a tablet; isPadScreen gives the same answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPadScreen(Context context) {
        return isTablet(context);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getOrientation() {
        return context().getResources().getConfiguration().orientation;
    }

    public static int getRotation() {
        // The result is one of the Surface.ROTATION_ constants, 0 to 3, while getOrientation gives
        // the Configuration orientation constant instead.
        return ((WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    public static boolean isChromebook(Context context) {
        // True only when the package manager reports this named feature.
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static boolean isScanSupported() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The phone's Wi-Fi IPv4 address, as the little-endian int the PIN codes are decoded against;
     * 0 when not on Wi-Fi.
     */
    public static int getDefaultPort() {
        WifiManager wifiManager = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
    }

    /**
     * The first IPv4 address of any interface that is up, loopback last, in the same form.
     */
    public static int getFallbackPort() {
        // Holds the last loopback IPv4 address seen. It is returned only when no other IPv4
        // address turns up, and it stays 0 if there is none.
        int loopback = 0;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        byte[] b = address.getAddress();
                        int ip = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
                        // The first non-loopback IPv4 address wins at once, in the order the
                        // system lists interfaces and their addresses.
                        if (!address.isLoopbackAddress()) {
                            return ip;
                        }
                        loopback = ip;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return loopback;
        }
        return loopback;
    }

    public static String formatIp(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    /**
     * From Android 6 on, reading Wi-Fi names needs location.
     */
    public static boolean isLocationRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // False when no LocationManager is available.
        return manager != null && manager.isLocationEnabled();
    }

    public static void openLocationSettings(Activity activity) {
        // The boolean from safeStartActivity is dropped, so on a device with no location settings
        // screen nothing visible happens.
        IntentUtil.safeStartActivity(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info with the calling process's own state, so the answer is about this app only.
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isActivityOnTop(Context context, String className) {
        // Only the front task is asked for, and its top activity is compared by its fully
        // qualified class name.
        List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * A receiver in lock mode (cast state 1) serves no feature until it grants this phone; the
     * user is told so.
     */
    public static boolean isFunctionUnavailable(Activity activity) {
        // Any state other than 1 returns false without showing a toast.
        if (AppInstance.getCastManager().getCastState() != 1) {
            return false;
        }
        ToastUtil.showShortToastText(activity, activity.getString(com.renvivex.swstclient.R.string.lock_mode_locked_hint));
        return true;
    }

    public static boolean isSoftDecodeRequired(int deviceType) {
        // All three of these return false for any input.
        return false;
    }

    public static boolean isSoftDecodeDevice() {
        return false;
    }

    public static boolean isSoftDecodePlatform() {
        return false;
    }
}
