/*
 * A holder with one public SDKSolution field, null until assigned.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.ISDKPictureHelper;

public class RespGetSolution {
    public ISDKPictureHelper.SDKSolution result;
}
