/*
 * Forwards one SDKSolution to SDKCommand's constructor; the value is not checked here.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetSolution extends SDKCommand {
    public CmdSetSolution(ISDKPictureHelper.SDKSolution solution) {
        super(solution);
    }
}
