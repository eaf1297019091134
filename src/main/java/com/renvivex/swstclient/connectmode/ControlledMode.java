package com.renvivex.swstclient.connectmode;

import android.content.Context;
import android.content.DialogInterface;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.view.CommonDialog;

public class ControlledMode extends BaseConnectMode {

    private static final String TAG = "ControlledMode";

    private CommonDialog dialog2;

    @Override
    public boolean isShowing() {
        return dialog2 != null && dialog2.isShowing();
    }

    @Override
    public byte getMode() {
        return ConnectMode.MODE_CONTROLLED;
    }

    @Override
    public void reset() {
        super.reset();
        dismissWaitDialog();
        dialog2 = null;
    }

    @Override
    public void showRequest(Context context, boolean isLand) {
        this.context = context;
        dismissWaitDialog();
        buildWaitDialog();
        try {
            dialog2.show();
        } catch (Exception e) {
            Logger.error(TAG, "doPermissionRequest: ", e);
        }
    }

    private void buildWaitDialog() {
        dialog2 = new CommonDialog.Builder(context)
                .setTitle(R.string.master_request_wait)
                .setMessage(R.string.master_request_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.cancel, R.color.text_color_error, true, this::onCancel)
                .build();
    }

    private void dismissWaitDialog() {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
        }
    }

    private void onCancel(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void dismiss(Context context) {
        if (dialog2 != null) {
            dialog2.dismiss();
        }
    }
}
