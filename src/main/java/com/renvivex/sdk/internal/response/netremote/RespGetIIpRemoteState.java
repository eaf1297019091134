/*
 * A holder with one public SDKIIpRemoteState field, null until assigned.
 */
package com.renvivex.sdk.internal.response.netremote;

import com.renvivex.sdk.model.SDKIIpRemoteState;

public class RespGetIIpRemoteState {
    public SDKIIpRemoteState state;
}
