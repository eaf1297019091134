/*
 * Holds one public SDKPcBootStrategy field, null until assigned, which its getter returns
 * unchanged.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.model.SDKPcBootStrategy;

public class RespGetBootPCChoice {
    public SDKPcBootStrategy pcBootStrategy;

    public SDKPcBootStrategy getPcBootStrategy() {
        return pcBootStrategy;
    }
}
