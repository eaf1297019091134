/*
 * Holds one public int, 0 until assigned, with no getter.
 */
package com.renvivex.sdk.internal.response.common;

public class RespIntegerResult {
    public int result;
}
