/*
 * A holder with one public SDKUSBSource field, null until assigned.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.model.SDKUSBSource;

public class RespGetUsbSource {
    public SDKUSBSource source;
}
