/*
 * Forwards the lock flag as SDKCommand's only argument and keeps no other state.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdChangeVideoRecorderLockState extends SDKCommand {
    public CmdChangeVideoRecorderLockState(boolean lock) {
        super(lock);
    }
}
