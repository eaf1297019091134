/*
 * Holds one public SDKPowerControlTask field, null until assigned, with no getter.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.model.SDKPowerControlTask;

public class RespPowerControlTask {
    public SDKPowerControlTask task;
}
