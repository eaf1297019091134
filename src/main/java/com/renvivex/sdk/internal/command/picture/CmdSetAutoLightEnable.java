/*
 * Forwards the enable flag as SDKCommand's only argument and keeps no other state.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetAutoLightEnable extends SDKCommand {
    public CmdSetAutoLightEnable(boolean enable) {
        super(enable);
    }
}
