/*
 * Forwards the int timeout to SDKCommand without checking it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUpgradeTouchDriver extends SDKCommand {
    public CmdUpgradeTouchDriver(int timeout) {
        super(timeout);
    }
}
