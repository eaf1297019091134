/*
 * Declares system control: indexed power tasks, firmware upgrade checks, system and hardware
 * queries, shell commands, self-check, logs and hardware tests. Every query-prefixed method takes
 * a ResultCallback and delivers an SDKUpgradeResult rather than returning a value, including the
 * state, PC, HDMI and version queries. Upgrade events also reach UpgradeCallback listeners
 * registered with addUpgradeListener. Many members are deprecated and sit beside newer
 * callback-based forms; getPowerMode, for example, sits beside queryState.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKHardwareTestType;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * 系统控制相关
 */
public interface SystemController {

    /** 检查 SDK 是否可用 */
    boolean isValid(String guid);

    // ==================== 电源管理 ====================

    /** 获取开机模式 */
    @Deprecated
    int getPowerMode();

    /** 获取开机模式 */
    void queryState(ResultCallback callback);

    /** 重启系统 */
    void reboot();

    /** 重启系统 */
    void restartSystem();

    /** 添加电源任务 */
    int addPowerTask(SDKPowerControlTask task);

    /** 获取电源任务 */
    SDKPowerControlTask getPowerTask(int index);

    /** 移除电源任务 */
    void removeTask(int index);

    /** 获取电源任务数量 */
    int getTaskCount();

    /** 设置电源任务 */
    boolean setPowerTask(int index, SDKPowerControlTask task);

    /** 设置自动开机状态 */
    boolean setAutoBoot(boolean enabled);

    /** 获取自动开机状态 */
    @Deprecated
    boolean isAutoBoot();

    /** 查询电源任务是否启用 */
    boolean isTaskEnabled(int id);

    /**
     * 查询 USB 电源端口
     */
    int[] getUsbPorts();


    // ==================== 系统状态 ====================

    /** 获取系统状态 */
    void queryAll(ResultCallback callback);

    /** 获取动态属性 */
    String getProperty(String key);

    /** 获取平台信息 */
    @Deprecated
    String getPlatform();

    /** 获取操作系统信息 */
    @Deprecated
    String getOs();

    /** 获取品牌信息 */
    @Deprecated
    String getBrand();

    /** 获取型号信息 */
    @Deprecated
    String getModel();

    /** 获取设备名 */
    @Deprecated
    String getDeviceName();

    /** 获取版本号 */
    @Deprecated
    String getVersion();

    /** 获取构建号 */
    @Deprecated
    String getBuildId();

    /** 获取版本修订号 */
    @Deprecated
    String getRevision();

    /** 获取系统版本 */
    @Deprecated
    String getSdkVersion();

    /** 获取内核版本 */
    @Deprecated
    String getKernel();

    /** 获取硬件 ID */
    @Deprecated
    String getHardwareId();

    /** 获取本地化信息 */
    @Deprecated
    String getLocaleOf(String country);

    /** 获取序列号 */
    @Deprecated
    String getSerial();

    /** 获取当前 UID */
    @Deprecated
    String getUid();

    /** 获取开发板信息 */
    @Deprecated
    String getBoard();

    /** 重置系统 */
    @Deprecated
    void resetSystem();

    /** 恢复默认设置 */
    @Deprecated
    void resetDefaults();

    /** 获取系统区域设置 */
    @Deprecated
    String getRegion();

    /** 获取系统时区 */
    @Deprecated
    String getTimeZone();

    /** 检查设备是否已 Root */
    @Deprecated
    boolean isRooted();

    // ==================== 系统信息 ====================

    /** 获取当前固件版本 */
    void queryFirmware(ResultCallback callback);

    /** 获取固件版本 */
    @Deprecated
    String getFirmware();

    // ==================== 系统配置 ====================

    /** 设置系统名称 */
    @Deprecated
    void setName(String name);

    /** 设置系统密钥 */
    @Deprecated
    void setKey(String key);

    /** 设置凭证 */
    boolean setCredentials(String name, String key);

    /**
     * Deprecated one-flag toggle; this interface declares no getter for it.
     */
    @Deprecated
    void setWakeup(boolean enabled);

    /** 查询是否启用 */
    boolean isEnabledFor(String packageName);


    // ==================== 系统调试 ====================

    /** 设置调试模式 */
    @Deprecated
    void setDebug(boolean enabled);

    /** 检查是否开启调试模式 */
    @Deprecated
    boolean isDebugOn();

    @Deprecated
    void setLanguage(String language);

    /**
     * Two independent flags are set in one call, one for visibility and one for capture.
     */
    @Deprecated
    void setFlags(boolean visible, boolean captureEnabled);

    @Deprecated
    String getStatus();

    /** 检查是否为上电 */
    @Deprecated
    boolean isPluggedIn();

    /** 检查网络状态 */
    @Deprecated
    boolean isNetworkOn();

    /** 启动自检 */
    void startSelfCheck();

    /** 停止自检 */
    void stopSelfCheck();

    @Deprecated
    void setVisible(boolean b);

    // ==================== 锁定状态 ====================

    /** 获取power锁定状态 */
    @Deprecated
    boolean isPowerLocked();

