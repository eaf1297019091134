/*
 * Holds one public float, 0 until set, which getResult() reads back.
 */
package com.renvivex.sdk.internal.response.common;

public class RespFloatResult {
    public float result;

    public float getResult() {
        return result;
    }
}
