/*
 * Forwards one source item to SDKCommand's constructor and adds no fields or methods of its own.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetPictureConfigurable extends SDKCommand {
    public CmdGetPictureConfigurable(ISDKSourceHelper.SDKSourceItem source) {
        super(source);
    }
}
