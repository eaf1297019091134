/*
 * Sent as SetIrNotifyState, carrying the SDKIrNotifyState value unchanged as its one argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKIrNotifyState;

public class CmdSetIrNotifyState extends SDKCommand {
    public CmdSetIrNotifyState(SDKIrNotifyState state) {
        super(state);
    }
}
