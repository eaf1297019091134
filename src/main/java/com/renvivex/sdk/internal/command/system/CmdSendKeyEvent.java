/*
 * Forwards the int keyCode to SDKCommand without checking it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSendKeyEvent extends SDKCommand {
    public CmdSendKeyEvent(int keyCode) {
        super(keyCode);
    }
}
