/*
 * Sent as SetIIpRemoteStatus, carrying the SDKIIpRemoteState value unchanged as its one argument.
 */
package com.renvivex.sdk.internal.command.netremote;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.model.SDKIIpRemoteState;

public class CmdSetIIpRemoteStatus extends SDKCommand {
    public CmdSetIIpRemoteStatus(SDKIIpRemoteState state) {
        super(state);
    }
}
