/*
 * Sent as SetUsbPhyStatus, with the on flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetUsbPhyStatus extends SDKCommand {
    public CmdSetUsbPhyStatus(boolean on) {
        super(on);
    }
}
