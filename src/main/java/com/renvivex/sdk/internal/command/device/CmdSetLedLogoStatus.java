/*
 * Sent as SetLedLogoStatus, with the on flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetLedLogoStatus extends SDKCommand {
    public CmdSetLedLogoStatus(boolean on) {
        super(on);
    }
}
