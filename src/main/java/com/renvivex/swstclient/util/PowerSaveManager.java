/*
 * Sends the user to the system prompt that exempts this app from battery optimization, and skips
 * it once the exemption is already held.
 */
package com.renvivex.swstclient.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.renvivex.swstclient.module.base.util.IntentUtil;

/**
 * Keeps the battery saver from cutting a screen share short.
 */
public class PowerSaveManager {
    /**
     * Asks the user to let the app run unrestricted, unless it already may.
     */
    public static void startPowerSaveIntent(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service is handled like a held exemption: no prompt.
        if (powerManager == null || powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            return;
        }
        // The package: URI names this app, so the prompt asks about it alone.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        IntentUtil.safeStartActivity(context, intent);
    }
}
