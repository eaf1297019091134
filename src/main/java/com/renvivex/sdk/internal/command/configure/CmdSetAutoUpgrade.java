/*
 * Sent as SetAutoUpgrade, with the flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetAutoUpgrade extends SDKCommand {
    public CmdSetAutoUpgrade(boolean enable) {
        super(enable);
    }
}
