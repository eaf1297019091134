/*
 * Forwards one SDKVideoRecorderNetworkInfo object to SDKCommand's constructor; its contents are
 * not checked here.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetVideoRecorderIP extends SDKCommand {
    public CmdSetVideoRecorderIP(ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info) {
        super(info);
    }
}
