/*
 * Sent as SetNoSignalTime, with the time boxed to Integer.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetNoSignalTime extends SDKCommand {
    public CmdSetNoSignalTime(int time) {
        super(time);
    }
}
