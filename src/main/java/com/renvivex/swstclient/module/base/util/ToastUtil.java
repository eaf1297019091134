package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast is reused, so a new message replaces the one on screen instead of queuing behind it.
 */
public class ToastUtil {
    private static Toast toast;

    private ToastUtil() {}

    public static void showToastRes(Context context, int stringId, int duration) {
        Context appContext = context;
        String text = appContext.getString(stringId);
        showToastText(appContext, text, duration);
    }

    public static void showToastText(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(duration);
        } else {
            // Built on the application context so the shared Toast doesn't keep an Activity alive.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        }
        toast.show();
    }

    /**
     * Creates a separate Toast on every call with the given context, so these can stack with the
     * shared one.
     */
    public static void showNewToast(Context context,String text, int duration) {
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
}
