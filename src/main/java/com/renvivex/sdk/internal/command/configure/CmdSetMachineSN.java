/*
 * Sent as SetMachineSN, with the given string as its sole argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetMachineSN extends SDKCommand {
    public CmdSetMachineSN(String sn) {
        super(sn);
    }
}
