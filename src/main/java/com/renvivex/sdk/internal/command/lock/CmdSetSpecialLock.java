/*
 * Sent as SetSpecialLock with type, lock and resetWhenBoot in that order, for example
 * SetSpecialLock[IR_LOCK, true, false].
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetSpecialLock extends SDKCommand {
    public CmdSetSpecialLock(SpecialLockType type, boolean lock, boolean resetWhenBoot) {
        super(type, lock, resetWhenBoot);
    }
}
