/*
 * Sent as SetSoundOutputType, carrying one ISDKAudioHelper.SDKSoundOutputType argument passed on
 * unchanged.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetSoundOutputType extends SDKCommand {
    public CmdSetSoundOutputType(ISDKAudioHelper.SDKSoundOutputType type) {
        super(type);
    }
}
