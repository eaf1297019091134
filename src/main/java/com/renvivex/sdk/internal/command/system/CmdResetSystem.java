/*
 * Forwards the withSetupWizard flag as SDKCommand's only argument.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdResetSystem extends SDKCommand {
    public CmdResetSystem(boolean withSetupWizard) {
        super(withSetupWizard);
    }
}
