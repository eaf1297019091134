/*
 * Holds one public boolean, false until set; getResult() returns it unchanged.
 */
package com.renvivex.sdk.internal.response.common;

public class RespBooleanResult {
    public boolean result;

    public boolean getResult() {
        return result;
    }
}
