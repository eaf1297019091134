/*
 * Sent as SetRs232Status, with the enable flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetRs232Status extends SDKCommand {
    public CmdSetRs232Status(boolean enable) {
        super(enable);
    }
}
