/*
 * Declares get, set and reset operations for an SDKIIpRemoteState.
 */
package app.device;

import com.renvivex.sdk.model.SDKIIpRemoteState;

public interface RemoteController {

    /** 重置远程状态 */
    void reset();

    /** 设置远程状态 */
    void setRemoteState(SDKIIpRemoteState remoteState);

    /** 获取当前远程状态 */
    SDKIIpRemoteState getRemoteState();
}
