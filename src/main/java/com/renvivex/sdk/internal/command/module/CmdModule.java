/*
 * Named by its SDKModuleType constant rather than its class, so obtain(START_PC) sends START_PC
 * with an empty argument array.
 */
package com.renvivex.sdk.internal.command.module;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdModule extends SDKCommand {
    private CmdModule(SDKModuleType type, Object[] args) {
        super(type, args);
    }

    public static CmdModule obtain(SDKModuleType type, Object... args) {
        return new CmdModule(type, args);
    }
}
