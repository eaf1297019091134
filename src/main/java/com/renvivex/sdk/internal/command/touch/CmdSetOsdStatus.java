/*
 * Forwards the enable flag to SDKCommand and adds nothing else.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetOsdStatus extends SDKCommand {
    public CmdSetOsdStatus(boolean enable) {
        super(enable);
    }
}
