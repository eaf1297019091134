/*
 * Holds the active connection mode and the listener shared across modes, and switches between
 * normal, controlled and master mode objects on setMode. Mode objects are created lazily, kept in
 * modes and reused, and the stored listener is applied again to each newly chosen mode. startMode
 * and stopMode forward to the current mode's show and showRequest dialogs. The status queries test
 * bits of the current mode's byte.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;

import java.util.ArrayList;
import java.util.List;

import v2.ConnectModeListener;

/**
 * ARouter registers this class under the path /main/connectModeManager so that it can be looked up
 * by that path.
 */
@Route(path = "/main/connectModeManager")
public class ConnectModeManager implements IConnectModeManager {

    private ConnectMode currentMode;
    private ConnectMode controlledMode;
    private ConnectMode masterMode;
    private ConnectMode normalMode;

    private boolean locked;
    private boolean lockedInput;

    private ConnectModeListener listener;

    /**
     * Only modes created by setMode are listed here. The NormalMode built in the constructor is
     * not, so switchMode does not reach it.
     */
    private List<ConnectMode> modes = new ArrayList<>();

    private int[] supportedCommands;

    public ConnectModeManager() {
        currentMode = new NormalMode();
    }

    /**
     * 切换到可控制模式
     */
    private void useControlledMode() {
        if (controlledMode == null) {
            this.controlledMode = new ControlledMode();
            modes.add(controlledMode);
        }
        this.currentMode = controlledMode;
    }

    /**
     * 切换到控制模式
     */
    private void useMasterMode() {
        if (masterMode == null) {
            this.masterMode = new MasterMode();
            modes.add(masterMode);
        }
        this.currentMode = masterMode;
    }

    /**
     * 切换到普通模式
     */
    private void useNormalMode() {
        if (normalMode == null) {
            this.normalMode = new NormalMode();
            modes.add(normalMode);
        }
        this.currentMode = normalMode;
    }

    @Override
    public ConnectModeListener getCurrentMode() {
        return listener;
    }

    @Override
    public boolean isConnecting() {
        // This is a bit test on 0x02. Of the three mode constants only MODE_MASTER gives true (2 &
        // 2 = 2), while normal (0) and controlled (1) both give 0.
        return (currentMode.getMode() & ConnectMode.MODE_MASTER) != 0;
    }

    @Override
    public void setSupportedModes(int[] commands) {
        supportedCommands = commands;
    }

    @Override
    public void setConnectEnabled(boolean enabled) {
        this.locked = enabled;
    }

    @Override
    public boolean isModeSupported(int commandType) {
        // With no list set yet, no command is supported; otherwise a linear scan looks for an
        // exact match.
        if (supportedCommands == null) {
            return false;
        }
        for (int supported : supportedCommands) {
            if (supported == commandType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Of the modes shown, only ControlledMode can report showing, through its wait dialog,
        // because the base class always returns false.
        return currentMode != null && currentMode.isShowing();
    }

    @Override
    public void addListener(ConnectModeListener listener) {
        this.listener = listener;
        // Only the current mode receives the listener now; setMode hands it on to any mode chosen
        // later.
        if (currentMode != null) {
            currentMode.setListener(listener);
        }
    }

    @Override
    public void startMode(Context context, boolean isLand) {
        currentMode.show(context, isLand);
    }

    @Override
    public void stopMode(Context context, boolean isLand) {
        currentMode.showRequest(context, isLand);
    }

    @Override
    public void switchMode(Context context) {
        for (ConnectMode mode : modes) {
            // Dismisses every tracked mode, but only ControlledMode does anything here, by closing
            // its wait dialog.
            mode.dismiss(context);
        }
    }

    @Override
    public boolean isActive() {
        // True only for MODE_CONTROLLED, since among the constants it alone has bit 0x01 set.
        return (currentMode.getMode() & ConnectMode.MODE_CONTROLLED) != 0;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isLocked() {
        // Returns the last value written by either setLocked or setConnectEnabled.
        return locked;
    }

    @Override
    public boolean isSwitching() {
        return lockedInput;
    }

    @Override
    public void reset() {
        listener = null;
        // Only the current mode is reset; other cached modes keep their listener and dialogs.
        currentMode.reset();
    }

    @Override
    public void setMode(int mode) {
        switch (mode) {
            case ConnectMode.MODE_MASTER:
                useMasterMode();
                break;
            case ConnectMode.MODE_CONTROLLED:
                useControlledMode();
                break;
            // Any other value, such as 5, falls back to normal mode.
            default:
                useNormalMode();
                break;
        }
        currentMode.setListener(listener);
    }

    @Override
    public void init(Context context) {

    }
}
