/*
 * Has two forms: one with no argument that uses SDKCommand's default constructor, or one that
 * forwards a single path string.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdUpgradeSmartHubMcu extends SDKCommand {
    public CmdUpgradeSmartHubMcu() {
    }

    public CmdUpgradeSmartHubMcu(String path) {
        super(path);
    }
}
