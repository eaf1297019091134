/*
 * Renders an Activity's decor view into a bitmap sized from the display metrics. It can shift the
 * drawing up to leave out the status bar strip.
 */
package com.renvivex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

/**
 * Takes screenshots of what the given context shows.
 */
public class ScreenshotHelper {

    /**
     * Draws the window of an Activity context into a bitmap the size of the display (another
     * context gives a blank one). cropStatusBar leaves the status bar's strip off the top;
     * hasAlpha picks ARGB_8888 over RGB_565.
     */
    public Bitmap captureScreen(Context context, boolean cropStatusBar, boolean hasAlpha) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int top = cropStatusBar ? statusBarHeight(context.getResources()) : 0;
        // The height shrinks by the strip: 1920x1080 metrics with a 48-pixel status bar give a
        // 1920x1032 bitmap. The strip must be shorter than the display, since createBitmap rejects
        // a height of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels - top,
                hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        if (context instanceof Activity) {
            Canvas canvas = new Canvas(bitmap);
            // Moving up by top puts view row 48 on bitmap row 0, so the status bar falls outside
            // the bitmap.
            canvas.translate(0, -top);
            ((Activity) context).getWindow().getDecorView().draw(canvas);
        }
        return bitmap;
    }

    private static int statusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and then nothing is
        // cropped.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
