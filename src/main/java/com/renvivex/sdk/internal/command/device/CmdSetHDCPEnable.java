/*
 * Sent as SetHDCPEnable, with the flag boxed as its single argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetHDCPEnable extends SDKCommand {
    public CmdSetHDCPEnable(boolean enable) {
        super(enable);
    }
}
