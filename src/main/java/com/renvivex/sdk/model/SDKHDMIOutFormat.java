/*
 * Has two constants, RGB then YUV, with no fields or methods.
 */
package com.renvivex.sdk.model;

public enum SDKHDMIOutFormat {
    RGB,
    YUV,
}