    /** 获取touch锁定状态 */
    @Deprecated
    boolean isTouchLocked();

    /** 设置锁定状态 */
    @Deprecated
    void setLockedState(boolean power, boolean touch);

    // ==================== 屏幕录制 ====================

    @Deprecated
    boolean isRecording();

    /**
     * Deprecated setter; isMonitoring below is the non-deprecated query for the same area.
     */
    @Deprecated
    void setMonitor(boolean b);

    /** 检查录制状态 */
    boolean isMonitoring();

    // ==================== 日志管理 ====================

    /** 设置静默 */
    @Deprecated
    void setSilent(boolean enabled);

    /**
     * Deprecated; takes raw bytes and returns an int.
     */
    @Deprecated
    int parseData(byte[] data);

    /**
     * Deprecated; paired with getUsbSource below, and TouchController also declares getUsbSource
     * and setTouchUsbSource.
     */
    @Deprecated
    void setUsbSource(SDKUSBSource source);

    @Deprecated
    SDKUSBSource getUsbSource();

    @Deprecated
    SDKLauncherMode getLauncherMode();

    /**
     * Both upgradeFirmware and checkUpgrade take a guid, the same parameter isValid takes, and
     * report through ResultCallback.
     */
    void upgradeFirmware(String guid, ResultCallback callback);

    void checkUpgrade(String guid, ResultCallback callback);

    /**
     * Takes no arguments and returns nothing, so any outcome would come through UpgradeCallback
     * listeners or a later query.
     */
    void startUpgrade();

    void queryVersion(ResultCallback callback);

    /**
     * Takes a single IntCallback; the name suggests one listener rather than a list.
     */
    void setIntListener(IntCallback intListener);

    /**
     * Same callback as the other queries, plus an int timeout whose unit is not stated in the
     * signature.
     */
    void queryWithTimeout(ResultCallback resultCallback, int timeout);

    void setMode(int mode);

    /**
     * Deprecated; getSlot returns the slot as an int.
     */
    @Deprecated
    void selectSlot(int slotId);

    /**
     * Reports through ResultCallback, whereas runShell below returns an SDKShellResult directly.
     */
    void sendCommand(String command, ResultCallback callback);

    /**
     * Callback form of the PC query; the deprecated getPcStatus below returns SDKPCStatus
     * directly.
     */
    void queryPc(ResultCallback callback);

    @Deprecated
    void setEco(boolean eco);

    void queryWithTag(String tag, ResultCallback callback);

    /**
     * Same parameters and return type as ScreenShotter.captureScreen.
     */
    @Deprecated
    Bitmap captureScreenOld(Context context, boolean enableToastNotification, boolean enableCursorJump);

    @Deprecated
    void setDisplayOn(boolean on);

    /**
     * Deprecated; clearLog below is the non-deprecated log operation.
     */
    @Deprecated
    void flushLog();

    void clearLog();

    /**
     * The force flag and an SDK-defined OnInitSystemFinished callback are its only inputs.
     */
    void initSystem(boolean force, SDKCallback.OnInitSystemFinished callback);

    @Deprecated
    void setSleepMode(boolean sleep);

    @Deprecated
    int getSlot();

    /**
     * Same parameters and return type as ScreenShotter.captureView.
     */
    @Deprecated
    Bitmap captureViewOld(Context context, boolean enableCursorJump);

    @Deprecated
    Bitmap captureLauncher(Context context);

    @Deprecated
    void clearTempCache();

    void queryTest(ResultCallback resultCallback);

    void queryHdmi(ResultCallback resultCallback);

    /**
     * Results come through a ByteArrayCallback parameterized with byte[], not through
     * ResultCallback.
     */
    void runHardwareTest(SDKHardwareTestType sdkHardwareTestType, ByteArrayCallback<byte[]> callback);

    /**
     * Removal counterpart of addUpgradeListener; both take the same UpgradeCallback type.
     */
    void removeUpgradeListener(UpgradeCallback upgradeCallback);

    void addUpgradeListener(UpgradeCallback upgradeCallback);

    @Deprecated
    boolean isAvailable();

    @Deprecated
    boolean isEnabled();

    boolean isInstalled(String pkg);

    @Deprecated
    boolean isSecure();

    @Deprecated
    boolean isUsbOpen();

    @Deprecated
    List<SDKUsbItem> getUsbItems();

    SDKShellResult runShell(String command);

    @Deprecated
    SDKPCStatus getPcStatus();

    void startV1();

    /**
     * Receives plain int values and is the type setIntListener registers.
     */
    interface IntCallback {
        void onValue(int intValue);
    }

    /**
     * Receives both the upgrade type and its result, unlike ResultCallback.
     */
    interface UpgradeCallback {
        void onUpgrade(SDKUpgradeType upgradeType, SDKUpgradeResult upgradeResult);
    }

    /**
     * Shared by all ResultCallback-taking methods, so every one of them delivers an
     * SDKUpgradeResult.
     */
    interface ResultCallback {
        void onResult(SDKUpgradeResult upgradeResult);
    }
}
