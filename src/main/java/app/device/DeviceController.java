package app.device;

import com.renvivex.sdk.model.SDKIrNotifyState;

/**
 * The int constants at the end are implicitly public static final compile-time constants, so their
 * values are inlined into every caller. Changing one needs callers recompiled. Their units are not
 * stated here. Both setMuted and setMute take a boolean, so an implementation has to keep the two
 * consistent with isMuted.
 */
public interface DeviceController {
    
    // ==================== 用户设置 ====================
    
    /**
     * 设置名称
     */
    void setHostName(String hostName);
    
    /**
     * 获取名称
     */
    String getHostName();
    
    // ==================== 插件状态 ====================
    
    /**
     * 设置插件是否启用
     */
    void setEnabled(boolean enabled);
    
    /**
     * 检查插件是否启用
     */
    boolean isEnabled();
    
    // ==================== 设备状态 ====================
    
    /**
     * 获取设备型号
     */
    String getModel();

    /**
     * 获取序列号
     */
    String getSerialNumber();

    /**
     * 获取固件版本
     */
    String getFirmwareVersion();

    /**
     * 获取IP地址
     */
    String getAddress();

    /**
     * 检查是否在线
     */
    boolean isOnline();
    
    // ==================== 屏幕控制 ====================
    
    /**
     * 设置屏幕亮灭
     * @param on true 亮屏，false 灭屏
     */
    void setScreenOn(boolean on);
    
    /**
     * 查询屏幕是否开启
     * @return true 亮屏，false 灭屏
     */
    boolean isScreenOn();

    /**
     * 设置电源状态
     * @param powerOn true 开机，false 关机
     */
    void setPowerOn(boolean powerOn);

    /**
     * 判断电源是否开启
     * @return true 表示电源开启，false 表示关闭
     */
    boolean isPowerOn();
    
    // ==================== 音量控制 ====================
    
    /**
     * 设置音量等级
     */
    void setVolumeLevel(int level);
    
    /**
     * 设置静音状态
     */
    void setMuted(boolean muted);
    
    /**
     * 设置静音
     */
    void setMute(boolean muted);
    
    /**
     * 获取当前音量等级
     */
    int getVolumeLevel();
    
    /**
     * 获取静音状态
     */
    boolean isMuted();

    /**
     * 获取设备亮度
     */
    int getBrightness();
    // ==================== 红外通知管理 ====================

    /**
     * 设置红外通知状态
     * @param state SDKIrNotifyState
     */
    void setIrNotifyState(SDKIrNotifyState state);

    /**
     * 重置红外通知状态
     */
    void resetIrNotify();

    /**
     * 获取当前红外通知状态
     * @return SDKIrNotifyState
     */
    SDKIrNotifyState getIrNotifyState();

    // ==================== 设备配置 ====================
    
    /**
     * 设置序列号
     */
    void setSerialNumber(String serialNumber);
    
    /**
     * 设置固件版本
     */
    void setFirmwareVersion(String version);
    
    /**
     * 设置IP地址
     */
    void setAddress(String address);

    /**
     * 设置备注
     */
    void setRemark(String remark);

    /**
     * 设置标签
     */
    void setLabel(String label);

    /**
     * 设置型号名称
     */
    void setModel(String model);
    
    /** 获取标签 */
    String getLabel();
    /** 获取备注 */
    String getRemark();
    // ==================== 常量定义 ====================
    
    /** 关机延迟时间 */
    int SHUTDOWN_DELAY = 180;
    
    /** 重启延迟时间 */
    int REBOOT_DELAY = 120;
    
    /** 灭屏超时时间 */
    int SLEEP_TIMEOUT = 59940;
}
