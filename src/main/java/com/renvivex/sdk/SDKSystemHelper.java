/*
 * Implements the SystemController interface by turning each call into one command object, sending
 * it through the OpenSDK singleton, and parsing the returned SDKResponse with ParseUtil. Most
 * methods use the synchronous sendCommand and return a field of the parsed response directly.
 * Upgrade, hardware-test, GMS-import and system-reset calls use sendCommandAsync instead, and pass
 * the later response to a private notify helper that parses it and invokes the caller's callback.
 * Many getters and setters form pairs over one device setting; for example, setKey writes the
 * machine SN that getUid reads. A few methods skip the command layer and delegate to
 * ScreenRecordHelper.INSTANCE or to a lazily created ScreenshotHelper, which is the only instance
 * state.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import app.device.ByteArrayCallback;
import app.device.SystemController;

import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.UsbType;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.system.CmdCloseSystem;
import com.renvivex.sdk.internal.command.system.CmdCloseWithPcOnInPc;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommand;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommandAsUser;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.command.system.CmdGetAddedTaskIDs;
import com.renvivex.sdk.internal.command.system.CmdGetMaxSupportedPowerControlTaskNumber;
import com.renvivex.sdk.internal.command.system.CmdGetPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdImportGMS;
import com.renvivex.sdk.internal.command.system.CmdInstallAPK;
import com.renvivex.sdk.internal.command.system.CmdNotifyMcuEnterFakeStandbyState;
import com.renvivex.sdk.internal.command.system.CmdPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdPowerOff;
import com.renvivex.sdk.internal.command.system.CmdReboot;
import com.renvivex.sdk.internal.command.system.CmdRemovePowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdReplaceGeneralAPK;
import com.renvivex.sdk.internal.command.system.CmdResetSystem;
import com.renvivex.sdk.internal.command.system.CmdSendKeyEvent;
import com.renvivex.sdk.internal.command.system.CmdSystem;
import com.renvivex.sdk.internal.command.system.CmdUninstallAPK;
import com.renvivex.sdk.internal.command.system.CmdUpgrade6mx0;
import com.renvivex.sdk.internal.command.system.CmdUpgradeAll;
import com.renvivex.sdk.internal.command.system.CmdUpgradeMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeOta;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSmartHubMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSystem;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSystemWithFrontUsb;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouch;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouchAndMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouchDriver;
import com.renvivex.sdk.internal.command.system.SDKSystemType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetAndroidVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEdidChecksum;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLauncherMode;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLvds;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs175Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRtcStatus;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.command.timer.CmdSyncSystemTimeToRTC;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespByteArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeInfo;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeResult;
import com.renvivex.sdk.internal.response.system.RespPowerControlTask;
import com.renvivex.sdk.internal.response.system.RespShellCommand;
import com.renvivex.sdk.internal.response.systeminfo.RespGetLauncherMode;
import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKHardwareTestType;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.LogUtils;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.vtv.impl.ScreenRecordHelper;

import java.util.List;

/**
 * 用于实现SystemController的接口
 */
public class SDKSystemHelper implements SystemController {
    /**
     * Log tag that setName uses when it logs a bad argument.
     */
    private static final String TAG = "SDKSystemHelper";

    /**
     * Shared instance. The class keeps the default constructor, but only callers that go through
     * this field share the cached screenshot helper.
     */
    public static final SDKSystemHelper INSTANCE = new SDKSystemHelper();

    /**
     * Null until the first captureScreenOld call, then reused. captureViewOld and captureLauncher
     * also capture through it.
     */
    private ScreenshotHelper screenshotHelper;

    /**
     * Common completion step for the single-result upgrade commands. With a null callback the
     * response is never parsed. Otherwise the response is parsed as RespGetUpgradeResult, and only
     * its upgrade result value reaches ResultCallback.onResult.
     */
    private void notifyUpgradeResult(SDKResponse response, ResultCallback callback) {
        if (callback != null) {
            RespGetUpgradeResult getUpgradeResult = ParseUtil.parseResult(response, RespGetUpgradeResult.class);
            callback.onResult(getUpgradeResult.getUpgradeResult());
        }
    }

