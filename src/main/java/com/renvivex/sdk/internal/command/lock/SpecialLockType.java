/*
 * Lock selector for CmdGetSpecialLock and CmdSetSpecialLock, sent as their first argument.
 */
package com.renvivex.sdk.internal.command.lock;

public enum SpecialLockType {
    IR_LOCK,
    BUTTON_LOCK,
    POWER_LOCK,
    MENU_LOCK,
}
