/*
 * Sent as SetHdmiCecEnable, with the flag boxed as its single argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetHdmiCecEnable extends SDKCommand {
    public CmdSetHdmiCecEnable(boolean enable) {
        super(enable);
    }
}
