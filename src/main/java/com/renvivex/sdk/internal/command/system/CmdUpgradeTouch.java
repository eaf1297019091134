/*
 * Has two forms: one with no argument that uses SDKCommand's default constructor, or one that
 * takes a path string.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUpgradeTouch extends SDKCommand {
    public CmdUpgradeTouch() {
    }

    public CmdUpgradeTouch(String path) {
        super(path);
    }
}
