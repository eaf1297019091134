/*
 * Sent as SetHdmiCecDeviceState, with the on flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetHdmiCecDeviceState extends SDKCommand {
    public CmdSetHdmiCecDeviceState(boolean on) {
        super(on);
    }
}
