/*
 * Shared base for connection modes. show displays a non-cancelable refusal dialog whose confirm
 * button forwards to the ConnectModeListener. showRequest, dismiss and isShowing are do-nothing
 * defaults that subclasses override. The listener and context sit in protected fields for
 * subclasses and are cleared by reset.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;
import android.content.DialogInterface;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.view.CommonDialog;

import v2.ConnectModeListener;

public abstract class BaseConnectMode implements ConnectMode {

    protected ConnectModeListener listener;
    protected Context context;
    private CommonDialog dialog;

    @Override
    public abstract byte getMode();

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setListener(ConnectModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Context context, boolean isLand) {
        // Any dialog from an earlier show is dismissed before a new one is built against this
        // context, so at most one refusal dialog is open.
        this.context = context;
        dismissDialog();
        buildDialog(isLand);
        dialog.show();
    }

    @Override
    public void showRequest(Context context, boolean isLand) {
    }

    @Override
    public void dismiss(Context context) {
    }

    private void buildDialog(boolean isLand) {
        dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.master_request_refuse)
                .setCancelable(false)
                .setPositiveButton(R.string.desktop_ok, R.color.text_color_main, true, this::onConfirm)
                .build();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onConfirm(DialogInterface dialog, int which) {
        // The listener is read at click time, so a listener set after show still receives the
        // confirm, and after reset a click reaches nobody.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void reset() {
        listener = null;
        dismissDialog();
        dialog = null;
        context = null;
    }
}
