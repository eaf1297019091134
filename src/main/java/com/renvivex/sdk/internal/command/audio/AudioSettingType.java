/*
 * Selects the setting that CmdGetAudioSetting and CmdSetAudioSetting send as their first argument.
 */
package com.renvivex.sdk.internal.command.audio;

public enum AudioSettingType {
    SONICS,
    SURROUND,
}
