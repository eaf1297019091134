/*
 * Holds a public SDKPictureInfo field, null until set, which getResult() reads back.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.model.SDKPictureInfo;

public class RespGetPictureInfo {
    public SDKPictureInfo result;

    public SDKPictureInfo getResult() {
        return result;
    }
}
