/*
 * The no-argument constructor relies on SDKCommand's default constructor; the other forwards one
 * int id.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdRemovePowerControlTask extends SDKCommand {
    public CmdRemovePowerControlTask() {
    }

    public CmdRemovePowerControlTask(int id) {
        super(id);
    }
}
