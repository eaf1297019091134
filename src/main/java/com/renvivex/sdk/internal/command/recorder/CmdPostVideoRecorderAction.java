/*
 * Forwards one VideoRecorderAction as SDKCommand's only argument and keeps no other state.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdPostVideoRecorderAction extends SDKCommand {
    public CmdPostVideoRecorderAction(VideoRecorderAction action) {
        super(action);
    }
}
