/*
 * Holds one public SDKUpgradeResult, null until set, which its getter returns unchanged.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.model.SDKUpgradeResult;

public class RespGetUpgradeResult {
    public SDKUpgradeResult upgradeResult;

    public SDKUpgradeResult getUpgradeResult() {
        return upgradeResult;
    }
}
