/*
 * Sent as SetChildLockLockable, with the lockable flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetChildLockLockable extends SDKCommand {
    public CmdSetChildLockLockable(boolean lockable) {
        super(lockable);
    }
}
