/*
 * Sent as SetMachineActivation, with the activated flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetMachineActivation extends SDKCommand {
    public CmdSetMachineActivation(boolean activated) {
        super(activated);
    }
}
