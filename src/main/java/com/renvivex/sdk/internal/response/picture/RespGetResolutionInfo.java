/*
 * A holder with one public SDKEntityResolution field, null until assigned.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.model.SDKEntityResolution;

public class RespGetResolutionInfo {
    public SDKEntityResolution info;
}
