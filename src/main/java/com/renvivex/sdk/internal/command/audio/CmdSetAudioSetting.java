/*
 * Sent as SetAudioSetting with the type and then the boxed flag, for example
 * SetAudioSetting[SURROUND, true].
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetAudioSetting extends SDKCommand {
    public CmdSetAudioSetting(AudioSettingType type, boolean enable) {
        super(type, enable);
    }
}
