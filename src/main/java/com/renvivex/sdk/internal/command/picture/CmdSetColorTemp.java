/*
 * Forwards one SDKColorTemp value to SDKCommand's constructor; the value is not checked here.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetColorTemp extends SDKCommand {
    public CmdSetColorTemp(ISDKPictureHelper.SDKColorTemp colorTemp) {
        super(colorTemp);
    }
}
