/*
 * Nine constants, which CmdPostVideoRecorderAction takes as its single argument.
 */
package com.renvivex.sdk.internal.command.recorder;

public enum VideoRecorderAction {
    LOCK_VR,
    UNLOCK_VR,
    START_RECORDER,
    PAUSE_RECORDER,
    FINISH_RECORDER,
    CLOSE_VR,
    VR_STATE,
    WAKEUP_VR,
    GET_VR_IP,
}
