/*
 * Named by its SDKDeviceType constant rather than its class, so obtain(SET_LED_STATUS, true) sends
 * SET_LED_STATUS with args [true].
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdDevice extends SDKCommand {
    private CmdDevice(SDKDeviceType type, Object[] args) {
        super(type, args);
    }

    public static CmdDevice obtain(SDKDeviceType type, Object... args) {
        return new CmdDevice(type, args);
    }
}
