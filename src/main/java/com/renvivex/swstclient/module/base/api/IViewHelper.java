/*
 * Declares the shared UI helpers: a loading indicator, dialogs built from DialogInfo, confirm,
 * message, retry and delayed dialogs, toasts, and view margin, visibility and dialog alpha
 * setters. Most calls take a Context and Runnable callbacks that run on the user's choice or on
 * hide.
 */
package com.renvivex.swstclient.module.base.api;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import model.DialogInfo;

public interface IViewHelper extends IServiceInterface {
    void showLoading(Context context, Runnable callback);
    void dismissLoading();
    Dialog createDialog(Context context, DialogInfo dialogInfo);
    void setViewMargin(View view, int left, int top, int right, int bottom);
    /**
     * Each button label comes with its own Runnable; cancelable says whether the dialog may be
     * dismissed without choosing.
     */
    void showConfirmDialog(Context context,
                           String title,
                           String content,
                           String confirm,
                           String cancel,
                           Runnable confirmRunnable,
                           Runnable cancelRunnable,
                           boolean cancelable);
    Dialog showMessageDialog(Context context, String title, String content, Runnable confirmRunnable);
    void showToast(Context context, String message, Runnable onHide);
    void setViewVisibility(View view, int visibility);
    void showRetryDialog(Context context, Runnable retryRunnable);
    void showDelayedDialog(Context context, int code, Runnable delayRunnable);
    void setDialogAlpha(Dialog dialog, float alpha);
}
