/*
 * Forwards the shake flag as SDKCommand's only argument.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdShakeScreen extends SDKCommand {
    public CmdShakeScreen(boolean shake) {
        super(shake);
    }
}
