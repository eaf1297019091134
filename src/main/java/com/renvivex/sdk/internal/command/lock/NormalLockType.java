/*
 * Lock selector for CmdGetNormalLock and CmdSetNormalLock, sent as their first argument.
 */
package com.renvivex.sdk.internal.command.lock;

public enum NormalLockType {
    USB_LOCK,
    DEVICE_LOCK,
    CHILD_LOCK,
    KEY_PAD_LOCK,
}
