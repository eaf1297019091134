/*
 * A holder with one public SDKHdmiOutResolution field, null until assigned.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.ISDKDeviceHelper;

public class RespGetHdmiOutResolution {
    public ISDKDeviceHelper.SDKHdmiOutResolution resolution;
}
