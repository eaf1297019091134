/*
 * Sent as SetWakeupWithSourcePluggedIn, with the enable flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetWakeupWithSourcePluggedIn extends SDKCommand {
    public CmdSetWakeupWithSourcePluggedIn(boolean enable) {
        super(enable);
    }
}
