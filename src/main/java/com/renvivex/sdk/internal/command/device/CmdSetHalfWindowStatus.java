/*
 * Sent as SetHalfWindowStatus, with the flag boxed as its single argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetHalfWindowStatus extends SDKCommand {
    public CmdSetHalfWindowStatus(boolean enable) {
        super(enable);
    }
}
