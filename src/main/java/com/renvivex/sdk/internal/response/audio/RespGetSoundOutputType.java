/*
 * A holder with one public SDKSoundOutputType field, null until assigned.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.ISDKAudioHelper;

public class RespGetSoundOutputType {
    public ISDKAudioHelper.SDKSoundOutputType soundOutputType;
}
