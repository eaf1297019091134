/*
 * A holder with one public SDKPowerState field, null until assigned.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;

public class RespGetPowerState {
    public ISDKDeviceHelper.SDKPowerState powerState;
}
