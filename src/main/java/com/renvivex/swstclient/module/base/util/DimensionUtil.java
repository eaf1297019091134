/*
 * Converts density-independent pixels to pixels using the display metrics of the AppInstance
 * context, either as a float or truncated to an int.
 */
package com.renvivex.swstclient.module.base.util;

import android.util.TypedValue;

import core.AppInstance;

public final class DimensionUtil {
    private DimensionUtil() {}

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                AppInstance.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * The cast truncates instead of rounding: 3 dp at density 1.5 is 4.5 and comes back as 4.
     */
    public static int dpToPxInt(int dp) {
        return (int)
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        AppInstance.getInstance().getContext().getResources().getDisplayMetrics());
    }
}
