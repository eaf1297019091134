/*
 * Forwards the package name as SDKCommand's only argument.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUninstallAPK extends SDKCommand {
    public CmdUninstallAPK(String packageName) {
        super(packageName);
    }
}
