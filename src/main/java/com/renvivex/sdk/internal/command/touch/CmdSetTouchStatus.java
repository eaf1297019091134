/*
 * Forwards the enable flag as SDKCommand's only argument.
 */
package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetTouchStatus extends SDKCommand {
    public CmdSetTouchStatus(boolean enable) {
        super(enable);
    }
}
