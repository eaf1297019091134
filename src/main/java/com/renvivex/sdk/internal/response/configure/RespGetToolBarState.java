/*
 * A holder with one public SDKToolBarState field, null until assigned.
 */
package com.renvivex.sdk.internal.response.configure;

import com.renvivex.sdk.model.SDKToolBarState;

public class RespGetToolBarState {
    public SDKToolBarState toolBarState;
}
