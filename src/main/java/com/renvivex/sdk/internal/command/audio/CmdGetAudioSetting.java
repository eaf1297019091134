/*
 * Named GetAudioSetting, with the AudioSettingType as its one argument rather than part of the
 * name.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetAudioSetting extends SDKCommand {
    public CmdGetAudioSetting(AudioSettingType type) {
        super(type);
    }
}
