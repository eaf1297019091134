/*
 * Sent as SetDVIEnable, with the flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetDVIEnable extends SDKCommand {
    public CmdSetDVIEnable(boolean enable) {
        super(enable);
    }
}
