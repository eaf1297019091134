/*
 * Sent as GetNormalLock, with the NormalLockType as its single argument.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetNormalLock extends SDKCommand {
    public CmdGetNormalLock(NormalLockType type) {
        super(type);
    }
}
