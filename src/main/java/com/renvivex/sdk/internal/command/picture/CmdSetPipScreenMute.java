/*
 * Forwards the mute flag as SDKCommand's only argument and adds nothing else.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetPipScreenMute extends SDKCommand {
    public CmdSetPipScreenMute(boolean mute) {
        super(mute);
    }
}
