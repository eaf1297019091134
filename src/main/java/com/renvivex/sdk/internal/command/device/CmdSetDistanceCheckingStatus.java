/*
 * Sent as SetDistanceCheckingStatus, with the enable flag boxed as its only argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetDistanceCheckingStatus extends SDKCommand {
    public CmdSetDistanceCheckingStatus(boolean enable) {
        super(enable);
    }
}
