/*
 * Maps video-recorder operations onto synchronous commands sent through OpenSDK; most post a
 * VideoRecorderAction, and only getNetworkInfo reads a response, parsing it into
 * RespGetVideoRecorderNetworkInfo. No state is kept between calls.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.command.recorder.CmdChangeVideoRecorderLockState;
import com.renvivex.sdk.internal.command.recorder.CmdChangeVideoRecorderState;
import com.renvivex.sdk.internal.command.recorder.CmdPostVideoRecorderAction;
import com.renvivex.sdk.internal.command.recorder.CmdSetVideoRecorderIP;
import com.renvivex.sdk.internal.command.recorder.VideoRecorderAction;
import com.renvivex.sdk.internal.response.recorder.RespGetVideoRecorderNetworkInfo;
import com.renvivex.sdk.util.ParseUtil;

@Deprecated
public class VideoRecorderHelper implements ISDKVideoRecorderHelper {
    public static final VideoRecorderHelper INSTANCE = new VideoRecorderHelper();

    @Override

    public void lock() {
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.LOCK_VR));
    }

    @Override

    public void pause() {
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.PAUSE_RECORDER));
    }

    @Override

    public void cancelRecording() {
        // Posts CLOSE_VR, a different action from the FINISH_RECORDER that finishRecording posts.
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.CLOSE_VR));
    }

    @Override

    public void resumeRecording() {
        // A paused recorder goes on with the START_RECORDER action.
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.START_RECORDER));
    }

    @Override

    public void setRecordAudio(boolean enabled) {
        // Sends the recorder lock-state command with enabled as its flag, not an action.
        OpenSDK.getInstance().send(new CmdChangeVideoRecorderLockState(enabled));
    }

    @Override

    public void start() {
        // Posts the same START_RECORDER action that resumeRecording uses.
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.START_RECORDER));
    }

    @Override
    public void prepareRecording() {
        // Posts the VR_STATE action and reads no response.
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.VR_STATE));
    }

    @Override

    public void setRecorderState(SDKVideoRecorderState state) {
        OpenSDK.getInstance().send(new CmdChangeVideoRecorderState(state));
    }

    @Override

    public void unlock() {
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.UNLOCK_VR));
    }

    @Override

    public void setNetworkInfo(SDKVideoRecorderNetworkInfo info) {
        OpenSDK.getInstance().send(new CmdSetVideoRecorderIP(info));
    }

    @Override
    public SDKVideoRecorderNetworkInfo getNetworkInfo() {
        // Posts the GET_VR_IP action and returns the info field of the parsed response;
        // setNetworkInfo uses a separate set-IP command instead.
        return ParseUtil.parseResult(OpenSDK.getInstance().
                send(new CmdPostVideoRecorderAction(VideoRecorderAction.GET_VR_IP)), RespGetVideoRecorderNetworkInfo.class).info;
    }

    @Override

    public void finishRecording() {
        OpenSDK.getInstance().send(new CmdPostVideoRecorderAction(VideoRecorderAction.FINISH_RECORDER));
    }
}
