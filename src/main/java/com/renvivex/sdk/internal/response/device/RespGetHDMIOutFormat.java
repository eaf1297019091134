/*
 * A holder with one public SDKHDMIOutFormat field, null until assigned.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.model.SDKHDMIOutFormat;

public class RespGetHDMIOutFormat {
    public SDKHDMIOutFormat format;
}
