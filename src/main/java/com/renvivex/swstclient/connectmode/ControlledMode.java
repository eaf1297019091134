/*
 * Mode for a controlled connection. showRequest opens a non-cancelable wait dialog whose cancel
 * button calls listener.onCancel. isShowing reports that wait dialog, which is what the manager's
 * isEnabled reads. The refusal dialog from the base show is kept, and reset and dismiss also close
 * the wait dialog.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;
import android.content.DialogInterface;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.view.CommonDialog;

public class ControlledMode extends BaseConnectMode {

    private static final String TAG = "ControlledMode";

    private CommonDialog waitDialog;

    @Override
    public boolean isShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    @Override
    public byte getMode() {
        return ConnectMode.MODE_CONTROLLED;
    }

    @Override
    public void reset() {
        super.reset();
        dismissWaitDialog();
        waitDialog = null;
    }

    @Override
    public void showRequest(Context context, boolean isLand) {
        // Dismissing before rebuilding keeps a single wait dialog open across repeated requests.
        this.context = context;
        dismissWaitDialog();
        buildWaitDialog();
        // A failure to show the dialog is logged rather than thrown, so the caller's flow is not
        // interrupted.
        try {
            waitDialog.show();
        } catch (Exception e) {
            Logger.error(TAG, "doPermissionRequest: ", e);
        }
    }

    private void buildWaitDialog() {
        waitDialog = new CommonDialog.Builder(context)
                .setTitle(R.string.master_request_wait)
                .setMessage(R.string.master_request_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.cancel, R.color.text_color_error, true, this::onCancel)
                .build();
    }

    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private void onCancel(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void dismiss(Context context) {
        // Unlike dismissWaitDialog, this dismisses without checking isShowing;
        // ConnectModeManager.switchMode calls it.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}
