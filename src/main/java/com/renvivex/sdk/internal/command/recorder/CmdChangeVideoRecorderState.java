/*
 * Forwards one SDKVideoRecorderState to SDKCommand's constructor; the state is not checked and
 * nothing else is stored.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.command.SDKCommand;

public class CmdChangeVideoRecorderState extends SDKCommand {
    public CmdChangeVideoRecorderState(ISDKVideoRecorderHelper.SDKVideoRecorderState state) {
        super(state);
    }
}
