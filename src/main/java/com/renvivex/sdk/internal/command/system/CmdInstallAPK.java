/*
 * Two constructors forward either a path and a replace flag, or a path, an installer and a replace
 * flag, to SDKCommand in that order.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdInstallAPK extends SDKCommand {
    public CmdInstallAPK(String path, boolean replace) {
        super(path, replace);
    }

    public CmdInstallAPK(String path, String installer, boolean replace) {
        super(path, installer, replace);
    }
}
