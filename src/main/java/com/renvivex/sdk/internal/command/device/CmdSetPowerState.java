/*
 * Sent as SetPowerState, with the ISDKDeviceHelper.SDKPowerState value passed unchanged as its
 * only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetPowerState extends SDKCommand {
    public CmdSetPowerState(ISDKDeviceHelper.SDKPowerState state) {
        super(state);
    }
}
