/*
 * Forwards a property type and then an int value to SDKCommand, with no range check here.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetPictureProperty extends SDKCommand {
    public CmdSetPictureProperty(PicturePropertyType type, int value) {
        super(type, value);
    }
}
