/*
 * Implements app.device.PcController by sending one command per call through OpenSDK. restart and
 * wake use the CmdModule.obtain factory with an SDKModuleType constant, and the other methods use
 * dedicated command classes. Queries parse the reply either with parseBoolean or into a response
 * object, then return one field or accessor from it. The class holds no state beyond INSTANCE, so
 * calls need no set order.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.module.CmdGetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.CmdGetPcHealth;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.module.CmdHasPcModule;
import com.renvivex.sdk.internal.command.module.CmdModule;
import com.renvivex.sdk.internal.command.module.CmdPostRecoveryPC;
import com.renvivex.sdk.internal.command.module.CmdSetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.SDKModuleType;
import com.renvivex.sdk.internal.response.module.RespGetBootPCChoice;
import com.renvivex.sdk.internal.response.module.RespGetPcHealth;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.util.ParseUtil;

public class PcHelper implements app.device.PcController {

    public static final PcHelper INSTANCE = new PcHelper();

    @Override
    public void restart() {
        // restart obtains a module command of type START_PC, and wake below obtains one of type
        // STOP_PC. Neither passes a payload.
        CmdModule command = CmdModule.obtain(
                SDKModuleType.START_PC
        );
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void wake() {
        CmdModule command = CmdModule.obtain(
                SDKModuleType.STOP_PC
        );
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public void shutdown() {
        // shutdown sends CmdPostRecoveryPC, built with no arguments.
        CmdPostRecoveryPC command = new CmdPostRecoveryPC();
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public boolean isPcOn() {
        CmdHasPcModule command = new CmdHasPcModule();
        // isPcOn parses the reply to CmdHasPcModule with parseBoolean.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(command));
    }

    @Override
    public SDKPCStatus getPcStatus() {
        CmdGetPcStatus command = new CmdGetPcStatus();
        RespGetPcStatus resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetPcStatus.class);
        // Returns the pcStatus field of the parsed RespGetPcStatus directly.
        return resp.pcStatus;
    }

    @Override
    public void setBootStrategy(SDKPcBootStrategy bootStrategy) {
        CmdSetPcBootStrategy command = new CmdSetPcBootStrategy(bootStrategy);
        OpenSDK.getInstance().sendCommand(command);
    }

    @Override
    public SDKPcBootStrategy getBootStrategy() {
        CmdGetPcBootStrategy command = new CmdGetPcBootStrategy();
        RespGetBootPCChoice resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetBootPCChoice.class);
        // Read through the getPcBootStrategy accessor of RespGetBootPCChoice rather than a field.
        // setBootStrategy passes the strategy unchanged to CmdSetPcBootStrategy.
        return resp.getPcBootStrategy();
    }

    @Override
    public HardwareInfo getHardwareInfo() {
        CmdGetPcHealth command = new CmdGetPcHealth();
        RespGetPcHealth resp = ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(command), RespGetPcHealth.class);
        // The reply to CmdGetPcHealth is parsed into RespGetPcHealth, and its getPcState value is
        // returned as HardwareInfo.
        return resp.getPcState();
    }
}
