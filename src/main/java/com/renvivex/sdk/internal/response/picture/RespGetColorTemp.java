/*
 * A holder with one public SDKColorTemp field, null until assigned.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

public class RespGetColorTemp {
    public ISDKPictureHelper.SDKColorTemp result;
}
