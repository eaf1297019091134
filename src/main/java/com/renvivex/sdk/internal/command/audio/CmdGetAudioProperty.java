/*
 * Named GetAudioProperty; the type goes in as the only argument and does not change the name.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdGetAudioProperty extends SDKCommand {
    public CmdGetAudioProperty(AudioPropertyType type) {
        super(type);
    }
}