    /**
     * Builds CmdSystem for GET_UNKNOWN_SOURCE_STATUS and reduces the response with
     * ParseUtil.parseBoolean. setAutoBoot writes the same setting through
     * SET_UNKNOWN_SOURCE_STATUS.
     */
    @Override
    public boolean isMonitoring() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.GET_UNKNOWN_SOURCE_STATUS));
        return ParseUtil.parseBoolean(response);
    }

    /**
     * Both flags go to CmdSetKeyLockStatus in the order given, and the response is dropped.
     * isTouchLocked reads this key-lock status back.
     */
    @Override
    @Deprecated
    public void setLockedState(boolean lock, boolean resetWhenBoot) {
        OpenSDK.getInstance().sendCommand(new CmdSetKeyLockStatus(lock, resetWhenBoot));
    }

    /**
     * Returns the machine SN string from RespStringResult. setKey writes this value.
     */
    @Override
    @Deprecated
    public String getUid() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMachineSN());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Returns the auto-upgrade flag, which setDebug writes.
     */
    @Override
    @Deprecated
    public boolean isPluggedIn() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the tool bar state as its enum ordinal, the same number setName takes as text. For
     * example, a state at ordinal 2 comes back as 2 and can be restored with setName("2").
     */
    @Override
    @Deprecated
    public int getSlot() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetToolBarState());
        return ParseUtil.parseResult(response, RespGetToolBarState.class).toolBarState.ordinal();
    }

    /**
     * Reads the touch status that setMonitor writes.
     */
    @Override
    @Deprecated
    public boolean isUsbOpen() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetTouchStatus());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the EDID checksum as the string parsed from RespStringResult.
     */
    @Override
    @Deprecated
    public String getRevision() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetEdidChecksum());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Writes the touch status that isUsbOpen reads back. No result is returned to the caller.
     */
    @Override
    @Deprecated
    public void setMonitor(boolean open) {
        OpenSDK.getInstance().sendCommand(new CmdSetTouchStatus(open));
    }

    /**
     * Returns the encrypted device name string.
     */
    @Override
    @Deprecated
    public String getPlatform() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetEncryptedDeviceName());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Writes key as the machine SN that getUid reads. The response is ignored.
     */
    @Override
    @Deprecated
    public void setKey(String key) {
        OpenSDK.getInstance().sendCommand(new CmdSetMachineSN(key));
    }

    /**
     * Sends the IR lock with the same two-flag shape as setLockedState. isDebugOn reads the lock
     * state back.
     */
    @Override
    @Deprecated
    public void setFlags(boolean lock, boolean resetWhenBoot) {
        OpenSDK.getInstance().sendCommand(new CmdSetIRLockStatus(lock, resetWhenBoot));
    }

    /**
     * The helper receives !hasStatusBar, so hasStatusBar=true is passed on as false. isAlpha is
     * passed through unchanged.
     */
    @Override
    @Deprecated
    public Bitmap captureScreenOld(Context context, boolean hasStatusBar, boolean isAlpha) {
        // Creates the helper on first use so that later captures on this instance reuse the same
        // object.
        if (screenshotHelper == null) {
            screenshotHelper = new ScreenshotHelper();
        }
        return screenshotHelper.captureScreen(context, !hasStatusBar, isAlpha);
    }
    /**
     * Returns the MCU version through ParseUtil.parseString rather than through a
     * RespStringResult, unlike the other string getters here.
     */
    @Override
    @Deprecated
    public String getBoard() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMcuVersion());
        return ParseUtil.parseString(response);
    }

    /**
     * Reads the key-lock status that setLockedState writes.
     */
    @Override
    @Deprecated
    public boolean isTouchLocked() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetKeyLockStatus());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Writes the auto-upgrade flag that isPluggedIn reads.
     */
    @Override
    @Deprecated
    public void setDebug(boolean open) {
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(open));
    }

    /**
     * Hands src entirely to ScreenRecordHelper.INSTANCE. This class neither reads nor checks the
     * array.
     */
    @Override
    @Deprecated
    public int parseData(byte[] src) {
        return ScreenRecordHelper.INSTANCE.parseData(src);
    }

    /**
     * Reads name as a decimal ordinal into SDKToolBarState.values(). For example, "1" selects the
     * constant at ordinal 1. Input of "abc" or null throws NumberFormatException. Input of "-1",
     * or a number past the last constant, throws ArrayIndexOutOfBoundsException, which the
     * IndexOutOfBoundsException clause catches. In every failure case the exception is logged
     * under TAG and no command is sent.
     */
    @Override
    @Deprecated
    public void setName(String name) {
        try {
            OpenSDK.getInstance().sendCommand(new CmdSetToolBarState(SDKToolBarState.values()[Integer.valueOf(name)]));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            LogUtils.logThrowable(TAG, e);
        }
    }

    /**
     * Delegates to ScreenRecordHelper.INSTANCE.refreshUsb. No command is sent from here.
     */
    @Override
    @Deprecated
    public void startV1() {
        ScreenRecordHelper.INSTANCE.refreshUsb();
    }

    /**
     * Reads the device alias name that setLanguage writes.
     */
    @Override
    @Deprecated
    public String getRegion() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Returns the second EP9461 version string. getVersion returns the first.
     */
    @Override
    @Deprecated
    public String getBuildId() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version2());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Sends CmdFreezeScreen with no arguments and discards the response.
     */
    @Override
    @Deprecated
    public void resetDefaults() {
        OpenSDK.getInstance().sendCommand(new CmdFreezeScreen());
    }

    /**
     * Runs command through CmdExecShellCommand and returns only the message of the shell result.
     * runShell sends the same command but returns the whole SDKShellResult. getProperty uses the
     * as-user variant.
     */
    @Override
    @Deprecated
    public String getLocaleOf(String command) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdExecShellCommand(command));
        return ParseUtil.parseResult(response, RespShellCommand.class).getShellResult().getMessage();
    }

    /**
     * Returns the first EP9461 version string.
     */
    @Override
    @Deprecated
    public String getVersion() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetEp9461Version1());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Reports the boolean from CmdHasWifiModule.
     */
    @Override
    @Deprecated
    public boolean isNetworkOn() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdHasWifiModule());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Writes the LED logo status that isPowerLocked reads.
     */
    @Override
    @Deprecated
    public void setVisible(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdSetLedLogoStatus(on));
    }

    /**
     * Reads the flicker-free flag that setSilent writes.
     */
    @Override
    @Deprecated
    public boolean isAvailable() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetFlickerFreeEnable());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the main code version string.
     */
    @Override
    @Deprecated
    public String getKernel() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMainCodeVersion());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Passes slot unchanged as the no-signal time. getTaskCount reads that value back as an int.
     */
    @Override
    @Deprecated
    public void selectSlot(int slot) {
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalTime(slot));
    }

    /**
     * Returns the integer field of RespIntegerResult for the no-signal time.
     */
    @Override
    @Deprecated
    public int getTaskCount() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetNoSignalTime());
        return ParseUtil.parseResult(response, RespIntegerResult.class).result;
    }

    /**
     * Returns the PC status object carried in RespGetPcStatus.
     */
    @Override
    @Deprecated
    public SDKPCStatus getPcStatus() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetPcStatus());
        return ParseUtil.parseResult(response, RespGetPcStatus.class).pcStatus;
    }

    /**
     * Returns the panel version string.
     */
    @Override
    @Deprecated
    public String getModel() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetPanelVersion());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Forwards the byte array from RespByteArrayResult to the callback. A null callback skips
     * parsing. runHardwareTest is the caller.
     */
    private static void notifyByteArrayResult(ByteArrayCallback byteArrayCallback, SDKResponse response) {
        if (byteArrayCallback != null) {
            byteArrayCallback.onResult(ParseUtil.parseResult(response, RespByteArrayResult.class).getResult());
        }
    }

    /**
     * Writes the RS232 status that isAutoBoot reads.
     */
    @Override
    @Deprecated
    public void setSleepMode(boolean open) {
        OpenSDK.getInstance().sendCommand(new CmdSetRs232Status(open));
    }

    /**
     * Returns the MAC string from CmdGetMac.
     */
    @Override
    @Deprecated
    public String getDeviceName() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMac());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Reports whether the cable network is connected, from CmdIsCableNetworkConnected.
     */
    @Override
    @Deprecated
    public boolean isEnabled() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdIsCableNetworkConnected());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the product version string.
     */
    @Override
    @Deprecated
    public String getSdkVersion() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetProductVersion());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Writes the flicker-free flag that isAvailable reads.
     */
    @Override
    @Deprecated
    public void setSilent(boolean open) {
        OpenSDK.getInstance().sendCommand(new CmdSetFlickerFreeEnable(open));
    }

    /**
     * Reads the RS232 status written by setSleepMode.
     */
    @Override
    @Deprecated
    public boolean isAutoBoot() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetRs232Status());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Always targets UsbType.FRONT. getUsbSource reads the same port, so this pair never addresses
     * another UsbType.
     */
    @Override
    @Deprecated
    public void setUsbSource(SDKUSBSource usbSource) {
        OpenSDK.getInstance().sendCommand(new CmdSetUsbSource(UsbType.FRONT, usbSource));
    }

    /**
     * Writes the screen status that isRecording reads.
     */
    @Override
    @Deprecated
    public void setEco(boolean open) {
        OpenSDK.getInstance().sendCommand(new CmdSetScreenStatus(open));
    }

    /**
     * Sends the OSD status through the touch command group. No getter in this class reads it back.
     */
    @Override
    @Deprecated
    public void setWakeup(boolean open) {
        OpenSDK.getInstance().sendCommand(new CmdSetOsdStatus(open));
    }

    /**
     * Returns the source for UsbType.FRONT, the only port that setUsbSource writes.
     */
    @Override
    @Deprecated
    public SDKUSBSource getUsbSource() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetUsbSource(UsbType.FRONT));
        return ParseUtil.parseResult(response, RespGetUsbSource.class).source;
    }

    /**
     * Reads the IR lock state written by setFlags.
     */
    @Override
    @Deprecated
    public boolean isDebugOn() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetIRLockStatus());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Reads the RTC status through ParseUtil.parseBoolean.
     */
    @Override
    @Deprecated
    public boolean isRooted() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetRtcStatus());
        return ParseUtil.parseBoolean(response);
    }

    /**
     * Returns the multi-point writing flag.
     */
    @Override
    @Deprecated
    public boolean isSecure() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMultiPointsWriting());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the touch version string.
     */
    @Override
    @Deprecated
    public String getHardwareId() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetTouchVersion());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Returns the Android version string.
     */
    @Override
    @Deprecated
    public String getStatus() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAndroidVersion());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Returns the launcher mode enum from RespGetLauncherMode.
     */
    @Override
    @Deprecated
    public SDKLauncherMode getLauncherMode() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetLauncherMode());
        return ParseUtil.parseResult(response, RespGetLauncherMode.class).launcherMode;
    }

    /**
     * Returns the board type string.
     */
    @Override
    @Deprecated
    public String getOs() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetBoardType());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Reads the LED logo status written by setVisible.
     */
    @Override
    @Deprecated
    public boolean isPowerLocked() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetLedLogoStatus());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the HDCP1 string. getBrand returns HDCP2.
     */
    @Override
    @Deprecated
    public String getTimeZone() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetHdcp1());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getBrand() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetHdcp2());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Returns the LVDS string.
     */
    @Override
    @Deprecated
    public String getSerial() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetLvds());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Writes name as the device alias that getRegion reads.
     */
    @Override
    @Deprecated
    public void setLanguage(String name) {
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(name));
    }

    /**
     * Reads the screen status written by setEco.
     */
    @Override
    @Deprecated
    public boolean isRecording() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetScreenStatus());
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Returns the list field of RespGetUsbItemList as parsed, without any changes here.
     */
    @Override
    @Deprecated
    public List<SDKUsbItem> getUsbItems() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetUsbItemList());
        return ParseUtil.parseResult(response, RespGetUsbItemList.class).list;
    }

    /**
     * The call chain is captureViewOld(context, false), then captureScreenOld(context, false,
     * true), then captureScreen(context, true, true). A launcher capture therefore always requests
     * alpha and passes true as the helper's second argument.
     */
    @Override
    @Deprecated
    public Bitmap captureLauncher(Context context) {
        return captureViewOld(context, false);
    }

    /**
     * isAlpha is forwarded as the hasStatusBar argument, and alpha is fixed at true. For example,
     * isAlpha=true ends up as captureScreen(context, false, true).
     */
    @Override
    @Deprecated
    public Bitmap captureViewOld(Context context, boolean isAlpha) {
        return captureScreenOld(context, isAlpha, true);
    }

    /**
     * Sends CmdSyncSystemTimeToRTC and discards the response.
     */
    @Override
    @Deprecated
    public void flushLog() {
        OpenSDK.getInstance().sendCommand(new CmdSyncSystemTimeToRTC());
    }

    /**
     * Returns the PS175 version string.
     */
    @Override
    @Deprecated
    public String getFirmware() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetPs175Version());
        return ParseUtil.parseResult(response, RespStringResult.class).getResult();
    }

    /**
     * Passes ParseUtil.parseInt of the response to onValue. When the callback is null, nothing is
     * parsed. setIntListener is the caller.
     */
    private static void notifyIntResult(IntCallback intCallback, SDKResponse response) {
        if (intCallback != null) {
            intCallback.onValue(ParseUtil.parseInt(response));
        }
    }

    /**
     * Passes the boolean from RespBooleanResult to the listener. setDisplayOn always supplies
     * null, so in that case the reset runs but nothing is reported.
     */
    private static void notifyInitSystemFinished(SDKCallback.OnInitSystemFinished listener, SDKResponse response) {
        if (listener != null) {
            listener.onInitSystemFinished(ParseUtil.parseResult(response, RespBooleanResult.class).getResult());
        }
    }

    /**
     * Sends CmdRemovePowerControlTask for taskId and returns the parsed boolean. restartSystem
     * sends the no-argument form of the same command.
     */
    @Override
    public boolean isTaskEnabled(int taskId) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdRemovePowerControlTask(taskId));
        return ParseUtil.parseBoolean(response);
    }

    /**
     * Returns the SDKPowerControlTask stored under taskId, as parsed from RespPowerControlTask.
     */
    @Override
    public SDKPowerControlTask getPowerTask(int taskId) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetPowerControlTask(taskId));
        return ParseUtil.parseResult(response, RespPowerControlTask.class).task;
    }

    /**
     * Passes mode straight into CmdPowerOff. reboot sends the same command with -1.
     */
    @Override
    public void setMode(int mode) {
        OpenSDK.getInstance().sendCommand(new CmdPowerOff(mode));
    }

    /**
     * Returns the whole SDKShellResult for cmd, not just its message.
     */
    @Override
    public SDKShellResult runShell(String cmd) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdExecShellCommand(cmd));
        return ParseUtil.parseResult(response, RespShellCommand.class).getShellResult();
    }

    /**
     * Starts CmdImportGMS asynchronously. The listener later gets the parsed int, or nothing
     * happens if the listener is null.
     */
    @Override
    public void setIntListener(IntCallback listener) {
        OpenSDK.getInstance().sendCommandAsync(new CmdImportGMS(), response -> notifyIntResult(listener, response));
    }

    /**
     * Sends CmdInstallAPK with pkg and false, and returns the parsed boolean. isValid differs only
     * in passing true.
     */
    @Override
    public boolean isEnabledFor(String pkg) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdInstallAPK(pkg, false));
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Sends CmdUninstallAPK for target and returns the parsed boolean.
     */
    @Override
    public boolean isInstalled(String target) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdUninstallAPK(target));
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Sends CmdCloseSystem and ignores the result.
     */
    @Override
    public void clearTempCache() {
        OpenSDK.getInstance().sendCommand(new CmdCloseSystem());
    }

    /**
     * Sends id together with task and reduces the reply with parseBoolean. addPowerTask sends the
     * task alone and gets an int back instead.
     */
    @Override
    public boolean setPowerTask(int id, SDKPowerControlTask task) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdPowerControlTask(id, task));
        return ParseUtil.parseBoolean(response);
    }

    /**
     * Sends CmdNotifyMcuEnterFakeStandbyState and ignores the reply.
     */
    @Override
    public void clearLog() {
        OpenSDK.getInstance().sendCommand(new CmdNotifyMcuEnterFakeStandbyState());
    }

    /**
     * Same as isEnabledFor, except the second CmdInstallAPK argument is true.
     */
    @Override
    public boolean isValid(String target) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdInstallAPK(target, true));
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Delegates to initSystem with a null listener, so the completion result is dropped.
     */
    @Override
    @Deprecated
    public void setDisplayOn(boolean on) {
        initSystem(on, null);
    }

    /**
     * Uses ScreenRecordHelper.INSTANCE.resetSystem rather than CmdResetSystem. initSystem is the
     * method that sends CmdResetSystem.
     */
    @Override
    @Deprecated
    public void resetSystem() {
        ScreenRecordHelper.INSTANCE.resetSystem();
    }

    /**
     * Sends CmdPowerOff with the fixed value -1, and setMode shares the same command. CmdReboot is
     * sent by startUpgrade, not by this method.
     */
    @Override
    public void reboot() {
        OpenSDK.getInstance().sendCommand(new CmdPowerOff(-1));
    }

    /**
     * Parses the CmdGetAddedTaskIDs reply with parseIntArray and returns the resulting int array.
     */
    @Override
    public int[] getUsbPorts() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAddedTaskIDs());
        return ParseUtil.parseIntArray(response);
    }

    /**
     * Sends CmdRemovePowerControlTask with no task ID. isTaskEnabled sends the per-ID form.
     */
    @Override
    public void restartSystem() {
        OpenSDK.getInstance().sendCommand(new CmdRemovePowerControlTask());
    }

    /**
     * Parses RespGetUpgradeInfo and reports both the upgrade type and the result. The callback is
     * used without a null check, so callers must pass one.
     */
    private static void notifyUpgradeAllDone(UpgradeCallback upgradeCallback, SDKResponse response) {
        RespGetUpgradeInfo upgradeInfo = ParseUtil.parseResult(response, RespGetUpgradeInfo.class);
        upgradeCallback.onUpgrade(upgradeInfo.getUpgradeType(), upgradeInfo.getUpgradeResult());
    }

    /**
     * Sends CmdUpgradeSystem asynchronously. Like the next several methods, its response goes
     * through a one-line private helper into notifyUpgradeResult, so only the result value is
     * reported.
     */
    @Override
    public void queryAll(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeSystem(), response -> notifySystemUpgradeDone(callback, response));
    }

    /**
     * Starts the front-USB system upgrade. Completion is reported through
     * notifyFrontUsbUpgradeDone.
     */
    @Override
    public void queryPc(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeSystemWithFrontUsb(), response -> notifyFrontUsbUpgradeDone(callback, response));
    }

    /**
     * Starts CmdUpgradeOta without a path. sendCommand is the variant that passes its string.
     */
    @Override
    public void queryState(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeOta(), response -> notifyOtaUpgradeDone(callback, response));
    }

    /**
     * Starts CmdUpgradeMcu without a path. upgradeFirmware passes one.
     */
    @Override
    public void queryTest(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeMcu(), response -> notifyMcuUpgradeDone(callback, response));
    }

    /**
     * Sends path into CmdUpgradeMcu. The result arrives later through the same notifyUpgradeResult
     * step.
     */
    @Override
    public void upgradeFirmware(String path, ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeMcu(path), response -> notifyMcuPathUpgradeDone(callback, response));
    }

    /**
     * Starts CmdUpgrade6mx0 asynchronously.
     */
    @Override
    public void queryHdmi(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgrade6mx0(), response -> notifyUpgrade6mx0Done(callback, response));
    }

    /**
     * Starts CmdUpgradeTouch without a tag. queryWithTag passes one.
     */
    @Override
    public void queryVersion(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeTouch(), response -> notifyTouchUpgradeDone(callback, response));
    }

    /**
     * Builds CmdSystem for HARDWARE_TEST with the requested type. The raw bytes arrive later
     * through notifyByteArrayResult.
     */
    @Override
    public void runHardwareTest(SDKHardwareTestType type, ByteArrayCallback<byte[]> callback) {
        OpenSDK.getInstance().sendCommandAsync(CmdSystem.obtain(SDKSystemType.HARDWARE_TEST, type), response -> notifyByteArrayResult(callback, response));
    }

    /**
     * Sends the task without an ID and returns the integer parsed from the reply.
     */
    @Override
    public int addPowerTask(SDKPowerControlTask task) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdPowerControlTask(task));
        return ParseUtil.parseInt(response);
    }

    /**
     * Sends CmdSendKeyEvent with id as its only argument and ignores the reply.
     */
    @Override
    public void removeTask(int id) {
        OpenSDK.getInstance().sendCommand(new CmdSendKeyEvent(id));
    }

    /**
     * Writes the SET_UNKNOWN_SOURCE_STATUS setting that isMonitoring reads, and returns
     * parseBoolean of the reply.
     */
    @Override
    public boolean setAutoBoot(boolean enable) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(CmdSystem.obtain(SDKSystemType.SET_UNKNOWN_SOURCE_STATUS, enable));
        return ParseUtil.parseBoolean(response);
    }

    /**
     * Returns the maximum supported power-control task count as an int.
     */
    @Override
    public int getPowerMode() {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMaxSupportedPowerControlTaskNumber());
        return ParseUtil.parseInt(response);
    }

    /**
     * Sends CmdReplaceGeneralAPK and ignores the reply.
     */
    @Override
    public void stopSelfCheck() {
        OpenSDK.getInstance().sendCommand(new CmdReplaceGeneralAPK());
    }

    /**
     * Passes command into CmdUpgradeOta as its string argument. Only the upgrade result value is
     * reported back.
     */
    @Override
    public void sendCommand(String command, ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeOta(command), response -> notifyOtaPathUpgradeDone(callback, response));
    }

    /**
     * Sends CmdReboot and ignores the reply.
     */
    @Override
    public void startUpgrade() {
        OpenSDK.getInstance().sendCommand(new CmdReboot());
    }

    /**
     * The anonymous ResponseCallback here works the same way as the lambdas above, forwarding
     * straight to notifyUpgradeResult.
     */
    @Override
    public void queryWithTag(String tag, ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeTouch(tag), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse sdkResponse) {
                SDKSystemHelper.this.notifyUpgradeResult(sdkResponse, callback);
            }
        });
    }

    /**
     * Starts CmdUpgradeSmartHubMcu without a path. checkUpgrade passes upgradePath.
     */
    @Override
    public void queryFirmware(ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeSmartHubMcu(), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse sdkResponse) {
                SDKSystemHelper.this.notifyUpgradeResult(sdkResponse, callback);
            }
        });
    }

    /**
     * Same completion path as queryFirmware, with upgradePath given to the command.
     */
    @Override
    public void checkUpgrade(String upgradePath, ResultCallback callback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeSmartHubMcu(upgradePath), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse sdkResponse) {
                SDKSystemHelper.this.notifyUpgradeResult(sdkResponse, callback);
            }
        });
    }

    /**
     * Passes timeout unchanged into CmdUpgradeTouchDriver and reports only the result value.
     */
    @Override
    public void queryWithTimeout(ResultCallback callback, int timeout) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeTouchDriver(timeout), response -> notifyTouchDriverUpgradeDone(callback, response));
    }

    /**
     * Sends CmdResetSystem asynchronously with the withSetupWizard flag. notifyInitSystemFinished
     * delivers the boolean, or drops it when listener is null.
     */
    @Override
    public void initSystem(boolean withSetupWizard, SDKCallback.OnInitSystemFinished listener) {
        OpenSDK.getInstance().sendCommandAsync(new CmdResetSystem(withSetupWizard), response -> notifyInitSystemFinished(listener, response));
    }

    /**
     * This wrapper and the ones below only forward to notifyUpgradeResult, which takes its
     * arguments in the reverse order.
     */
    private void notifyMcuUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyUpgrade6mx0Done(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyFrontUsbUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifySystemUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyMcuPathUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyOtaUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyOtaPathUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyTouchUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    private void notifyTouchDriverUpgradeDone(ResultCallback callback, SDKResponse sdkResponse) {
        notifyUpgradeResult(sdkResponse, callback);
    }

    /**
     * Same parsing as notifyUpgradeAllDone. The callback is used without a null check, so
     * removeUpgradeListener must be given one.
     */
    private static void notifyTouchAndMcuUpgradeDone(UpgradeCallback upgradeCallback, SDKResponse response) {
        RespGetUpgradeInfo upgradeInfo = ParseUtil.parseResult(response, RespGetUpgradeInfo.class);
        upgradeCallback.onUpgrade(upgradeInfo.getUpgradeType(), upgradeInfo.getUpgradeResult());
    }

    /**
     * Sends CmdCloseWithPcOnInPc and ignores the reply.
     */
    @Override
    public void startSelfCheck() {
        OpenSDK.getInstance().sendCommand(new CmdCloseWithPcOnInPc());
    }

    /**
     * Starts CmdUpgradeAll. listener later receives both the upgrade type and the result.
     */
    @Override
    public void addUpgradeListener(UpgradeCallback listener) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeAll(), response -> notifyUpgradeAllDone(listener, response));
    }

    /**
     * Starts the combined touch and MCU upgrade, reporting the type and result to upgradeCallback.
     */
    @Override
    public void removeUpgradeListener(UpgradeCallback upgradeCallback) {
        OpenSDK.getInstance().sendCommandAsync(new CmdUpgradeTouchAndMcu(), response -> notifyTouchAndMcuUpgradeDone(upgradeCallback, response));
    }

    /**
     * Uses the three-argument CmdInstallAPK with installer and true, and returns the parsed
     * boolean.
     */
    @Override
    public boolean setCredentials(String path, String installer) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdInstallAPK(path, installer, true));
        return ParseUtil.parseResult(response, RespBooleanResult.class).getResult();
    }

    /**
     * Runs command through CmdExecShellCommandAsUser and returns only the message of the shell
     * result, as getLocaleOf does for the plain variant.
     */
    @Override
    public String getProperty(String command) {
        SDKResponse response = OpenSDK.getInstance().sendCommand(new CmdExecShellCommandAsUser(command));
        return ParseUtil.parseResult(response, RespShellCommand.class).getShellResult().getMessage();
    }
}
