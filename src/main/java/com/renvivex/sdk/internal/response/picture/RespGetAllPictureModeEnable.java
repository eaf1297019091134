/*
 * Holds a public map from SDKPictureMode to Boolean, null until assigned.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

import java.util.Map;

public class RespGetAllPictureModeEnable {
    public Map<ISDKPictureHelper.SDKPictureMode, Boolean> result;
}
