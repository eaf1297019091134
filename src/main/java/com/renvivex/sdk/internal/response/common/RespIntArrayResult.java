/*
 * Holds one public int array, null until assigned, with no getter.
 */
package com.renvivex.sdk.internal.response.common;

public class RespIntArrayResult {
    public int[] result;
}
