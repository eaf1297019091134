package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKLedInfo;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * Device control helper interface.
 */
public interface ISDKDeviceHelper {

    /**
     * device power state.
     */
    enum SDKPowerState {

        /**
         * Ordinals follow declaration order: OFF 0, ON 1, LAST 2. Inserting a constant shifts the
         * ordinal() of the ones after it.
         */
        OFF,    // power off
        ON,     // power on
        /**
         * LAST is neither on nor off, so a switch over SDKPowerState needs a third branch. By its
         * own comment it names the latest state rather than a fixed one.
         */
        LAST,   // the latest state
    }

    /**
     * HDMI resolution.
     */
    enum SDKHdmiOutResolution {

        /**
         * Not sorted by size: 720 is last, after 4K. Ordinals are AUTO 0, 1080 1, 4K 2, 720 3, so
         * ordinal() or values() order can't be used to compare resolutions. AUTO names no
         * resolution at all.
         */
        RESOLUTION_AUTO,    // auto fit
        RESOLUTION_1080,    // 1080p
        RESOLUTION_4K,      // 4k
        /**
         * This entry has no trailing comma, so add one here before appending a constant.
         */
        RESOLUTION_720      // 720p
    }

    /**
     * start device service.
     */
    void startDeviceService();

    /**
     * stop device service.
     */
    void stopDeviceService();

    /**
     * @return the name of device
     */
    String getDeviceName();

    /**
     * refresh device state.
     */
    void refreshDevice();

    /**
     * device reboot.
     */
    void reboot();

    /**
     * set power state.
     */
    void setPowerState(SDKPowerState state);

    /**
     * get power state.
     */
    SDKPowerState getPowerState();

    /**
     * shut-down device.
     */
    void powerOff();

    /**
     * set mute state.
     */
    void setMuteState(boolean on);

    /**
     * check is device busy or not.
     *
     * @return true busy false idle
     */
    boolean isBusy();

    /**
     * get temperature.
     *
     * @return temperature value
     */
    int getTemperature();

    /**
     * set brightness level.
     *
     * @param level level
     */
    void setBrightnessLevel(int level);

    /**
     * get current brightness level.
     *
     * @return level
     */
    float getBrightness();

    /**
     * get current volume value.
     *
     * @return level
     */
    float getVolumeLevel();

    /**
     * get current volume level.
     *
     * @return level
     */
    int getVolumeIndex();

    /**
     * device is panel on or not.
     *
     * @return true on false off
     */
    boolean isPanelOn();

    /**
     * device is screen on or not.
     *
     * @return true screen on, false screen off
     */
    boolean isScreenOn();

    /**
     * set panel light.
     *
     * @param on true on false off
     */
    void setPanelLight(boolean on);

    /**
     * switch to Android USB source.
     *
     * @param source  USB source
     */
    void switchUsbSource(SDKUSBSource source);

    /**
     * eject USB source.
     *
     * @param source  USB source
     */
    void ejectUsbSource(SDKUSBSource source);

    /**
     * bind USB source.
     *
     * @param source  USB source
     */
    void bindUsbSource(SDKUSBSource source);

    /**
     * unbind USB source.
     *
     * @param source  USB source
     */
    void unbindUsbSource(SDKUSBSource source);

    /**
     * 获取当前所有被加载的USB信息
     *
     * @return 所有被加载的USB信息。
     */
    List<SDKUsbItem> getUsbItems();

    /**
     * get current Android USB source.
     *
     * @return USB source
     */
    SDKUSBSource getCurrentUsbSource();

    /**
     * get last Android USB source.
     *
     * @return USB source
     */
    SDKUSBSource getLastUsbSource();

    /**
     * get primary Android USB source.
     *
     * @return USB source
     */
    SDKUSBSource getPrimaryUsbSource();

    /**
     * get secondary Android USB source.
     *
     * @return USB source
     */
    SDKUSBSource getSecondaryUsbSource();

    /**
     * get default source.
     *
     * @return USB source
     */
    SDKUSBSource getDefaultUsbSource();

    /**
     * get primary Android USB source when screen off.
     *
     * @return USB source
     */
    SDKUSBSource getPrimaryUsbSourceScreenOff();

    /**
     * get secondary Android USB source when screen off.
     *
     * @return USB source
     */
    SDKUSBSource getSecondaryUsbSourceScreenOff();

