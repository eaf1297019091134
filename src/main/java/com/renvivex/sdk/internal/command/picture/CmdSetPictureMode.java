/*
 * Forwards one SDKPictureMode to SDKCommand's constructor; the mode is not checked here.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetPictureMode extends SDKCommand {
    public CmdSetPictureMode(ISDKPictureHelper.SDKPictureMode mode) {
        super(mode);
    }
}
