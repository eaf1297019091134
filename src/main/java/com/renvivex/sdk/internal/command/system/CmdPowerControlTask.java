/*
 * Forwards a task alone, or an id followed by a task, to SDKCommand's matching constructor;
 * neither is checked here.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKPowerControlTask;

public class CmdPowerControlTask extends SDKCommand {
    public CmdPowerControlTask(SDKPowerControlTask task) {
        super(task);
    }

    public CmdPowerControlTask(int id, SDKPowerControlTask task) {
        super(id, task);
    }
}
