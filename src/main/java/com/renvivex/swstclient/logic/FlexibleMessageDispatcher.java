/*
 * Routes flexible protocol messages to app events. dispatch parses the JSON payload once as
 * BaseFlexibleMessage to read its message id, then parses it again as the matching concrete type
 * and passes it to a private handler. File-share cancels become a ShareCancelAction and
 * control-mode changes become an ActionRequest, both posted on the RxEventBus singleton; bitrate
 * messages are only logged. A single Gson instance, created with the singleton, does all the
 * parsing.
 */
package com.renvivex.swstclient.logic;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.flexible.BaseFlexibleMessage;
import com.renvivex.easiair.protocol.flexible.BitrateMessage;
import com.renvivex.easiair.protocol.flexible.CancelMessage;
import com.renvivex.easiair.protocol.flexible.ControlModeMessage;
import com.renvivex.easiair.protocol.function.FileShareMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionRequest;
import com.renvivex.swstclient.module.base.component.action.ShareCancelAction;

public class FlexibleMessageDispatcher {

    private static final String TAG = "FlexibleMessageDispatch";

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the one
     * instance is created lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static final FlexibleMessageDispatcher INSTANCE = new FlexibleMessageDispatcher();

        static FlexibleMessageDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public static FlexibleMessageDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    private Gson gson;

    private FlexibleMessageDispatcher() {
        gson = new Gson();
    }

    private void handleCancel(CancelMessage message) {
        // A cancel is forwarded only when both its command type and its command id match the
        // file-share message; every other cancel is dropped.
        if (message.getCommandType() == FileShareMessage.TYPE && message.getCommandId() == FileShareMessage.ID) {
            ShareCancelAction shareCancelAction = new ShareCancelAction<>("FileUploadLogic.action_cancel_share_request");
            shareCancelAction.setSource(message.getSource());
            RxEventBus.getInstance().postSubjectEvent(shareCancelAction);
        }
    }

    private void handleControlMode(ControlModeMessage message) {
        RxEventBus.getInstance().postSubjectEvent(new ActionRequest<>("ConnectServerLogic.action_control_mode_change", message.getMode()));
    }

    private void handleBitrate(BitrateMessage message) {
        Logger.debug(TAG, "bitrate message: " + message.toString());
    }

    public void dispatch(FlexibleMessage message) {

        Logger.debug(TAG, "dispatch flexible message: " + message.toString());

        // 获取发布消息内容
        String payload = message.getPayload();

        // 获取核心数据类型
        BaseFlexibleMessage commonMessage = gson.fromJson(payload, BaseFlexibleMessage.class);

        // Ids 2, 5 and 1 select cancel, control-mode and bitrate parsing; any other id falls
        // through and nothing beyond the debug line is done.
        if (commonMessage.getMessageId() == 2) {
            handleCancel(gson.fromJson(payload, CancelMessage.class));
        } else if (commonMessage.getMessageId() == 5) {
            handleControlMode(gson.fromJson(payload, ControlModeMessage.class));
        } else if (commonMessage.getMessageId() == 1) {
            handleBitrate(gson.fromJson(payload, BitrateMessage.class));
        }
    }
}
