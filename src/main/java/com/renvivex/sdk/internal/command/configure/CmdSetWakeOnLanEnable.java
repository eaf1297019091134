/*
 * Sent as SetWakeOnLanEnable, with the flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetWakeOnLanEnable extends SDKCommand {
    public CmdSetWakeOnLanEnable(boolean enable) {
        super(enable);
    }
}
