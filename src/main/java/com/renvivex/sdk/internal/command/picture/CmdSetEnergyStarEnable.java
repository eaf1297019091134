/*
 * Forwards the enable flag as SDKCommand's only argument and adds nothing else.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetEnergyStarEnable extends SDKCommand {
    public CmdSetEnergyStarEnable(boolean enable) {
        super(enable);
    }
}