    /**
     * get active Android USB source.
     *
     * @return USB source
     */
    SDKUSBSource getActiveUsbSource();

    /**
     * connect Android USB source.
     *
     * @param source  USB source
     */
    void connectUsbSource(SDKUSBSource source);

    /**
     * disconnect Android USB source.
     *
     * @param source  USB source
     */
    void disconnectUsbSource(SDKUSBSource source);

    /**
     * Returns void, so the caller gets no result from this call and can't tell whether anything
     * was cleared.
     */
    void clearCache();

    /**
     * Returns a boolean result, unlike the void setters in this interface such as setMuteState and
     * setStandby. Callers can check it.
     */
    boolean setDebugMode(boolean enabled);

    /**
     * set device standby
     */
    void setStandby(boolean enabled);

    /**
     * device power state
     * @return device is in standby or not
     */
    boolean isStandby();

    /**
     * device power state
     * @return device is active or not
     */
    boolean isActive();

    /**
     * pair
     */
    @Deprecated
    boolean isPair();

    /**
     * pair or un-pair
     */
    void setPair(boolean enable);

    /**
     * set device pair flags
     */
    @Deprecated
    void setPairFlags(boolean pairMode, boolean reset);

    /**
     * set legacy pair.
     */
    @Deprecated
    void setLegacyPair(boolean enable, boolean reset);

    /**
     * check legacy pair state
     */
    @Deprecated
    boolean isLegacyLocked();

    /**
     * set device legacy flags
     */
    void setLegacyFlags(boolean pairMode, boolean reset);

    /**
     * device reset operation
     */
    void resetDevice();

    /**
     * get network connected status
     * @return true connected false disconnected
     */
    boolean isNetworkConnected();

    /**
     * set remote enabled
     * @param enabled enabled
     */
    void setRemoteEnabled(boolean enabled);

    /**
     * set display enabled
     * @param displayed displayed
     */
    void setDisplayEnabled(boolean displayed);

    /**
     * set lock enabled
     * @param enabled enabled
     */
    void setLockEnabled(boolean enabled);

    /**
     * get touch lock state
     * @return true locked, false unlocked
     */
    boolean isTouchLocked();

    /**
     * get key lock state
     * @return true locked, false unlocked
     */
    boolean isKeyLock();

    /**
     * set key lock
     * @param enabled enabled
     */
    void setKeyLock(boolean enabled);

    /**
     * set touch enabled switcher
     * @param enabled enabled
     */
    void setTouchEnabled(boolean enabled);

    /**
     * set screen lock
     * @param enabled true to lock, false to unlock
     */
    void setScreenLock(boolean enabled);

    /**
     * set led info
     */
    void setLedInfo(SDKLedInfo ledInfo);

    /**
     * check if fan is on.
     */
    boolean isFanOn();

    /**
     * set wake on lan
     * @param enabled enabled
     */
    void setWakeOnLan(boolean enabled);

    /**
     * enable or disable usb auto mount
     * @param enabled true enabled auto mount, false disable auto mount
     */
    void setUsbAutoMount(boolean enabled);

    /**
     * set hdmi out format to hdmi output
     * @param format hdmi out format
     */
    void setHdmiOutFormat(SDKHDMIOutFormat format);

    /**
     * get hdmi out format from hdmi outputs
     */
    SDKHDMIOutFormat getHdmiOutFormat();

    /**
     * get input count
     * @return input count
     */
    int getInputCount();

    /**
     * set hdmi out resolution to hdmi output
     * @param resolution resolution
     */
   void setHdmiOutResolution(SDKHdmiOutResolution resolution);

    /**
     * get hdmi out resolution from hdmi outputs
     * @return hdmi out resolution
     */
    SDKHdmiOutResolution getHdmiOutResolution();

    /**
     * check device is sleeping or not.
     * @return true sleeping, false not sleeping
     */
    boolean isSleeping();

    /**
     * check device is overheat or not.
     * @return true overheat, false not overheat
     */
    boolean isOverheated();

    /**
     * check device is recording or not.
     * @return true recording, false not recording
     */
    boolean isRecording();

    /**
     * set USB source slot.
     *
     * @param source  USB source
     */
    void setUsbSourceSlot(SDKUSBSource source);

    /**
     * set USB source.
     *
     * @param source  USB source
     */
    void setUsbSource(SDKUSBSource source);

}
