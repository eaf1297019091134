/*
 * Named by its SDKConfigureType constant rather than its class, so obtain(GET_MACHINE_PN) sends
 * GET_MACHINE_PN with an empty argument array.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdConfigure extends SDKCommand {
    private CmdConfigure(SDKConfigureType type, Object[] args) {
        super(type, args);
    }

    public static CmdConfigure obtain(SDKConfigureType type, Object... args) {
        return new CmdConfigure(type, args);
    }
}
