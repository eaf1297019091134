/*
 * Sent as SetMute with mute and then lock, both boxed, in that order.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetMute extends SDKCommand {
    public CmdSetMute(boolean mute, boolean lock) {
        super(mute, lock);
    }
}
