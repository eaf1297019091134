/*
 * A holder with one public SDKPCStatus field, null until assigned.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.model.SDKPCStatus;

public class RespGetPcStatus {
    public SDKPCStatus pcStatus;
}
