/*
 * Sent as SetTotalVolumeMode, carrying one ISDKAudioHelper.SDKTotalVolumeMode argument passed on
 * unchanged.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetTotalVolumeMode extends SDKCommand {
    public CmdSetTotalVolumeMode(ISDKAudioHelper.SDKTotalVolumeMode mode) {
        super(mode);
    }
}
