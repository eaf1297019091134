/*
 * Each call fetches the default preferences through the application context held by AppInstance,
 * so that context must exist before any read or write.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import core.AppInstance;

/**
 * The app's default shared preferences; a missing key reads as 0 or false unless told otherwise.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppInstance.getInstance().getContext());
    }

    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory copy at once, so a getInt right after sees the new value;
        // the disk write happens later and reports no result.
        preferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
