/*
 * Sent as SetPcModuleSN, with the given string as its sole argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetPcModuleSN extends SDKCommand {
    public CmdSetPcModuleSN(String sn) {
        super(sn);
    }
}
