/*
 * Sent as SetSoundMode, carrying one ISDKAudioHelper.SDKSoundMode argument passed on unchanged.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetSoundMode extends SDKCommand {
    public CmdSetSoundMode(ISDKAudioHelper.SDKSoundMode mode) {
        super(mode);
    }
}
