/*
 * Implements app.device.RemoteController over OpenSDK. setRemoteState sends the given state in a
 * CmdSetIIpRemoteStatus. getRemoteState parses the reply of CmdGetIIpRemoteStatus into
 * RespGetIIpRemoteState and returns its state field. reset sends CmdNotifyPublishCompleted with no
 * arguments.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.netremote.CmdGetIIpRemoteStatus;
import com.renvivex.sdk.internal.command.netremote.CmdNotifyPublishCompleted;
import com.renvivex.sdk.internal.command.netremote.CmdSetIIpRemoteStatus;
import com.renvivex.sdk.internal.response.netremote.RespGetIIpRemoteState;
import com.renvivex.sdk.model.SDKIIpRemoteState;
import com.renvivex.sdk.util.ParseUtil;

public class NetRemoteHelper implements app.device.RemoteController {

    public static final NetRemoteHelper INSTANCE = new NetRemoteHelper();

    @Override
    public void setRemoteState(SDKIIpRemoteState state) {
        CmdSetIIpRemoteStatus command = new CmdSetIIpRemoteStatus(state);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public SDKIIpRemoteState getRemoteState() {
        CmdGetIIpRemoteStatus command = new CmdGetIIpRemoteStatus();
        RespGetIIpRemoteState resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetIIpRemoteState.class);
        // resp.state is returned directly, with no default substituted in this method.
        return resp.state;
    }

    @Override
    public void reset() {
        CmdNotifyPublishCompleted command = new CmdNotifyPublishCompleted();
        OpenSDK.getInstance().sendCommand(command);
    }

}
