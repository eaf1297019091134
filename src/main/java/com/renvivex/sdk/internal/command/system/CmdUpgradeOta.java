/*
 * Has two forms: one with no argument that uses SDKCommand's default constructor, or one that
 * takes a path string.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUpgradeOta extends SDKCommand {
    public CmdUpgradeOta() {
    }

    public CmdUpgradeOta(String path) {
        super(path);
    }
}
