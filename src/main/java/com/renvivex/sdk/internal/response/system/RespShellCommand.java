/*
 * Holds one public SDKShellResult field, null until set, which getShellResult() returns.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.model.SDKShellResult;

public class RespShellCommand {
    public SDKShellResult shellResult;

    public SDKShellResult getShellResult() {
        return shellResult;
    }
}
