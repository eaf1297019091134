/*
 * Implements DeviceController by mapping each interface method onto one device configuration
 * command, sent through OpenSDK.getInstance().sendCommand, with any reply parsed by ParseUtil. The
 * command a method sends doesn't follow from its name, so getters and setters must be paired by
 * command. For example, isMuted reads the auto-upgrade flag that setScreenOn writes, and
 * getBrightness returns the tool bar state ordinal that setHostName sets. Some fields travel as
 * dedicated command classes and others as CmdConfigure.obtain with an SDKConfigureType key. The
 * class holds no mutable fields, only its log tag and shared instance.
 */
package com.renvivex.sdk;

import app.device.DeviceController;

import com.renvivex.sdk.internal.command.configure.CmdCloseNoSignalSleepTime;
import com.renvivex.sdk.internal.command.configure.CmdConfigure;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetBoardSN;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdGetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetPcModuleSN;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdGetWirelessModuleEnable;
import com.renvivex.sdk.internal.command.configure.CmdIsMachineActivated;
import com.renvivex.sdk.internal.command.configure.CmdIsWakeOnLanEnabled;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineActivation;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetPcModuleSN;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetWakeOnLanEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetWirelessModuleEnable;
import com.renvivex.sdk.internal.command.configure.SDKConfigureType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetIrNotifyState;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.model.SDKIrNotifyState;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.util.LogUtils;
import com.renvivex.sdk.util.ParseUtil;

public class SDKConfigureHelper implements DeviceController {

    /**
     * Log tag used when setHostName can't turn its argument into a tool bar state.
     */
    private static final String TAG = "SDKConfigureHelper";
    public static final SDKConfigureHelper INSTANCE = new SDKConfigureHelper();

    @Override
    public boolean isScreenOn() {
        // Reads machine activation, which setMute writes.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdIsMachineActivated()));
    }

    @Override
    public void setScreenOn(boolean on) {
        // Sends the auto-upgrade flag; isMuted reads it back.
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(on));
    }

    @Override
    public int getBrightness() {
        // Parses the reply into RespGetToolBarState and returns the enum's position, which
        // setHostName accepts back as a decimal string, such as 2 becoming "2".
        SDKToolBarState toolBarState = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetToolBarState()), RespGetToolBarState.class).toolBarState;
        return toolBarState.ordinal();
    }

    @Override
    public void setHostName(String hostname) {
        try {
            // The string is read as a decimal index, so "1" selects the second SDKToolBarState
            // constant; null, " 1" or "abc" throw NumberFormatException.
            int index = Integer.valueOf(hostname);
            // A negative or too-large index throws ArrayIndexOutOfBoundsException, a subclass of
            // the caught IndexOutOfBoundsException.
            SDKToolBarState state = SDKToolBarState.values()[index];
            OpenSDK.getInstance().sendCommand(new CmdSetToolBarState(state));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // Either failure is only logged: no command is sent and the caller sees no error.
            LogUtils.logException(TAG, e);
        }
    }

    @Override
    public void setFirmwareVersion(String sn) {
        // Sent as the machine SN, which getFirmwareVersion reads back.
        OpenSDK.getInstance().sendCommand(new CmdSetMachineSN(sn));
    }

    @Override
    public String getHostName() {
        // Reads the machine PN through the generic configure command; setModel writes the same
        // key.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_MACHINE_PN)));
    }

    @Override
    public String getFirmwareVersion() {
        // Reads the machine SN that setFirmwareVersion sends, unwrapped from RespStringResult.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetMachineSN()), RespStringResult.class).getResult();
    }

    @Override
    public int getVolumeLevel() {
        // Returns the no-signal time that setVolumeLevel writes, taken from
        // RespIntegerResult.result.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetNoSignalTime()), RespIntegerResult.class).result;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        // Writes the PC module SN, which getRemark reads; getSerialNumber sends a different
        // command, CmdGetBoardSN.
        OpenSDK.getInstance().sendCommand(new CmdSetPcModuleSN(serialNumber));
    }

    @Override
    public String getSerialNumber() {
        // Reads the board SN and parses it directly as a string; no method here writes it.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetBoardSN()));
    }

    @Override
    public void setMuted(boolean on) {
        // Sets wake-on-LAN, the flag isEnabled reports.
        OpenSDK.getInstance().sendCommand(new CmdSetWakeOnLanEnable(on));
    }

    @Override
    public String getModel() {
        // Reads the device alias name that setLabel writes.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName()), RespStringResult.class).getResult();
    }

    @Override
    public void setLabel(String label) {
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(label));
    }

    @Override
    public String getAddress() {
        // Reads the machine SN alias key that setAddress writes.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_MACHINE_SN_ALIAS)));
    }

    @Override
    public void setVolumeLevel(int level) {
        OpenSDK.getInstance().sendCommand(new CmdSetNoSignalTime(level));
    }

    @Override
    public void setAddress(String address) {
        // The address string is the payload of the SET_MACHINE_SN_ALIAS configure command.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_MACHINE_SN_ALIAS, address));
    }

    @Override
    public void setIrNotifyState(SDKIrNotifyState state) {
        // Pairs with getIrNotifyState, which reads the same state.
        OpenSDK.getInstance().sendCommand(new CmdSetIrNotifyState(state));
    }

    @Override
    public void resetIrNotify() {
        // Sends the close-no-signal-sleep-time command, which takes no arguments; its reply is
        // dropped.
        OpenSDK.getInstance().sendCommand(new CmdCloseNoSignalSleepTime());
    }

    @Override
    public SDKIrNotifyState getIrNotifyState() {
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetIrNotifyState()), RespGetIrNotifyState.class).state;
    }

    @Override
    public void setMute(boolean activated) {
        // Writes machine activation, the value isScreenOn reads.
        OpenSDK.getInstance().sendCommand(new CmdSetMachineActivation(activated));
    }

    @Override
    public String getRemark() {
        // Returns the PC module SN written by setSerialNumber.
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(new CmdGetPcModuleSN()));
    }

    @Override
    public void setRemark(String remark) {
        // Stores the text under the product model alias key, which getLabel reads.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_PRODUCT_MODEL_ALIAS, remark));
    }

    @Override
    public boolean isEnabled() {
        // Reads wake-on-LAN, which setMuted sets.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdIsWakeOnLanEnabled()));
    }

    @Override
    public void setModel(String model) {
        // Writes the machine PN, which getHostName returns.
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_MACHINE_PN, model));
    }

    @Override
    public boolean isPowerOn() {
        // Reads the wireless module enable flag, which setPowerOn sets.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetWirelessModuleEnable()));
    }

    @Override
    public void setPowerOn(boolean on) {
        OpenSDK.getInstance().sendCommand(new CmdSetWirelessModuleEnable(on));
    }

    @Override
    public boolean isOnline() {
        // Reads the flicker-free flag that setEnabled writes, unwrapped from RespBooleanResult.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetFlickerFreeEnable()), RespBooleanResult.class).getResult();
    }

    @Override
    public void setEnabled(boolean enabled) {
        OpenSDK.getInstance().sendCommand(new CmdSetFlickerFreeEnable(enabled));
    }

    @Override
    public String getLabel() {
        return ParseUtil.parseString(OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_PRODUCT_MODEL_ALIAS)));
    }

    @Override
    public boolean isMuted() {
        // Reads the auto-upgrade flag that setScreenOn writes.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade()), RespBooleanResult.class).getResult();
    }
}
