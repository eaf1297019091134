/*
 * Forwards the int mode to SDKCommand without checking it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdPowerOff extends SDKCommand {
    public CmdPowerOff(int mode) {
        super(mode);
    }
}
