/*
 * The Builder fills an AlertDialog.Builder and also keeps two things that builder cannot hold: a
 * colour for the positive button and a listener that must not close the dialog. create builds the
 * AlertDialog, wires that listener when the dialog is shown, and wraps the dialog with the colour.
 * show applies the colour every time, because the button exists only once the dialog is shown.
 */
package com.renvivex.swstclient.module.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The app's dialog: a title, a message or content view, and up to two buttons. A positive button
 * may have its own text colour.
 */
public class CommonDialog {
    private final AlertDialog dialog;
    /**
     * Null leaves the positive button in the theme's colour.
     */
    private final Integer positiveColor;

    private CommonDialog(AlertDialog dialog, Integer positiveColor) {
        this.dialog = dialog;
        this.positiveColor = positiveColor;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
        if (positiveColor != null) {
            // This runs after show, because getButton gives null before that.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private Integer positiveColor;
        private DialogInterface.OnClickListener keptOpenListener;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setContentLayout(int layoutRes) {
            // The layout is inflated without a parent, so the root's layout parameters from the
            // layout are dropped.
            return setContentView(LayoutInflater.from(context).inflate(layoutRes, null));
        }

        public Builder setContentView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        /**
         * With dismiss false the dialog stays up after the button is pressed.
         */
        public Builder setPositiveButton(int textRes, int colorRes, boolean dismiss,
                                         DialogInterface.OnClickListener listener) {
            // The colour resource is resolved now, against the theme of the builder's context.
            positiveColor = context.getResources().getColor(colorRes, context.getTheme());
            // Each call replaces the last one: with dismiss true, a kept-open listener set by an
            // earlier call is cleared.
            keptOpenListener = dismiss ? null : listener;
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public Builder setPositiveButtonWithColor(String text, int color, DialogInterface.OnClickListener listener) {
            positiveColor = color;
            builder.setPositiveButton(text, listener);
            return this;
        }

        public CommonDialog create() {
            final AlertDialog alertDialog = builder.create();
            // Captured at create time, so later calls on the builder do not change this dialog.
            final DialogInterface.OnClickListener listener = keptOpenListener;
            if (listener != null) {
                // Setting the button's own click listener replaces AlertDialog's handler, which
                // would call the listener and then dismiss. Now only the listener runs, with the
                // dialog and BUTTON_POSITIVE, and it must dismiss the dialog itself. This is done
                // on show because the button does not exist before then.
                alertDialog.setOnShowListener(d -> alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(v -> listener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE)));
            }
            return new CommonDialog(alertDialog, positiveColor);
        }

        public CommonDialog build() {
            // Each call builds a new AlertDialog from the same builder state.
            return create();
        }
    }
}
