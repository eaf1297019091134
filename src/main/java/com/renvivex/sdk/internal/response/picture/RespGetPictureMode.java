/*
 * A holder with one public SDKPictureMode field, null until assigned.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

public class RespGetPictureMode {
    public ISDKPictureHelper.SDKPictureMode result;
}
