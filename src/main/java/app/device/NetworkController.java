package app.device;

import com.renvivex.sdk.model.SDKBridgeState;
import com.renvivex.sdk.model.SDKNetworkInfo;

/**
 * Bridge status comes both as a boolean and as SDKBridgeState. isReachable takes the address as a
 * plain string.
 */
public interface NetworkController {

    /** 获取网络状态 */
    SDKNetworkInfo getNetworkInfo();

    /** 刷新网络 */
    void refreshNetwork();

    /** 网络可达性检测 */
    boolean isReachable(String ip);

    /** 获取 Wi-Fi 是否开启状态 */
    boolean isWifiEnabled();

    /** 获取 MAC 地址 */
    String getMacAddress();

    /** 获取 IP 地址 */
    String getIpAddress();

    /** 获取网关地址 */
    String getGateway();

    /** 获取桥接状态 */
    boolean isBridgeEnabled();

    /** 获取桥接服务状态 */
    SDKBridgeState getBridgeState();
}
