/*
 * Has two forms: one with no argument that uses SDKCommand's default constructor, or one that
 * takes a path string.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUpgradeMcu extends SDKCommand {
    public CmdUpgradeMcu() {
    }

    public CmdUpgradeMcu(String path) {
        super(path);
    }
}
