/*
 * Forwards the enable flag to SDKCommand's constructor; there are no other fields or methods.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetFilterBlueLightEnable extends SDKCommand {
    public CmdSetFilterBlueLightEnable(boolean enable) {
        super(enable);
    }
}
