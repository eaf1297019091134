/*
 * Forwards red, green and blue to SDKCommand in that order, with no range check here.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetColorTempRGBValue extends SDKCommand {
    public CmdSetColorTempRGBValue(int red, int green, int blue) {
        super(red, green, blue);
    }
}
