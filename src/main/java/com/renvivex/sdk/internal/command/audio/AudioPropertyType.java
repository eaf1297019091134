/*
 * Selects the property that CmdGetAudioProperty and CmdSetAudioProperty send as their first
 * argument.
 */
package com.renvivex.sdk.internal.command.audio;

public enum AudioPropertyType {
    TREBLE,
    BALANCE,
    BASS,
    VOLUME,
}
