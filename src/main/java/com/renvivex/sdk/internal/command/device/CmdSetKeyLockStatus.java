/*
 * Sent as SetKeyLockStatus with lock and then resetWhenBoot, for example SetKeyLockStatus[true,
 * false].
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetKeyLockStatus extends SDKCommand {
    public CmdSetKeyLockStatus(boolean lock, boolean resetWhenBoot) {
        super(lock, resetWhenBoot);
    }
}
