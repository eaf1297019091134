/*
 * Sent as SetFlickerFreeEnable, with the flag boxed as its single argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetFlickerFreeEnable extends SDKCommand {
    public CmdSetFlickerFreeEnable(boolean enable) {
        super(enable);
    }
}
