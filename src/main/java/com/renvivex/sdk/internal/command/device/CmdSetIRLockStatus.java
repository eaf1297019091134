/*
 * Sent as SetIRLockStatus with lock and then resetWhenBoot, for example SetIRLockStatus[true,
 * false].
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetIRLockStatus extends SDKCommand {
    public CmdSetIRLockStatus(boolean lock, boolean resetWhenBoot) {
        super(lock, resetWhenBoot);
    }
}
