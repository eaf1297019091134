/*
 * Implements app.device.DisplaySettings by forwarding each call to OpenSDK as one lock command.
 * Setters taking (lock, resetWhenBoot) build CmdSetNormalLock or CmdSetSpecialLock with a
 * lock-type constant. Getters build a get command with a type constant and parse the reply with
 * parseBoolean. The child-lock pair uses dedicated commands with no type argument. The type
 * constant alone decides which lock a method touches, so a setter and getter act on the same lock
 * only when their constants match.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.lock.CmdGetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdGetSpecialLock;
import com.renvivex.sdk.internal.command.lock.CmdIsChildLockLockable;
import com.renvivex.sdk.internal.command.lock.CmdSetChildLockLockable;
import com.renvivex.sdk.internal.command.lock.CmdSetNormalLock;
import com.renvivex.sdk.internal.command.lock.CmdSetSpecialLock;
import com.renvivex.sdk.internal.command.lock.NormalLockType;
import com.renvivex.sdk.internal.command.lock.SpecialLockType;
import com.renvivex.sdk.util.ParseUtil;

import app.device.DisplaySettings;

public class LockHelper implements DisplaySettings {

    /**
     * Shared instance. The class has no fields besides this one, so calls carry no state between
     * them.
     */
    public static final LockHelper INSTANCE = new LockHelper();

    @Override
    public void setMirror(boolean lock, boolean resetWhenBoot) {
        // The getter here that queries NormalLockType.USB_LOCK is isLocked. isMirror queries
        // DEVICE_LOCK.
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.USB_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isMirror() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.DEVICE_LOCK)));
    }

    @Override
    public void setLocked(boolean locked) {
        // Sends CmdSetChildLockLockable with only the flag, with no resetWhenBoot argument, unlike
        // the typed lock setters.
        OpenSDK.getInstance().sendCommand(new CmdSetChildLockLockable(locked));
    }

    @Override
    public boolean isLocked() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.USB_LOCK)));
    }

    @Override
    public void setHdmiInput(boolean lock, boolean resetWhenBoot) {
        // SpecialLockType.IR_LOCK is the type queried by isTouchEnabled. isHdmiInput queries
        // BUTTON_LOCK.
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.IR_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isHdmiInput() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.BUTTON_LOCK)));
    }

    @Override
    public void setEcoMode(boolean lock, boolean resetWhenBoot) {
        // CHILD_LOCK is queried by isAutoBrightness, and isEcoMode queries
        // SpecialLockType.POWER_LOCK.
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.CHILD_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isEcoMode() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.POWER_LOCK)));
    }

    @Override
    public void setStandby(boolean lock, boolean resetWhenBoot) {
        // DEVICE_LOCK is queried by isMirror. KEY_PAD_LOCK, queried by isStandby, is the type
        // setMute sets.
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.DEVICE_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isStandby() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.KEY_PAD_LOCK)));
    }

    @Override
    public void setTouchEnabled(boolean lock, boolean resetWhenBoot) {
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.BUTTON_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isTouchEnabled() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.IR_LOCK)));
    }

    @Override
    public void setAutoBrightness(boolean lock, boolean resetWhenBoot) {
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.POWER_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isAutoBrightness() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetNormalLock(NormalLockType.CHILD_LOCK)));
    }

    @Override
    public void setWakeOnLan(boolean lock, boolean resetWhenBoot) {
        // setWakeOnLan and isWakeOnLan both use SpecialLockType.MENU_LOCK.
        OpenSDK.getInstance().sendCommand(new CmdSetSpecialLock(SpecialLockType.MENU_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isWakeOnLan() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetSpecialLock(SpecialLockType.MENU_LOCK)));
    }

    @Override
    public void setMute(boolean lock, boolean resetWhenBoot) {
        OpenSDK.getInstance().sendCommand(new CmdSetNormalLock(NormalLockType.KEY_PAD_LOCK, lock, resetWhenBoot));
    }

    @Override
    public boolean isSleeping() {
        // Queries with CmdIsChildLockLockable, the counterpart of the CmdSetChildLockLockable
        // command that setLocked sends.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdIsChildLockLockable()));
    }


}
