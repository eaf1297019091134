/*
 * Sent as SetLineOutSource, with the ISDKAudioHelper.SDKLineOutSource value passed unchanged as
 * its only argument.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdSetLineOutSource extends SDKCommand {
    public CmdSetLineOutSource(ISDKAudioHelper.SDKLineOutSource source) {
        super(source);
    }
}
