/*
 * Pairs an upgrade type with its result; both public fields start null, and the getters return
 * them unchanged.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;

public class RespGetUpgradeInfo {
    public SDKUpgradeType upgradeType;
    public SDKUpgradeResult upgradeResult;

    public SDKUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public SDKUpgradeResult getUpgradeResult() {
        return upgradeResult;
    }
}
