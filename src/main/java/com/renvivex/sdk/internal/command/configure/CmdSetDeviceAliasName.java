/*
 * Sent as SetDeviceAliasName, with the given string as its only argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetDeviceAliasName extends SDKCommand {
    public CmdSetDeviceAliasName(String name) {
        super(name);
    }
}
