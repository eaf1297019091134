/*
 * Holds a public SDKPictureConfigurable field, null until set, which getResult() also returns.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.model.SDKPictureConfigurable;

public class RespGetPictureConfigurable {
    public SDKPictureConfigurable result;

    public SDKPictureConfigurable getResult() {
        return result;
    }
}
