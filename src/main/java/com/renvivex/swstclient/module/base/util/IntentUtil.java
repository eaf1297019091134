/*
 * Turns an intent that no app handles into a false return and a warning log line instead of a
 * crash.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.renvivex.log.loglib.Logger;

public class IntentUtil {
    /**
     * Returns false, and starts nothing, when no activity handles the intent.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; any other failure of startActivity reaches
            // the caller.
            Logger.warn("IntentUtil", "no activity for " + intent);
            return false;
        }
    }
}
