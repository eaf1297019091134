/*
 * Shows toast messages. showToastText, and every wrapper that reaches it, shares one static Toast:
 * the first call creates it from the application context, and later calls change its text and
 * duration and show it again. A new message therefore replaces the visible one instead of queueing
 * behind it. showNewToast skips the shared instance and builds a separate toast each time. Toast
 * creation needs a thread with a Looper, and the static field has no guard, so calls belong on the
 * main thread.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Delay before the onHide callback of show; it is not read from the toast.
     */
    private static final long SHORT_DURATION_MILLIS = 2000;
    private static Toast toast;

    private ToastUtil() {}

    public static void showToastRes(Context context, int stringId, int duration) {
        String text = context.getString(stringId);
        showToastText(context, text, duration);
    }

    public static void showToastText(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
        } else {
            // The application context keeps the long-lived static toast from holding on to the
            // caller's context.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        }
        toast.show();
    }

    public static void showNewToast(Context context,String text, int duration) {
        // Uses the caller's context as given and stores nothing, so each call yields an
        // independent toast.
        Toast newToast=Toast.makeText(context,"",duration);
        newToast.setText(text);
        newToast.show();
    }

    public static void showLongToastRes(Context context, int stringId) {
        showToastRes(context, stringId, Toast.LENGTH_LONG);
    }

    public static void showLongToastText(Context context, String message) {
        showToastText(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortToastRes(Context context, int stringId) {
        showToastRes(context, stringId, Toast.LENGTH_SHORT);
    }

    public static void showShortToastText(Context context, String message) {
        showToastText(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * show and showToast are the names the screens use; onHide runs once the toast is gone.
     */
    public static void showToast(Context context, String text, int duration) {
        showToastText(context, text, duration);
    }

    public static void show(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int stringId, Runnable onHide) {
        showToastRes(context, stringId, Toast.LENGTH_SHORT);
        if (onHide != null) {
            // The callback fires 2000 ms after posting, whether or not the toast is still showing,
            // and runs on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(onHide, SHORT_DURATION_MILLIS);
        }
    }
}
