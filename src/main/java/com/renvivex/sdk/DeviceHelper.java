/*
 * Implements ISDKDeviceHelper as a thin, stateless layer over the OpenSDK singleton. Every method
 * builds one command object and passes it to sendCommand. Queries then turn the reply into a Java
 * value with ParseUtil. Scalar replies go through parseInt, parseFloat, parseBoolean or
 * parseString, while structured replies are parsed into a response class and one field or
 * getResult is returned. Void setters discard the reply, and setDebugMode is the one setter that
 * parses and returns it. The class has no fields besides INSTANCE, so nothing here needs calls in
 * a set order or shares data between them.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;
import com.renvivex.sdk.internal.command.device.CmdDevice;
import com.renvivex.sdk.internal.command.device.CmdGetAirQualityValue;
import com.renvivex.sdk.internal.command.device.CmdGetCO2Value;
import com.renvivex.sdk.internal.command.device.CmdGetDVIEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHDCPEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHDMIOutFormat;
import com.renvivex.sdk.internal.command.device.CmdGetHalfWindowStatus;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiCecEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdGetHumidityValue;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLuxSensorValue;
import com.renvivex.sdk.internal.command.device.CmdGetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdGetPowerState;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetSoundArcEnable;
import com.renvivex.sdk.internal.command.device.CmdGetTemperature;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasHdmiOut;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdInitAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdIsWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdOnTouchDownWithAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdOnTouchUpWithAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdRestoreFromAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdSetAndroidEnable;
import com.renvivex.sdk.internal.command.device.CmdSetDVIEnable;
import com.renvivex.sdk.internal.command.device.CmdSetDistanceCheckingStatus;
import com.renvivex.sdk.internal.command.device.CmdSetHDCPEnable;
import com.renvivex.sdk.internal.command.device.CmdSetHDMIOutFormat;
import com.renvivex.sdk.internal.command.device.CmdSetHalfWindowStatus;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiCecDeviceState;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiCecEnable;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdSetPowerState;
import com.renvivex.sdk.internal.command.device.CmdSetRecorderLED;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetSoundArcEnable;
import com.renvivex.sdk.internal.command.device.CmdSetUsbPhyStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdSetWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdSwitchScreenStatus;
import com.renvivex.sdk.internal.command.device.SDKDeviceType;
import com.renvivex.sdk.internal.command.device.UsbType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.device.RespGetHDMIOutFormat;
import com.renvivex.sdk.internal.response.device.RespGetHdmiOutResolution;
import com.renvivex.sdk.internal.response.device.RespGetPowerState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKLedInfo;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.ParseUtil;

import java.util.List;

public class DeviceHelper implements ISDKDeviceHelper {

    /**
     * Shared instance. DeviceHelper declares no instance fields, so each call depends only on its
     * arguments and on what OpenSDK returns.
     */
    public static final DeviceHelper INSTANCE = new DeviceHelper();

    @Override
    public void setScreenLock(boolean lock) {
        // The lock flag is passed unchanged to CmdSetHDCPEnable. The method in this class that
        // sends the matching CmdGetHDCPEnable is isPanelOn.
        CmdSetHDCPEnable command = new CmdSetHDCPEnable(lock);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setTouchEnabled(boolean enable) {
        // Passes enable to CmdSetHdmiCecEnable. isBusy is the method here that sends the matching
        // CmdGetHdmiCecEnable.
        CmdSetHdmiCecEnable command = new CmdSetHdmiCecEnable(enable);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setPanelLight(boolean on) {
        // Sends CmdSetHdmiCecDeviceState with the flag. No method in this class sends a matching
        // query, so this state can't be read back through DeviceHelper.
        CmdSetHdmiCecDeviceState command = new CmdSetHdmiCecDeviceState(on);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setLockEnabled(boolean enable) {
        // Passes enable to CmdSetUsbPhyStatus. As with setPanelLight, no method here queries this
        // status.
        CmdSetUsbPhyStatus command = new CmdSetUsbPhyStatus(enable);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public List<SDKUsbItem> getUsbItems() {
        CmdGetUsbItemList command = new CmdGetUsbItemList();
        // The raw reply of sendCommand goes to ParseUtil.parseResult with RespGetUsbItemList as
        // the target type. resp.list is returned directly, with no copy or empty-list default made
        // in this method.
        RespGetUsbItemList resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbItemList.class);
        return resp.list;
    }

    @Override
    public void setUsbAutoMount(boolean enable) {
        // Passes enable to CmdSetHdmiOutEncryptionEnabled. isTouchLocked sends the matching
        // CmdGetHdmiOutEncryptionEnabled.
        final CmdSetHdmiOutEncryptionEnabled command = new CmdSetHdmiOutEncryptionEnabled(enable);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public SDKUSBSource getCurrentUsbSource() {
        // The eight USB getters share this shape and differ only in the UsbType passed. The order
        // is FRONT here, then SIDE, MIC, WIFI, LEFT, RIGHT, FUNCTION_2 and FUNCTION_1 below. Each
        // returns only the source field of the parsed RespGetUsbSource. FRONT is also the type
        // setUsbSource sends.
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.FRONT);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getPrimaryUsbSourceScreenOff() {
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.SIDE);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getSecondaryUsbSourceScreenOff() {
        // MIC is also the type connectUsbSource sends.
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.MIC);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getPrimaryUsbSource() {
        // WIFI is also the type ejectUsbSource sends.
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.WIFI);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getSecondaryUsbSource() {
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.LEFT);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getLastUsbSource() {
        // RIGHT is also the type switchUsbSource sends.
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.RIGHT);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getActiveUsbSource() {
        // FUNCTION_2 is also the type disconnectUsbSource sends.
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.FUNCTION_2);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public SDKUSBSource getDefaultUsbSource() {
        // FUNCTION_1 is also the type bindUsbSource sends.
        final CmdGetUsbSource command = new CmdGetUsbSource(UsbType.FUNCTION_1);
        final RespGetUsbSource resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetUsbSource.class);
        return resp.source;
    }

    @Override
    public void setUsbSource(SDKUSBSource source) {
        // The USB setters also differ only in UsbType: FRONT here, then LEFT, MIC, WIFI, RIGHT,
        // FUNCTION_1, SIDE and FUNCTION_2 below. To pair a getter with a setter, match the
        // UsbType. For example, getPrimaryUsbSourceScreenOff passes SIDE while setUsbSourceSlot passes LEFT.
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.FRONT, source);
        // The source is forwarded as given, with no null or value check in this method before the
        // command is built.
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setUsbSourceSlot(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.LEFT, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void connectUsbSource(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.MIC, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void ejectUsbSource(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.WIFI, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void switchUsbSource(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.RIGHT, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void bindUsbSource(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.FUNCTION_1, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void unbindUsbSource(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.SIDE, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void disconnectUsbSource(SDKUSBSource source) {
        final CmdSetUsbSource command = new CmdSetUsbSource(UsbType.FUNCTION_2, source);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public int getVolumeIndex() {
        // The CmdGetCO2Value reply is converted by ParseUtil.parseInt and returned as is. This
        // method applies no range check or fallback.
        final CmdGetCO2Value command = new CmdGetCO2Value();
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public float getVolumeLevel() {
        // The CmdGetAirQualityValue reply is parsed as a float, unlike getVolumeIndex, which
        // parses an int. The two getters send different commands and share no value.
        final CmdGetAirQualityValue command = new CmdGetAirQualityValue();
        return ParseUtil.parseFloat(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public void setPowerState(SDKPowerState state) {
        // The state enum is passed unchanged. getPowerState parses the reply of CmdGetPowerState
        // into RespGetPowerState and returns its powerState field.
        final CmdSetPowerState command = new CmdSetPowerState(state);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public SDKPowerState getPowerState() {
        final CmdGetPowerState command = new CmdGetPowerState();
        final RespGetPowerState resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetPowerState.class);
        return resp.powerState;
    }

    @Override
    public float getBrightness() {
        // Sends CmdGetHumidityValue and parses the reply with parseFloat.
        CmdGetHumidityValue command = new CmdGetHumidityValue();
        return ParseUtil.parseFloat(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public void setBrightnessLevel(int level) {
        // Passes level unchanged to CmdSetLvdsMapValue, with no clamping here. getInputCount sends
        // the matching CmdGetLvdsMapValue and parses the reply as an int.
        CmdSetLvdsMapValue command = new CmdSetLvdsMapValue(level);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public int getTemperature() {
        // Sends CmdGetLuxSensorValue and returns its reply parsed as an int.
        CmdGetLuxSensorValue command = new CmdGetLuxSensorValue();
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public int getInputCount() {
        CmdGetLvdsMapValue command = new CmdGetLvdsMapValue();
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public String getDeviceName() {
        CmdGetTemperature command = new CmdGetTemperature();
        // The only getter here that parses a String: the reply to CmdGetTemperature goes through
        // ParseUtil.parseString.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public void setStandby(boolean standby) {
        // Passes standby to CmdSetRs232Status. isActive sends the matching CmdGetRs232Status.
        final CmdSetRs232Status command = new CmdSetRs232Status(standby);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setKeyLock(boolean lock) {
        // Passes lock to CmdSetWakeupWithSourcePluggedIn. isFanOn sends the matching
        // CmdIsWakeupWithSourcePluggedIn.
        final CmdSetWakeupWithSourcePluggedIn command = new CmdSetWakeupWithSourcePluggedIn(lock);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setDisplayEnabled(boolean visible) {
        // Passes visible to CmdSetRecorderLED. No method here queries it.
        final CmdSetRecorderLED command = new CmdSetRecorderLED(visible);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setPair(boolean on) {
        // Passes on to CmdSetDVIEnable. isStandby sends the matching CmdGetDVIEnable.
        final CmdSetDVIEnable command = new CmdSetDVIEnable(on);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public boolean isActive() {
        final CmdGetRs232Status command = new CmdGetRs232Status();
        // Parsed straight with parseBoolean. Compare isLegacyLocked and isNetworkConnected, which
        // parse into RespBooleanResult and call getResult. Boolean replies therefore reach callers
        // by two different parse paths in this class.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public void setWakeOnLan(boolean wakeable) {
        // Passes wakeable to CmdSetSoundArcEnable. isScreenOn sends the matching
        // CmdGetSoundArcEnable.
        final CmdSetSoundArcEnable command = new CmdSetSoundArcEnable(wakeable);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public boolean isSleeping() {
        final CmdGetHalfWindowStatus command = new CmdGetHalfWindowStatus();
        // Sends CmdGetHalfWindowStatus, the query counterpart of the command that setDebugMode
        // sends.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    @Deprecated
    public boolean isLegacyLocked() {
        CmdGetKeyLockStatus cmd = new CmdGetKeyLockStatus();
        // The reply is parsed into RespBooleanResult and its getResult value is returned.
        // setLegacyFlags sends the matching CmdSetKeyLockStatus.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean isPair() {
        CmdGetIRLockStatus cmd = new CmdGetIRLockStatus();
        // Same RespBooleanResult path, here for CmdGetIRLockStatus. setLegacyPair sends the
        // matching set command.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setLegacyPair(boolean enable, boolean setWhenReset) {
        // Both booleans go to CmdSetIRLockStatus in declared order. Because they share a type,
        // swapping the arguments would still compile and would change the request sent.
        final CmdSetIRLockStatus command = new CmdSetIRLockStatus(enable, setWhenReset);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    @Deprecated
    public void setLegacyFlags(boolean lock, boolean resetWhenSet) {
        // Argument order matters here too: lock first, then resetWhenSet, into
        // CmdSetKeyLockStatus.
        final CmdSetKeyLockStatus command = new CmdSetKeyLockStatus(lock, resetWhenSet);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public boolean isStandby() {
        CmdGetDVIEnable cmd = new CmdGetDVIEnable();
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(cmd));
    }

    @Override
    public boolean isNetworkConnected() {
        CmdGetLedLogoStatus cmd = new CmdGetLedLogoStatus();
        // Reads CmdGetLedLogoStatus through RespBooleanResult. setRemoteEnabled sends the matching
        // set command.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class).getResult();
    }

    @Override
    public boolean isKeyLock() {
        // CmdHasWifiModule has no set counterpart here. Its reply is read through
        // RespBooleanResult, as isRecording does for CmdHasHdmiOut.
        CmdHasWifiModule cmd = new CmdHasWifiModule();
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class).getResult();
    }

    @Override
    public boolean isRecording() {
        CmdHasHdmiOut cmd = new CmdHasHdmiOut();
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(cmd), RespBooleanResult.class).getResult();
    }

    @Override
    public void setRemoteEnabled(boolean on) {
        CmdSetLedLogoStatus cmd = new CmdSetLedLogoStatus(on);
        OpenSDK.getInstance().sendCommand(cmd);
    }

    @Override
    public void reboot() {
        // Takes no argument: CmdSwitchScreenStatus is built with a no-arg constructor, unlike
        // setMuteState's CmdSetScreenStatus, which carries a flag.
        final CmdSwitchScreenStatus command = new CmdSwitchScreenStatus();
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setMuteState(boolean mute) {
        // Passes mute to CmdSetScreenStatus. isOverheated sends the matching CmdGetScreenStatus.
        final CmdSetScreenStatus command = new CmdSetScreenStatus(mute);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void powerOff() {
        // One of four no-argument auto-brightness commands used in this class. powerOff sends
        // CmdRestoreFromAutoBrightness, clearCache sends CmdInitAutoBrightness, resetDevice sends
        // CmdOnTouchDownWithAutoBrightness and stopDeviceService sends
        // CmdOnTouchUpWithAutoBrightness.
        OpenSDK.getInstance().sendCommand(new CmdRestoreFromAutoBrightness());
    }

    @Override
    public void setLedInfo(final SDKLedInfo info) {
        // The only method here that uses the generic CmdDevice.obtain factory. The command is
        // obtained with the SET_LED_STATUS type and info as its second argument, instead of
        // through a dedicated command class.
        final CmdDevice command = CmdDevice.obtain(
                SDKDeviceType.SET_LED_STATUS,
                info
        );
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void startDeviceService() {
        // Sends CmdSetDistanceCheckingStatus with true. refreshDevice sends the same command with
        // false, so the two calls differ only in that flag.
        final CmdSetDistanceCheckingStatus command = new CmdSetDistanceCheckingStatus(true);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void stopDeviceService() {
        final CmdOnTouchUpWithAutoBrightness command = new CmdOnTouchUpWithAutoBrightness();
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void setHdmiOutFormat(final SDKHDMIOutFormat format) {
        // Passes format unchanged. getHdmiOutFormat sends the matching get command and returns the
        // format field of the parsed RespGetHDMIOutFormat.
        final CmdSetHDMIOutFormat command = new CmdSetHDMIOutFormat(format);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public SDKHDMIOutFormat getHdmiOutFormat() {
        final CmdGetHDMIOutFormat command = new CmdGetHDMIOutFormat();
        final RespGetHDMIOutFormat response = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetHDMIOutFormat.class);
        return response.format;
    }

    @Override
    public void setHdmiOutResolution(final SDKHdmiOutResolution resolution) {
        // Follows the same pattern as the format pair. The resolution is passed unchanged here,
        // and getHdmiOutResolution returns the resolution field of RespGetHdmiOutResolution.
        final CmdSetHdmiOutResolution command = new CmdSetHdmiOutResolution(resolution);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public SDKHdmiOutResolution getHdmiOutResolution() {
        final CmdGetHdmiOutResolution command = new CmdGetHdmiOutResolution();
        final RespGetHdmiOutResolution response =
                ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetHdmiOutResolution.class);
        return response.resolution;
    }

    @Override
    public boolean isScreenOn() {
        final CmdGetSoundArcEnable command = new CmdGetSoundArcEnable();
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public boolean isFanOn() {
        final CmdIsWakeupWithSourcePluggedIn command = new CmdIsWakeupWithSourcePluggedIn();
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public boolean isTouchLocked() {
        final CmdGetHdmiOutEncryptionEnabled command = new CmdGetHdmiOutEncryptionEnabled();
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public boolean isBusy() {
        final CmdGetHdmiCecEnable command = new CmdGetHdmiCecEnable();
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public boolean isPanelOn() {
        final CmdGetHDCPEnable command = new CmdGetHDCPEnable();
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public void clearCache() {
        OpenSDK.getInstance().sendCommand(new CmdInitAutoBrightness());
    }

    @Override
    public void resetDevice() {
        final CmdOnTouchDownWithAutoBrightness command = new CmdOnTouchDownWithAutoBrightness();
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void refreshDevice() {
        final CmdSetDistanceCheckingStatus command = new CmdSetDistanceCheckingStatus(false);
        // Same command as startDeviceService, sent with the flag false.
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public boolean setDebugMode(boolean enable) {
        final CmdSetHalfWindowStatus command = new CmdSetHalfWindowStatus(enable);
        // Unlike the void setters, this parses the reply to CmdSetHalfWindowStatus with
        // parseBoolean and returns it, so callers get a result from the set call itself.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public void setPairFlags(boolean enable, boolean setWhenReset) {
        // Both booleans go to CmdSetAndroidEnable in declared order, enable then setWhenReset. No
        // getter here queries this command.
        final CmdSetAndroidEnable command = new CmdSetAndroidEnable(enable, setWhenReset);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public boolean isOverheated() {
        final CmdGetScreenStatus command = new CmdGetScreenStatus();
        // Parses the CmdGetScreenStatus reply through RespBooleanResult. setMuteState sends the
        // matching set command.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespBooleanResult.class).getResult();
    }
}
