/*
 * Sent as SetWirelessModuleEnable, with the enable flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetWirelessModuleEnable extends SDKCommand {
    public CmdSetWirelessModuleEnable(boolean enable) {
        super(enable);
    }
}
