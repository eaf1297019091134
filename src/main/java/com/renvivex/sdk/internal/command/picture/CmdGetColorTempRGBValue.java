/*
 * Sent as GetColorTempRGBValue, with the ISDKPictureHelper.SDKColorTemp value as its only
 * argument; the value does not change the name.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetColorTempRGBValue extends SDKCommand {
    public CmdGetColorTempRGBValue(ISDKPictureHelper.SDKColorTemp colorTemp) {
        super(colorTemp);
    }
}
