/*
 * Sent as GetSpecialLock, with the SpecialLockType as its single argument.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetSpecialLock extends SDKCommand {
    public CmdGetSpecialLock(SpecialLockType type) {
        super(type);
    }
}
