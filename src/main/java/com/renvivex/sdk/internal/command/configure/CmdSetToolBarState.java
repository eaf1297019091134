/*
 * Sent as SetToolBarState, carrying the SDKToolBarState value unchanged as its one argument.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKToolBarState;

public class CmdSetToolBarState extends SDKCommand {
    public CmdSetToolBarState(SDKToolBarState state) {
        super(state);
    }
}
