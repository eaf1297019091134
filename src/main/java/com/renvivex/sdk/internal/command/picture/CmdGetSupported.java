/*
 * Forwards a PictureSupportedType, optionally followed by a source item, to SDKCommand's matching
 * constructor, with the type always first.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetSupported extends SDKCommand {
    public CmdGetSupported(PictureSupportedType type) {
        super(type);
    }

    public CmdGetSupported(PictureSupportedType type, ISDKSourceHelper.SDKSourceItem source) {
        super(type, source);
    }
}
