/*
 * Builds the app's common dialogs: an error offering retry, an update prompt, and a width
 * adjustment for any dialog's window.
 */
package com.renvivex.swstclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.DisplayUtils;
import com.renvivex.swstclient.module.base.view.CommonDialog;

public class DialogUtil {
    /**
     * An error with a retry button; cancel only closes it.
     */
    public static void showErrorDialog(Context context, int messageRes, Runnable retry) {
        new CommonDialog.Builder(context)
                .setMessage(messageRes)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.desktop_retry, (dialog, which) -> retry.run())
                .create()
                .show();
    }

    /**
     * The newer version and its notes; the update button runs onUpdate.
     */
    public static void showUpdateDialog(PlayAppInfo info, Activity activity, View.OnClickListener onUpdate) {
        // The positive listener is null here because the real one is attached after show: the
        // buttons exist only once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, info.getVersion()))
                .setMessage(info.getDescription())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.update_now, null)
                .create();
        dialog.show();
        // This listener replaces the default click that would close the dialog. The dialog
        // therefore stays open while onUpdate runs and closes only afterwards.
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            onUpdate.onClick(v);
            dialog.dismiss();
        });
    }

    /**
     * Makes the dialog that share of the screen's width.
     */
    public static void applyScale(Dialog dialog, float scale) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The cast truncates, so a 1080-pixel-wide screen at scale 0.8 gives 864. A dialog
            // without a window is left as it is.
            params.width = (int) (DisplayUtils.getScreenWidth() * scale);
            window.setAttributes(params);
        }
    }
}
