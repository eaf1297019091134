/*
 * Sent as SetRecorderLED, with the on flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetRecorderLED extends SDKCommand {
    public CmdSetRecorderLED(boolean on) {
        super(on);
    }
}
