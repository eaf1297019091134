/*
 * Sent as SetSoundArcEnable, with the enable flag boxed as its argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetSoundArcEnable extends SDKCommand {
    public CmdSetSoundArcEnable(boolean enable) {
        super(enable);
    }
}
