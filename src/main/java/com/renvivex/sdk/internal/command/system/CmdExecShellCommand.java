/*
 * Forwards the command string as SDKCommand's only argument, unchecked here.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdExecShellCommand extends SDKCommand {
    public CmdExecShellCommand(String command) {
        super(command);
    }
}
