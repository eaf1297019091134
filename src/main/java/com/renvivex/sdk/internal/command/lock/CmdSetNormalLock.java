/*
 * Sent as SetNormalLock with type, lock and resetWhenBoot in that order, for example
 * SetNormalLock[USB_LOCK, true, false].
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetNormalLock extends SDKCommand {
    public CmdSetNormalLock(NormalLockType type, boolean lock, boolean resetWhenBoot) {
        super(type, lock, resetWhenBoot);
    }
}
