/*
 * Holds one public byte array, null until set; getResult() returns that same array.
 */
package com.renvivex.sdk.internal.response.common;

public class RespByteArrayResult {
    public byte[] result;

    public byte[] getResult() {
        return result;
    }
}
