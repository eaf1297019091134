/*
 * A holder with one public SDKTotalVolumeMode field, null until assigned.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;

public class RespGetTotalVolumeMode {
    public ISDKAudioHelper.SDKTotalVolumeMode mode;
}
