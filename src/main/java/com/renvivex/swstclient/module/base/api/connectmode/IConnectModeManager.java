package com.renvivex.swstclient.module.base.api.connectmode;

import android.content.Context;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import connect.ConnectMode;

public interface IConnectModeManager extends IServiceInterface {
    ConnectMode getCurrentMode();
    boolean isConnecting();
    /**
     * Modes are int codes; isModeSupported and setMode take the same codes.
     */
    void setSupportedModes(int[] modes);
    void setConnectEnabled(boolean enabled);
    boolean isModeSupported(int mode);
    boolean isEnabled();
    void addListener(ConnectMode mode);
    /**
     * isRetry and isSwitch tell start and stop whether they run as part of a retry or a mode
     * switch.
     */
    void startMode(Context context, boolean isRetry);
    void stopMode(Context context, boolean isSwitch);
    void switchMode(Context context);
    boolean isActive();
    void setLocked(boolean locked);
    boolean isLocked();
    boolean isSwitching();
    void reset();
    void setMode(int mode);
}
