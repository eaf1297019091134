/*
 * Holds one public HardwareInfo field, null until set, which getPcState() returns.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.model.HardwareInfo;

public class RespGetPcHealth {
    public HardwareInfo pcState;

    public HardwareInfo getPcState() {
        return pcState;
    }
}
