/*
 * Holds one public SDKVideoRecorderNetworkInfo field, null until assigned, with no getter.
 */
package com.renvivex.sdk.internal.response.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;

public class RespGetVideoRecorderNetworkInfo {
    public ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info;
}
