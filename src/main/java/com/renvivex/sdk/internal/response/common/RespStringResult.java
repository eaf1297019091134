/*
 * Holds one public String, null until set, which getResult() returns as is.
 */
package com.renvivex.sdk.internal.response.common;

public class RespStringResult {
    public String result;

    public String getResult() {
        return result;
    }
}
