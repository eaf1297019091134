/*
 * Sent as SetScreenStatus, with the on flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetScreenStatus extends SDKCommand {
    public CmdSetScreenStatus(boolean on) {
        super(on);
    }
}
