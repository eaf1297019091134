/*
 * Forwards the command string as SDKCommand's only argument, unchecked here.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdExecShellCommandAsUser extends SDKCommand {
    public CmdExecShellCommandAsUser(String command) {
        super(command);
    }
}
