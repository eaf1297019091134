/*
 * Declares the control of connect modes: which modes are supported, enabled or locked, starting,
 * stopping, switching and resetting them, and listeners that represent a mode. The three default
 * methods forward to stopMode, startMode and switchMode, so implementations need to provide only
 * those.
 */
package com.renvivex.swstclient.module.base.api.connectmode;

import android.content.Context;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import v2.ConnectModeListener;

public interface IConnectModeManager extends IServiceInterface {
    ConnectModeListener getCurrentMode();
    boolean isConnecting();
    void setSupportedModes(int[] modes);
    void setConnectEnabled(boolean enabled);
    boolean isModeSupported(int mode);
    boolean isEnabled();
    void addListener(ConnectModeListener mode);
    void startMode(Context context, boolean isRetry);
    void stopMode(Context context, boolean isSwitch);
    void switchMode(Context context);
    boolean isActive();
    void setLocked(boolean locked);
    boolean isLocked();
    boolean isSwitching();
    void reset();
    void setMode(int mode);

    /**
     * The screen's names for the mode calls: entering shows the waiting notice, exiting the
     * refusal notice, and restoring dismisses both.
     */
    default void enter(Context context, boolean isSwitch) {
        // enter forwards to stopMode and passes isSwitch through unchanged.
        stopMode(context, isSwitch);
    }

    default void exit(Context context, boolean isRetry) {
        // exit forwards to startMode and passes isRetry through unchanged.
        startMode(context, isRetry);
    }

    default void restore(Context context) {
        // restore forwards to switchMode.
        switchMode(context);
    }
}
