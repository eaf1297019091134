/*
 * Sent as SetHdmiOutResolution, with the ISDKDeviceHelper.SDKHdmiOutResolution value passed
 * unchanged as its only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetHdmiOutResolution extends SDKCommand {
    public CmdSetHdmiOutResolution(ISDKDeviceHelper.SDKHdmiOutResolution resolution) {
        super(resolution);
    }
}
