/*
 * Keeps the user's consent in preferences and shows the consent dialogs that change it. The
 * agreement is stored as the version number accepted. That number is compared with the
 * agreement_version resource to tell a first start from an updated agreement. Every change of
 * agreement or analytics also appends a timestamped entry to the privacy record. The permission
 * guide is remembered across launches, while the permission notice is gated by a static flag that
 * init clears on each launch.
 */
package com.renvivex.swstclient.module.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.view.CommonDialog;

import core.AppInstance;

/**
 * The user's consent: the agreement (and the version of it accepted), the permission guide and
 * notice, and the analytics switch.
 */
public class SettingsPrefs {
    private static final String KEY_AGREEMENT_VERSION = "agreement_version";
    private static final String KEY_PERMISSION_GUIDE_SHOWN = "permission_guide_shown";
    private static final String KEY_ANALYTICS_ENABLED = "analytics_enabled";
    /**
     * Lives only in this process and is shared by all activities, so the notice shows at most once
     * between init calls.
     */
    private static boolean noticeShown;

    /**
     * Starts a new launch: the permission notice may show once again.
     */
    public static void init() {
        noticeShown = false;
    }

    private static int currentAgreementVersion() {
        return AppInstance.getInstance().getContext().getResources().getInteger(R.integer.agreement_version);
    }

    public static boolean isAgreementAccepted() {
        // Any stored version above zero counts, even an older one.
        return PreferenceUtil.getInt(KEY_AGREEMENT_VERSION) > 0;
    }

    public static boolean isAgreementUpdated() {
        // Example: stored 2 with the resource at 3 gives true. Stored 0 gives false, since an
        // agreement never accepted calls for the first dialog, not the update.
        return isAgreementAccepted() && PreferenceUtil.getInt(KEY_AGREEMENT_VERSION) < currentAgreementVersion();
    }

    public static boolean needsPermissionGuide() {
        return !PreferenceUtil.getBoolean(KEY_PERMISSION_GUIDE_SHOWN);
    }

    /**
     * Analytics run only with the agreement accepted, unless the user turned them off.
     */
    public static boolean isAnalyticsEnabled() {
        // The stored switch defaults to true, so analytics follow the agreement until the user
        // turns them off.
        return isAgreementAccepted() && PreferenceUtil.getBoolean(KEY_ANALYTICS_ENABLED, true);
    }

    /**
     * Accepting stores the current agreement version; withdrawing clears it, so the next start asks
     * again. Each change goes into the privacy record.
     */
    public static void setAgreementAccepted(boolean accepted) {
        PreferenceUtil.putInt(KEY_AGREEMENT_VERSION, accepted ? currentAgreementVersion() : 0);
        record(accepted ? "agreement_accepted" : "agreement_withdrawn");
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        PreferenceUtil.putBoolean(KEY_ANALYTICS_ENABLED, enabled);
        record(enabled ? "analytics_enabled" : "analytics_disabled");
    }

    private static void record(String action) {
        Context context = AppInstance.getInstance().getContext();
        // Stamped with the wall-clock time at the moment of the change; accepting twice records
        // twice.
        PrivacyUtil.Companion.appendRecord(context, new PrivacyRecord(System.currentTimeMillis(), action));
    }

    /**
     * Declining runs onDecline; agreeing stores the agreement and runs onAgreed.
     */
    public static void showAgreementDialog(Activity activity, DialogInterface.OnClickListener onDecline,
                                           DialogInterface.OnDismissListener onAgreed) {
        showAgreement(activity, R.string.agreement_title, R.string.agreement_content, onDecline, onAgreed);
    }

    public static void showAgreementUpdateDialog(Activity activity, DialogInterface.OnClickListener onDecline,
                                                 DialogInterface.OnDismissListener onAgreed) {
        showAgreement(activity, R.string.agreement_update_title, R.string.agreement_update_content, onDecline, onAgreed);
    }

    private static void showAgreement(Activity activity, int titleRes, int contentRes,
                                      DialogInterface.OnClickListener onDecline,
                                      DialogInterface.OnDismissListener onAgreed) {
        // Not cancelable, so only the two buttons close it. Declining leaves the stored version
        // untouched: after an update, isAgreementUpdated stays true and the dialog comes back on
        // the next check.
        new CommonDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(contentRes)
                .setCancelable(false)
                .setNegativeButton(R.string.agreement_decline, onDecline)
                .setPositiveButton(R.string.agreement_agree, (dialog, which) -> {
                    // Stored and recorded before onAgreed runs, so the callback already sees
                    // isAgreementAccepted as true. onAgreed gets the clicked dialog here, not a
                    // dismiss event.
                    setAgreementAccepted(true);
                    onAgreed.onDismiss(dialog);
                })
                .create()
                .show();
    }

    /**
     * Explains once why the app asks for each permission.
     */
    public static void showPermissionGuideDialog(Activity activity, DialogInterface.OnDismissListener onDone) {
        // Marked before the dialog shows, so the guide counts as seen even if the app closes while
        // it is open.
        PreferenceUtil.putBoolean(KEY_PERMISSION_GUIDE_SHOWN, true);
        new CommonDialog.Builder(activity)
                .setTitle(R.string.permission_guide_title)
                .setMessage(R.string.permission_guide_content)
                .setPositiveButton(R.string.desktop_ok, null)
                .setOnDismissListener(onDone)
                .create()
                .show();
    }

    /**
     * Says which permissions the app will ask for, once a launch and only while location is not
     * granted; otherwise it goes straight on.
     */
    public static void showPermissionNoticeDialog(Activity activity, DialogInterface.OnDismissListener onDone) {
        if (noticeShown || activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // No dialog exists here, so onDone receives null; listeners must not rely on the
            // dialog argument.
            onDone.onDismiss(null);
            return;
        }
        // Set before showing, so a second call during this launch goes straight on even while the
        // first notice is still open.
        noticeShown = true;
        new CommonDialog.Builder(activity)
                .setTitle(R.string.permission_notice_title)
                .setMessage(R.string.permission_notice_content)
                .setPositiveButton(R.string.desktop_ok, null)
                .setOnDismissListener(onDone)
                .create()
                .show();
    }
}
