/*
 * A holder with one public SDKLauncherMode field, null until assigned.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.model.SDKLauncherMode;

public class RespGetLauncherMode {
    public SDKLauncherMode launcherMode;
}
