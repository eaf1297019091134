/*
 * Forwards the int id as SDKCommand's only argument, with no range check.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetPowerControlTask extends SDKCommand {
    public CmdGetPowerControlTask(int id) {
        super(id);
    }
}
