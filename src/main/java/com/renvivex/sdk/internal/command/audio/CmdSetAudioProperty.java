/*
 * Sent as SetAudioProperty with the type and then the boxed value, for example
 * SetAudioProperty[VOLUME, 30].
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetAudioProperty extends SDKCommand {
    public CmdSetAudioProperty(AudioPropertyType type, int value) {
        super(type, value);
    }
}
