package app.device;

import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;

/**
 * SystemController also has a getPcStatus returning SDKPCStatus, but that one is deprecated.
 */
public interface PcController {

    /** 获取PC启动策略 */
    SDKPcBootStrategy getBootStrategy();
    
    /** 设置 PC 启动策略 */
    void setBootStrategy(SDKPcBootStrategy strategy);
    
    /**
     * 获取 PC 状态信息
     * @return SDKPCStatus 对象
     */
    SDKPCStatus getPcStatus();

    /** 唤醒 PC */
    void wake();
    
    /** 关闭 PC */
    void shutdown();
    
    /** 检查 PC 是否开机 */
    boolean isPcOn();

    /** 获取 PC 硬件信息 */
    HardwareInfo getHardwareInfo();

    /** 重启 PC */
    void restart();
}
